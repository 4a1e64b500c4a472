/*
 * Binds each ChildVacancyModel in the list to one row inflated from a layout that holds two
 * alternative sections, and the shift type given to the constructor picks the section that is
 * shown and filled. Type 1 shows the second section with the job, full date, time range, break,
 * shift type, rate, business unit, address and a two-character name badge. Type 2 shows the first
 * section with a two-letter day, date, unit, job, time range and rate. For every row, whatever its
 * type, the notes and the visibility of the hourly-rate views are set, and tapping the first
 * section opens a details screen with the row's model serialized to JSON.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.intentutil.IntentUtil;
import com.example.core.utils.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WeekHistoryRecyclerAdapter extends RecyclerView.Adapter<WeekHistoryRecyclerAdapter.HistoryWeekViewHolder> {

    private Context mContext;
    /**
     * Held as passed, not copied, and getItemCount reads its size on each call, so changes to the
     * caller's list reach the rows once the adapter is notified.
     */
    private ArrayList<ChildVacancyModel> mHistoryList;
    /**
     * Fixed for the adapter's life. Only 1 and 2 are handled: any other value fills neither
     * section and leaves both as the layout inflates them.
     */
    private int mShiftType;

    public WeekHistoryRecyclerAdapter(Context mContext, ArrayList<ChildVacancyModel> mHistoryList, int mShiftType) {
        this.mContext = mContext;
        this.mHistoryList = mHistoryList;
        this.mShiftType = mShiftType;
    }

    @NonNull
    @Override
    public HistoryWeekViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself, but the
        // parent is still used so the layout's params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.week_list_history_layout, viewGroup, false);
        return new HistoryWeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryWeekViewHolder historyWeekViewHolder, int position) {


        final ChildVacancyModel weekModel = mHistoryList.get(position);

        // The flag is read on each bind, so a change shows as rows rebind. The application must be
        // a CoreApplication for the cast. It governs only mTxtHourlyRate and mTxtHR; the type-2
        // rate in mTxtRating stays visible either way.
        if (((CoreApplication) mContext.getApplicationContext()).assemblerInterface.isHourlyRateShow()) {
            historyWeekViewHolder.mTxtHourlyRate.setVisibility(View.VISIBLE);
            historyWeekViewHolder.mTxtHR.setVisibility(View.VISIBLE);

        } else {
            historyWeekViewHolder.mTxtHourlyRate.setVisibility(View.GONE);
            historyWeekViewHolder.mTxtHR.setVisibility(View.GONE);
        }

        // Both a real null and the literal text "null" show the placeholder, and an empty note
        // shows as empty text. Both branches set text, so a recycled row never keeps the previous
        // entry's note.
        if (weekModel.getNotes() == null || weekModel.getNotes().equals("null")) {
            historyWeekViewHolder.mTxtNotes.setText("_ _ _");
        } else {
            historyWeekViewHolder.mTxtNotes.setText("" + weekModel.getNotes());
        }

        if (mShiftType == 1) {
            historyWeekViewHolder.mLlSecond.setVisibility(View.VISIBLE);
            historyWeekViewHolder.mLlFirst.setVisibility(View.GONE);

            String startTime = DateUtil.convertDateIntoTimeOnly(weekModel.getStart_time());
            String endTime = DateUtil.convertDateIntoTimeOnly(weekModel.getEnd_time());
            String timeSet = startTime + " - " + endTime;

            historyWeekViewHolder.mTxtJobName.setText("" + weekModel.getJob_name());
            // Only the first ten characters of on_date are formatted, so on_date must have at
            // least ten characters or substring throws.
            historyWeekViewHolder.mTxtDateYesterday.setText("" + DateUtil.returnDateFormat_ddEEEEyyyy(weekModel.getOn_date().substring(0, 10)));
            historyWeekViewHolder.mTxtTimeYesterday.setText("" + timeSet);
            historyWeekViewHolder.mTxtBreakTime.setText(weekModel.getBreak_time() + " minutes");
            historyWeekViewHolder.mTxtShiftType.setText("" + weekModel.getShift_type());
            // The hourly rate must not be null here. An empty rate or the text "null" is shown as NA.
            if (!weekModel.getHourly_rate().isEmpty() && !weekModel.getHourly_rate().equals("null")) {
                historyWeekViewHolder.mTxtHourlyRate.setText("" + weekModel.getHourly_rate());
            } else {
                historyWeekViewHolder.mTxtHourlyRate.setText("NA");
            }
            historyWeekViewHolder.mTxtBusinessUnitName.setText("" + weekModel.getBuisines_unit_name());
            historyWeekViewHolder.mTxtAddressLine.setText("" + weekModel.getAddress_line());
            // Shows the first two characters of the business unit name, or all of a shorter one.
            // For example, "Riverside" shows "Ri".
            historyWeekViewHolder.mTxtName.setText("" + weekModel.getBuisines_unit_name().substring(0, Math.min(2, weekModel.getBuisines_unit_name().length())));
        }

        // Unlike type 1, the whole on_date is passed to both DateUtil calls here.
        if (mShiftType == 2) {
            historyWeekViewHolder.mLlFirst.setVisibility(View.VISIBLE);
            historyWeekViewHolder.mLlSecond.setVisibility(View.GONE);
            String onDate = weekModel.getOn_date();
            String day = DateUtil.getDaysOnly(onDate);
            // Keeps the first two characters of the day name, so a result of "Monday" shows "Mo".
            // A result shorter than two characters makes substring throw.
            historyWeekViewHolder.mTxtDaysName.setText("" + day.substring(0, 2));

            String date = DateUtil.getDateOnlyForVacancy(onDate);
            historyWeekViewHolder.mTxtDate.setText(" " + date);

            historyWeekViewHolder.mTxtBuName.setText("" + weekModel.getBuisines_unit_name());
            historyWeekViewHolder.mTxtJobType.setText("" + weekModel.getJob_name());

            String startTime = DateUtil.convertDateIntoTimeOnly(weekModel.getStart_time());
            String endTime = DateUtil.convertDateIntoTimeOnly(weekModel.getEnd_time());
            String combinedTime = startTime + " - " + endTime;
            historyWeekViewHolder.mTxtTime.setText(combinedTime);
            // Unlike type 1, an empty rate here is shown as empty text; the text "null" kept for a
            // missing rate shows as NA.
            historyWeekViewHolder.mTxtRating.setText(weekModel.getHourly_rate().equals("null") ? "NA" : "" + weekModel.getHourly_rate());
        }

        // Set on every bind, including type-1 rows where mLlFirst is gone, so only type-2 rows can
        // be tapped. Replacing the listener on each bind lets it capture the current row's model
        // rather than one from an earlier binding.
        historyWeekViewHolder.mLlFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is serialized at click time, so the screen gets its field values as
                // they are when tapped.
                IntentUtil.openHistoryWeekDetailsScreen(mContext, new Gson().toJson(weekModel));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    /**
     * Looks up the views of both sections once per holder, so either section can be bound without
     * further lookups.
     */
    public class HistoryWeekViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtDaysName;
        TextView mTxtDate;
        TextView mTxtBuName;
        TextView mTxtJobType;
        TextView mTxtTime;
        TextView mTxtRating;
        LinearLayout mLlSecond;
        LinearLayout mLlFirst;
        private TextView mTxtJobName;
        private TextView mTxtDateYesterday;
        private TextView mTxtTimeYesterday;
        private TextView mTxtBreakTime;
        private TextView mTxtHourlyRate;
        private TextView mTxtBusinessUnitName;
        private TextView mTxtAddressLine;
        private TextView mTxtShiftType;
        private TextView mTxtName;
        TextView mTxtHR;
        private AppCompatTextView mTxtNotes;

        public HistoryWeekViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtDaysName = itemView.findViewById(R.id.txtDaysName);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mTxtBuName = itemView.findViewById(R.id.txtHistoryBU);
            mTxtJobType = itemView.findViewById(R.id.txtHistoryJobType);

            mTxtTime = itemView.findViewById(R.id.txtHistoryTime);
            mTxtRating = itemView.findViewById(R.id.txtRating);

            mLlSecond = itemView.findViewById(R.id.llSecond);
            mLlFirst = itemView.findViewById(R.id.llFirst);

            mTxtJobName = itemView.findViewById(R.id.txtJobName);
            mTxtDateYesterday = itemView.findViewById(R.id.txtDateYesterday);
            // This is the type-1 time field (txtTime); the type-2 time uses txtHistoryTime through
            // mTxtTime.
            mTxtTimeYesterday = itemView.findViewById(R.id.txtTime);
            mTxtBreakTime = itemView.findViewById(R.id.txtBreakTime);
            mTxtHourlyRate = itemView.findViewById(R.id.txtHourlyRate);
            mTxtBusinessUnitName = itemView.findViewById(R.id.txtBusinessUnitName);
            mTxtAddressLine = itemView.findViewById(R.id.txtAdressLine);
            mTxtShiftType = itemView.findViewById(R.id.txtShiftType);
            mTxtName = itemView.findViewById(R.id.txtName);
            mTxtHR = itemView.findViewById(R.id.mTxtHR);
            mTxtNotes = itemView.findViewById(R.id.txtNotes);
        }
    }
}
