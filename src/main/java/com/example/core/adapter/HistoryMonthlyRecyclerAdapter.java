/*
 * Fills one row per ChildVacancyModel of a month's history with its job, date, time range, break,
 * shift type, notes, business unit and address. It also fills an hourly rate whose visibility
 * follows a flag read from the CoreApplication instance on every bind. onCreateViewHolder inflates
 * the row layout, and the view holder looks up its text views once. onBindViewHolder then formats
 * the model's fields into those views. addEntries grows the list in place and refreshes every row.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

/**
 * Shows the history entries for one month. The list passed in is kept by reference, not copied, so
 * addEntries appends to the caller's list too.
 */
public class HistoryMonthlyRecyclerAdapter extends RecyclerView.Adapter<HistoryMonthlyRecyclerAdapter.HistoryMonthViewHolder> {

    private Context mContext;
    private ArrayList<ChildVacancyModel> monthlyDates;


    public HistoryMonthlyRecyclerAdapter(Context mContext, ArrayList<ChildVacancyModel> monthlyDates) {
        this.mContext = mContext;
        this.monthlyDates = monthlyDates;
    }

    @NonNull
    @Override
    public HistoryMonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_monthly_list_layout, parent, false);

        return new HistoryMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryMonthViewHolder holder, int position) {

        // position indexes the shared list directly, so the list must stay in step with
        // getItemCount. A change made to the caller's list without a notify call can throw here.
        ChildVacancyModel childVacancyModel = monthlyDates.get(position);
        holder.mTxtDate.setText("" + childVacancyModel.getOn_date());


        // An empty notes string, or the text "null", shows the placeholder "_ _ _". getNotes must
        // not return null, since isEmpty is called on it first.
        if (!childVacancyModel.getNotes().isEmpty() && !childVacancyModel.getNotes().equals("null")) {
            holder.mTxtNotes.setText("" + childVacancyModel.getNotes());
        } else {
            holder.mTxtNotes.setText("_ _ _");
        }

        // Both times go through the same DateUtil conversion and are joined with a hyphen, so a
        // converted start of A and end of B show as "A-B".
        String start_time = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getStart_time());
        String end_time = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getEnd_time());

        String timeShow = start_time + "-" + end_time;


        // The "" + prefix turns a null value into the text "null" rather than failing.
        holder.mTxtJobName.setText("" + childVacancyModel.getJob_name());
        // Only the first ten characters of on_date reach the formatter, so on_date must be at
        // least ten characters long or substring throws.
        holder.mTxtDate.setText("" + DateUtil.returnDateFormat_ddEEEEyyyy(childVacancyModel.getOn_date().substring(0, 10)));
        holder.mTxtTime.setText("" + timeShow);
        // A break of 30 shows as "30 minutes".
        holder.mTxtBreakTime.setText(childVacancyModel.getBreak_time() + " minutes");
        holder.mTxtShiftType.setText("" + childVacancyModel.getShift_type());

        // The application context must be a CoreApplication, or this cast throws.
        CoreApplication coreApplication = (CoreApplication) mContext.getApplicationContext();

        // This only shows or hides the two rate views; the rate text below is set either way.
        if (coreApplication.assemblerInterface.isHourlyRateShow()) {
            holder.mTxtHourlyRate.setVisibility(View.VISIBLE);
            holder.mTxtHR.setVisibility(View.VISIBLE);
        } else {

            holder.mTxtHourlyRate.setVisibility(View.GONE);
            holder.mTxtHR.setVisibility(View.GONE);
        }


        // An empty hourly rate, or the text "null" kept for a missing one, shows "NA".
        if (!childVacancyModel.getHourly_rate().isEmpty() && !childVacancyModel.getHourly_rate().equals("null")) {
            holder.mTxtHourlyRate.setText("" + childVacancyModel.getHourly_rate());
        } else {

            holder.mTxtHourlyRate.setText("NA");
        }


        holder.mTxtBusinessUnitName.setText("" + childVacancyModel.getBuisines_unit_name());
        holder.mTxtAddressLine.setText("" + childVacancyModel.getAddress_line());
        // The short name is the first two characters of the business unit name, or all of a
        // shorter one.
        holder.mTxtName.setText("" + childVacancyModel.getBuisines_unit_name().substring(0, Math.min(2, childVacancyModel.getBuisines_unit_name().length())));

    }

    @Override
    public int getItemCount() {

        return monthlyDates.size();
    }


    public class HistoryMonthViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView mTxtJobName, mTxtDate, mTxtTime, mTxtBreakTime, mTxtHourlyRate,
                mTxtBusinessUnitName, mTxtAddressLine,
                mTxtShiftType, mTxtName, mTxtHR, mTxtNotes;


        public HistoryMonthViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtJobName = itemView.findViewById(R.id.txtJobName);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mTxtTime = itemView.findViewById(R.id.txtTime);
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

    /**
     * Appends after the current rows and rebinds every row. entries must not be null.
     */
    public void addEntries(ArrayList<ChildVacancyModel> entries) {
        monthlyDates.addAll(entries);
        notifyDataSetChanged();
    }

}
