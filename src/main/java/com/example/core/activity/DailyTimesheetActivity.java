/*
 * Drives the signing flow for one shift. onCreate builds the answer fields the settings ask for
 * and loads the saved timesheet, whose start and end become the shared state every later step
 * reads. Tapping a time opens StartEndTimeDialogue, and its answer comes back through
 * onSelectedStartEndTime. That callback and every break edit call showTimes, which redraws the
 * times and recomputes total_hours. submit checks the signatures and name, writes both
 * SignatureView pads to PNG files, and posts them with the times, break, total and answers through
 * updateSignedTimesheet. Every step that needs the times does nothing until the load has set
 * start.
 */
package com.example.core.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.assembler.AssemblerInterface;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.fragment.StartEndTimeDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.preference.UserPreference;
import com.example.core.utils.DateUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One shift's timesheet to sign, opened by "Get Signature" with the extra "assigned_vacancy_id" (the
 * shift's details id). It loads the timesheet, lets the times (StartEndTimeDialogue) and the break be
 * changed, shows the total hours, takes the authorised person's name, the comments, the questions and
 * declaration the app's settings select and both signatures drawn on the screen, and sends them.
 */
public class DailyTimesheetActivity extends AppCompatActivity implements StartEndTimeDialogue.onStartEndTimeSelectlistener {
    /**
     * Reads and writes the server's 24-hour timestamps; it also formats the time text handed to
     * StartEndTimeDialogue.
     */
    private final SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Used only to format start and end for DateUtil.calculateTotalHour, which receives them in
     * this 12-hour AM/PM form.
     */
    private final SimpleDateFormat totalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
    /**
     * Five slots per list, one per question in list order. A slot stays null unless the settings
     * show that question, and a null slot is later sent as a null answer.
     */
    private final EditText[] candidateAnswers = new EditText[5], authorisedAnswers = new EditText[5];
    /** The wire names of the answers, in the order of the question lists. */
    private static final String[] CANDIDATE_KEYS = {"mileage", "no_of_workers", "driver_service", "ref_number", "travel_expenses"},
            AUTHORISED_KEYS = {"had_induction", "satisfactory_timekeeping", "dressed_appropriately", "team_player", "standards_of_care"};
    /**
     * total_hours stays "" until showTimes first runs, which only happens once start has been
     * loaded.
     */
    private String assigned_vacancy_id, total_hours = "";
    /**
     * Both stay null until the timesheet loads; pickTime, showTimes, onSelectedStartEndTime and
     * submit all stop early while start is null.
     */
    private Date start, end;
    private AppCompatTextView mTxtShift, mTxtStart, mTxtEnd, mTxtTotal;
    private EditText mEtBreak, mEtName, mEtComments;
    private SignatureView mCandidateSignature, mAuthorisedSignature;
    private ProgressBar mProgressBar;
    private AssemblerInterface settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_timesheet);
        assigned_vacancy_id = getIntent().getStringExtra("assigned_vacancy_id");
        // Read once here; a CoreApplication whose assemblerInterface was never set makes the
        // settings calls below throw NullPointerException.
        settings = ((CoreApplication) getApplication()).assemblerInterface;
        mTxtShift = findViewById(R.id.txtDailyShift);
        mTxtStart = findViewById(R.id.txtDailyStartTime);
        mTxtEnd = findViewById(R.id.txtDailyEndTime);
        mTxtTotal = findViewById(R.id.txtDailyTotalHours);
        mEtBreak = findViewById(R.id.etDailyBreak);
        mEtName = findViewById(R.id.etDailyAuthorisedName);
        mEtComments = findViewById(R.id.etDailyComments);
        mProgressBar = findViewById(R.id.progressBarDaily);
        mEtComments.setVisibility(settings.isCommentsShow() ? View.VISIBLE : View.GONE);
        // The answer fields are created before any data loads, so refill later finds the fields it
        // has to fill.
        addQuestions(findViewById(R.id.llDailyCandidateQuestions), R.array.timesheet_candidate_questions, settings.candidateQuestions(), candidateAnswers);
        addQuestions(findViewById(R.id.llDailyAuthorisedQuestions), R.array.timesheet_authorised_questions, settings.authorizedQuestions(), authorisedAnswers);
        // Joins the two parts with a space and trims the result, so a single part leaves no stray
        // space, and an empty result hides the view.
        String declaration = (settings.newDeclaration() + " " + (settings.isAuthorizedDeclaration() ? settings.authorizedDeclaration() : "")).trim();
        AppCompatTextView txtDeclaration = findViewById(R.id.txtDailyDeclaration);
        txtDeclaration.setText(declaration);
        txtDeclaration.setVisibility(declaration.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.txtDailyCandidateSignature)).setText(StringConstant.CANDIDATE_SIGNATURE);
        ((TextView) findViewById(R.id.txtDailyAuthorisedSignature)).setText(StringConstant.AUTHORIZED_SIGNATURE);
        mCandidateSignature = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.frameDailyCandidateSignature)).addView(mCandidateSignature);
        mAuthorisedSignature = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.frameDailyAuthorisedSignature)).addView(mAuthorisedSignature);

        findViewById(R.id.frameBack).setOnClickListener(v -> IntentUtil.finishActivity(this));
        mTxtStart.setOnClickListener(v -> pickTime(1, start));
        mTxtEnd.setOnClickListener(v -> pickTime(2, end));
        mEtBreak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTimes();
            }
        });
        findViewById(R.id.btnDailySubmit).setOnClickListener(v -> submit());
        // A time dialog the system re-created (e.g. after a rotation) has lost its listener.
        Fragment timeDialog = getSupportFragmentManager().findFragmentByTag("time");
        if (timeDialog != null)
            ((StartEndTimeDialogue) timeDialog).setStartEndTimeListener(this);

        // Without a connection nothing loads and start stays null, so the time fields and submit
        // stay inert.
        if (NetUtils.isConnected(this)) {
            loadTimesheet();
        } else {
            AlertDialogue.showInternetAlertDialogue(this);
        }
    }

    /** Each non-zero number in the settings shows that question (1-based) of the list, with a field for its answer. */
    private void addQuestions(LinearLayout layout, int questionsId, int[] selected, EditText[] answers) {
        String[] questions = getResources().getStringArray(questionsId);
        for (int number : selected) {
            // Numbers outside 1 to the list length, including 0, are skipped; a setting of {1, 3,
            // 0} shows the first and third questions and fills answers[0] and answers[2]. A number
            // listed twice shows the question twice, but only the later field is kept and read on
            // submit.
            if (number > 0 && number <= questions.length) {
                TextView question = new TextView(this);
                question.setText(questions[number - 1]);
                layout.addView(question);
                answers[number - 1] = new EditText(this);
                layout.addView(answers[number - 1]);
            }
        }
    }

    private void pickTime(int type, Date time) {
        // Type 1 edits start and type 2 edits end, and the dialog reports the type back as
        // start_end. Before the load there is no time to start from, so the tap is ignored.
        if (time != null)
            StartEndTimeDialogue.getInstance(type, serverFormat.format(time), this).show(getSupportFragmentManager(), "time");
    }

    /** A new start keeps the end's clock time; the end is on the start's day, or the next day when not after the start. */
    @Override
    public void onSelectedStartEndTime(int hour, int minute, int start_end) {
        if (start == null)
            return;
        // The end's old clock time is read here because end is rebuilt below on the start's day.
        Calendar oldEnd = Calendar.getInstance();
        oldEnd.setTime(end);
        if (start_end == 1) {
            // With no lower bound, onDayOf only moves start to the chosen clock time on its own
            // day.
            start = onDayOf(start, hour, minute, null);
            hour = oldEnd.get(Calendar.HOUR_OF_DAY);
            minute = oldEnd.get(Calendar.MINUTE);
        }
        // Example: with start at 20:00 and end at 04:00 the next day, choosing a start of 22:00
        // keeps start's day. end is then rebuilt at 04:00 on that day, which is not after 22:00,
        // so it moves on one day. Picking an end of 21:00 instead gives 21:00 on the start's day,
        // which is after 20:00 and so stays there.
        end = onDayOf(start, hour, minute, start);
        showTimes();
    }

    /**
     * Copies the date of day, sets the clock to hour:minute with seconds at 0, and, when after is
     * given, moves the result one day on if it is not strictly later. An end equal to the start
     * therefore also moves on a full day.
     */
    private static Date onDayOf(Date day, int hour, int minute, Date after) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (after != null && !calendar.getTime().after(after))
            calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    private int breakMinutes() {
        try {
            // An empty or non-numeric break counts as 0 minutes, so the total can still be worked
            // out; surrounding spaces are trimmed first.
            return Integer.parseInt(mEtBreak.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showTimes() {
        if (start == null)
            return;
        mTxtStart.setText(DateUtil.convertDateIntoTimeOnly(serverFormat.format(start)));
        mTxtEnd.setText(DateUtil.convertDateIntoTimeOnly(serverFormat.format(end)));
        // Recomputed from start, end and the break on every change and kept in total_hours, so
        // submit sends the total that is on screen.
        total_hours = DateUtil.calculateTotalHour(totalFormat.format(start), totalFormat.format(end), breakMinutes());
        mTxtTotal.setText(total_hours + " hrs");
    }

    private void loadTimesheet() {
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().dailySignedTimeSheet(new Repository<JsonObject>() {
            @Override
            public void onNext(JsonObject model) {
                try {
                    // The payload sits under success.data. A missing data object or an unreadable
                    // time is only logged, and every field after the failing line keeps its old
                    // value.
                    JSONObject data = new JSONObject(model.getAsJsonObject("success").toString()).getJSONObject("data");
                    mTxtShift.setText(data.optString("business_unit_name") + ", " + DateUtil.returnDateFormat_ddEEEEyyyy(data.optString("on_date")));
                    start = serverFormat.parse(data.optString("start_time"));
                    end = serverFormat.parse(data.optString("end_time"));
                    mEtName.setText(text(data, "authorised_name"));
                    mEtComments.setText(text(data, "comments"));
                    // Set after start and end are parsed because the break field's watcher calls
                    // showTimes; this line is what first fills the time fields and the total.
                    mEtBreak.setText(String.valueOf(data.optInt("break")));
                    refill(data, candidateAnswers, CANDIDATE_KEYS);
                    refill(data, authorisedAnswers, AUTHORISED_KEYS);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, authorization(), assigned_vacancy_id, UserPreference.getInstance(this).getSubdoamin());
    }

    /** A missing signature or name is refused here; otherwise both signatures go as PNG files with the values. */
    private void submit() {
        String name = mEtName.getText().toString().trim();
        // The checks run in a fixed order and only the first gap is reported: candidate signature,
        // then authorised name, then authorised signature.
        String missing = mCandidateSignature.isEmpty() ? StringConstant.CANDIDATE_SIGNATURE
                : name.isEmpty() ? getString(R.string.timesheet_authorised_name)
                : mAuthorisedSignature.isEmpty() ? StringConstant.AUTHORIZED_SIGNATURE : null;
        if (missing != null) {
            AlertDialogue.showAlertDialogue(this, "", getString(R.string.timesheet_required, missing));
            return;
        }
        // Reached when the signatures and name are present but the timesheet never loaded; nothing
        // is sent.
        if (start == null)
            return;
        if (!NetUtils.isConnected(this)) {
            AlertDialogue.showInternetAlertDialogue(this);
            return;
        }
        File candidateFile, authorisedFile;
        try {
            // Fixed names in the cache directory, so each submit overwrites the files from the
            // previous one.
            candidateFile = mCandidateSignature.save(new File(getCacheDir(), "candidate_signature.png"));
            authorisedFile = mAuthorisedSignature.save(new File(getCacheDir(), "authorised_signature.png"));
        } catch (IOException e) {
            AlertDialogue.showAlertDialogue(this, "", StringConstant.SOMETHING_WENT_WRONG);
            return;
        }
        // Each answer is null when its question is hidden, and the trimmed text, possibly empty,
        // when it is shown.
        String[] candidate = answers(candidateAnswers), authorised = answers(authorisedAnswers);
        // Only the absence form carries the reference number, travel expenses and the authorised person's answers.
        boolean absenceForm = candidate[3] != null || candidate[4] != null;
        // Any shown authorised field, even one left empty, marks the absence form, because an
        // empty field gives "" rather than null.
        for (String answer : authorised)
            absenceForm |= answer != null;
        // Comments go as null when the settings hide that field, even if the hidden field holds
        // loaded text.
        String comments = settings.isCommentsShow() ? mEtComments.getText().toString().trim() : null;
        mProgressBar.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().updateSignedTimesheet(new Repository<JsonObject>() {
            @Override
            public void onNext(JsonObject model) {
                // The reply's success.status becomes the title and success.message the text. The
                // dialog cannot be cancelled, so the screen closes only through OK.
                JsonObject success = model.getAsJsonObject("success");
                new AlertDialog.Builder(DailyTimesheetActivity.this).setTitle(success.get("status").getAsString())
                        .setMessage(success.get("message").getAsString()).setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> IntentUtil.finishActivity(DailyTimesheetActivity.this)).show();
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onComplete() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, authorization(), serverFormat.format(start) /* start_time */, serverFormat.format(end) /* end_time */,
                String.valueOf(breakMinutes()) /* break */, total_hours /* total_hours */, assigned_vacancy_id /* assigned_vacancy_details_id */,
                candidateFile, authorisedFile, name /* authorised_name */, comments /* comments */,
                candidate[0] /* mileage */, candidate[1] /* no_of_workers */, candidate[2] /* driver_service */, absenceForm ? 1 : 0,
                candidate[3] /* ref_number */, authorised[0] /* had_induction */, authorised[1] /* satisfactory_timekeeping */, authorised[2] /* dressed_appropriately */,
                authorised[3] /* team_player */, authorised[4] /* standards_of_care */, candidate[4] /* travel_expenses */, UserPreference.getInstance(this).getSubdoamin());
    }

    /** optString gives the text "null" for a JSON null. */
    private static String text(JSONObject data, String key) {
        // A missing key also comes back from optString as "", so absent and null values both end
        // up empty.
        String value = data.optString(key);
        return value.equals("null") ? "" : value;
    }

    /** The answers the server holds for the day go back into their shown fields. */
    private static void refill(JSONObject data, EditText[] fields, String[] keys) {
        // Only shown fields whose keys the reply contains are touched, and any other field keeps
        // what the user typed. fields and keys are matched by index, so both arrays must stay in
        // question-list order.
        for (int i = 0; i < fields.length; i++)
            if (fields[i] != null && data.has(keys[i]))
                fields[i].setText(text(data, keys[i]));
    }

    private static String[] answers(EditText[] fields) {
        String[] answers = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            answers[i] = fields[i] == null ? null : fields[i].getText().toString().trim();
        return answers;
    }

    private String authorization() {
        // The token is read on each call, so one stored after the screen opened is still used.
        return StringConstant.BEARER + UserPreference.getInstance(this).getToken();
    }

    private void showError(Throwable e) {
        // onError arrives without onComplete, so the progress bar has to be hidden here as well.
        mProgressBar.setVisibility(View.GONE);
        AlertDialogue.showRequestError(this, e);
    }

    /** A pad signed with the finger; its strokes are saved as a PNG file. */
    public static class SignatureView extends View {
        /**
         * One path holds every stroke of the signature and only grows; nothing here clears it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed;

        public SignatureView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops ancestor views from intercepting the rest of this gesture, so a stroke is
                // not taken over as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                // Only a move marks the pad as signed, so a single tap leaves isEmpty true and
                // submit refuses it.
                signed = true;
            }
            invalidate();
            // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        public boolean isEmpty() {
            return !signed;
        }

        File save(File file) throws IOException {
            // Uses the view's current size, at least 1x1 so an unmeasured view still gives a valid
            // bitmap. It paints white first because a new ARGB bitmap starts transparent.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            // try-with-resources closes the stream even if writing fails; an IOException
            // propagates to submit, which shows an error.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }
    }
}
