/*
 * Shows one week's timesheet, passed in as JSON under the "gsonData" extra. initializeUIs parses
 * it with Gson, fills the header from the first row, adds up each row's hours, joins the non-empty
 * comments and hands the rows to WeeklyShiftRecyclerAdapter. It then picks the first row that
 * carries a candidate signature. If one exists, GetImageTask downloads that image off the main
 * thread while the progress bar is visible; if none does, the bar is hidden at once.
 */
package com.example.core.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.WeeklyShiftRecyclerAdapter;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.DetailsTimesSheetModel;
import com.example.core.model.TimesheetModel;
import com.example.core.preference.UserPreference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WeeklyTimesheetActivity extends AppCompatActivity {
    private AppCompatImageView mImgCross;
    private RecyclerView mRecyclerView;
    private AppCompatTextView mTxtCalculatedTotalHour, mTxtWorkerName, mTxtClientName,
            mTxtBusinessName, mTxtLocation, mTxtComments;
    private WeeklyShiftRecyclerAdapter mAdapter;
    /**
     * Running total of hours; it starts at zero and is only ever added to, so initializeUIs has to
     * run just once per activity instance.
     */
    double totalHours = 0;
    /**
     * Set once a signature url is found; it both stops the search and decides whether the image
     * task runs.
     */
    private boolean isCandidateSign;
    private AppCompatImageView mImgCandidateSignature;
    private ProgressBar mProgressBar;
    /**
     * URL of the chosen signature image; stays empty when no row has one.
     */
    private String candidate_signature = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_timesheets);

        initializeUIs();
    }

    public void initializeUIs() {
        mImgCross = findViewById(R.id.img_cross_cancel);
        mRecyclerView = findViewById(R.id.recyclerViewWeeklyTimesheet);
        mTxtCalculatedTotalHour = findViewById(R.id.tv_total_payable);
        mTxtWorkerName = findViewById(R.id.tv_worker_name);
        mTxtClientName = findViewById(R.id.tv_clint_name);
        mTxtBusinessName = findViewById(R.id.tv_business_name);
        mTxtLocation = findViewById(R.id.tv_location);
        mTxtComments = findViewById(R.id.txtComments);
        mImgCandidateSignature = findViewById(R.id.imgCandidateSignature);
        mProgressBar = findViewById(R.id.progresBarWeeklyShift);

        //GSON parsing
        String jsonStr = getIntent().getStringExtra("gsonData");
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        // The extra must hold a JSON TimesheetModel whose list has at least one row, since the
        // header fields below read get(0).
        TimesheetModel timesheetModel = gson.fromJson(jsonStr, TimesheetModel.class);
        ArrayList<DetailsTimesSheetModel> detailsTimesSheetModels = timesheetModel.getmList();

        mTxtClientName.setText("" + detailsTimesSheetModels.get(0).getClient_name());
        mTxtBusinessName.setText("" + detailsTimesSheetModels.get(0).getBusiness_unit_name());
        mTxtLocation.setText("" + detailsTimesSheetModels.get(0).getBusiness_unit_address());
        // The worker name comes from the stored user rather than from the timesheet rows.
        mTxtWorkerName.setText("" + UserPreference.getInstance(this).getUser().getName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < detailsTimesSheetModels.size(); i++) {
            // Each total_hours must be numeric text or parseDouble throws; rows "7.5" and "8" give
            // 15.5, which is shown as "15.5 hrs".
            totalHours += Double.parseDouble(detailsTimesSheetModels.get(i).getTotal_hours());

            // Comments must be non-null; only non-empty ones are collected, so days without a
            // comment add no extra separators.
            if (detailsTimesSheetModels.get(i).getComments().length() != 0)
                stringList.add(detailsTimesSheetModels.get(i).getComments());

        }
        StringBuilder commentsList = new StringBuilder();
        // With no comments the text view keeps whatever the layout gave it.
        if (stringList.size() != 0) {
            for (String concatComments : stringList) {//appends the string into the StringBuilder
                commentsList.append(concatComments).append(", ");

            }
            String joinedComments = commentsList.toString();
            // Drops the trailing ", ", so "late, early, " becomes "late, early".
            String comments = joinedComments.substring(0, joinedComments.length() - 2);
            mTxtComments.setText("" + comments);
        }
        mTxtCalculatedTotalHour.setText(totalHours + " hrs");

        mAdapter = new WeeklyShiftRecyclerAdapter(detailsTimesSheetModels, this);
        mRecyclerView.setAdapter(mAdapter);


        mImgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImgCrossOnclick();
            }
        });

        // Keeps only the first signature given (optString gives "" or "null" for none), and
        // isCandidateSign stops later rows from replacing it.
        for (int i = 0; i < detailsTimesSheetModels.size(); i++) {
            if (!detailsTimesSheetModels.get(i).getCandidate_signature().matches("|null") & !isCandidateSign) {
                candidate_signature = detailsTimesSheetModels.get(i).getCandidate_signature();
                isCandidateSign = true;
            }
        }

        // Only a found signature starts the download; otherwise the bar is hidden here, because
        // onPostExecute, which would hide it, never runs.
        if (isCandidateSign) 
            new GetImageTask().execute(candidate_signature);
        else 
            mProgressBar.setVisibility(View.GONE);
     
    }

    private void cancelImgCrossOnclick() {
        IntentUtil.finishActivity(this);
    }

    /**
     * Inner task, so it can reach the progress bar and the signature view; it downloads and
     * decodes the signature url in the background.
     */
    class GetImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Any failure to open or decode is printed and yields null; try-with-resources closes the
         * stream either way.
         */
        protected Bitmap doInBackground(String... param) {
            String imgurl = param[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(imgurl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread: hides the bar and sets the bitmap, which is null after a
         * failure and so leaves the image view empty.
         */
        protected void onPostExecute(Bitmap bmp) {
            mProgressBar.setVisibility(View.GONE);
            mImgCandidateSignature.setImageBitmap(bmp);
        }

    }
}
