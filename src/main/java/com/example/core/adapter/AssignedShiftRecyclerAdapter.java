/*
 * Binds rows for the assigned shifts list. A row with an available vacancy shows its time range,
 * hourly rate, business unit and job; any other row shows the no-shift message instead. The hourly
 * rate line is visible only when the application's assembler interface asks for it. Tapping the
 * week area reports the row's assigned vacancy id to the listener set through setClickListener.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.constant.StringConstant;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class AssignedShiftRecyclerAdapter extends RecyclerView.Adapter<AssignedShiftRecyclerAdapter.ShiftViewHolder> {
    private ArrayList<ChildVacancyModel> mVacancyList;
    private Context mContext;
    public selectWeekPosition listener;

    public AssignedShiftRecyclerAdapter(Context context, ArrayList<ChildVacancyModel> mVacancyList) {
        this.mContext = context;
        this.mVacancyList = mVacancyList;
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vacancy_week_list_layout, parent, false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
        final ChildVacancyModel childAssignedVacancyModel = mVacancyList.get(position);
       // The application context must be a CoreApplication; the flag is read on every bind, so
       // each row follows the current setting.
       if(((CoreApplication) mContext.getApplicationContext()).assemblerInterface.isHourlyRateShow()){
            holder.mTxtHourlyRate.setVisibility(View.VISIBLE);
        }else {
            holder.mTxtHourlyRate.setVisibility(View.GONE);
        }
        // Assigned rows never use the applied and code labels, so both are hidden on every bind.
        holder.mTxtVacancyApplied.setVisibility(View.GONE);
        holder.mTxtVacancyCode.setVisibility(View.GONE);

        if (childAssignedVacancyModel.isVacancyAvailable()) {
            holder.mLlWeek.setVisibility(View.VISIBLE);
            // Times are shown only for a non-empty start time (start_time must not be null); an
            // empty one clears what a recycled row showed.
            if (!childAssignedVacancyModel.getStart_time().isEmpty()) {
                // Both times go through DateUtil, so end_time must be in the same format as
                // start_time; the text reads as "start - end".
                String startTime = DateUtil.convertDateIntoTimeOnly(childAssignedVacancyModel.getStart_time());
                String endTime = DateUtil.convertDateIntoTimeOnly(childAssignedVacancyModel.getEnd_time());
                holder.mTxtStartEndTime.setText(startTime + " - " + endTime);
            } else {
                holder.mTxtStartEndTime.setText("");
            }
            // A missing rate arrives as the text "null" and is shown as NA; hourly_rate must not
            // be a real null.
            if (childAssignedVacancyModel.getHourly_rate().equals("null")) {
                holder.mTxtHourlyRate.setText("Hourly rate : NA");
            } else {
                holder.mTxtHourlyRate.setText("Hourly rate : " + childAssignedVacancyModel.getHourly_rate());
            }
            holder.mTxtBusinessUnit.setText("" + childAssignedVacancyModel.getBuisines_unit_name());
            holder.mTxtJobType.setText("" + childAssignedVacancyModel.getJob_name());
        } else {
            // Unavailable vacancies show only the no-shift panel, with the fixed message from
            // StringConstant.
            holder.mLlShiftUnAvailable.setVisibility(View.VISIBLE);
            holder.mTxtShiftNotAvailable.setText(StringConstant.NO_SHIFT_SCHEDULED);
        }

        // The listener is set on every row, but llWeek is made visible only for available
        // vacancies.
        holder.mLlWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Always sends type 2, notification id 0 and isAppliedAccepted false;
                    // assigned_vacancy_id must parse as an int, or the tap throws
                    // NumberFormatException.
                    listener.onClickWeek(2, 0, Integer.parseInt(childAssignedVacancyModel.getAssigned_vacancy_id()), false);
                }
            }
        });
    }

    public class ShiftViewHolder extends RecyclerView.ViewHolder {
        private  TextView   mTxtVacancyCode;
        private TextView mTxtJobType, mTxtStartEndTime, mTxtHourlyRate, mTxtBusinessUnit, mTxtShiftNotAvailable,
                mTxtVacancyApplied;
        private LinearLayout mLlWeek, mLlShiftUnAvailable;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            mTxtJobType = itemView.findViewById(R.id.txtJobType);
            mTxtBusinessUnit = itemView.findViewById(R.id.txtAddress);
            mTxtStartEndTime = itemView.findViewById(R.id.txtStartEndTime);
            mTxtHourlyRate = itemView.findViewById(R.id.txtHourlyRate);
            // The later lookup replaces the earlier one, so business unit names go to
            // txtBusinessUnitName.
            mTxtBusinessUnit = itemView.findViewById(R.id.txtBusinessUnitName);
            mLlWeek = itemView.findViewById(R.id.llWeek);
            mLlShiftUnAvailable = itemView.findViewById(R.id.llShiftUnAvailable);
            mTxtShiftNotAvailable = itemView.findViewById(R.id.txtShiftNotAvailable);
            mTxtVacancyApplied = itemView.findViewById(R.id.txtVacancyApplied);
            mTxtVacancyCode = itemView.findViewById(R.id.txtVacancyCode);
        }
    }

    /**
     * Tap callback that receives type, notificationId, vacancyId and isAppliedAccepted, in that
     * order.
     */
    public interface selectWeekPosition {
        /**
         * Assigned rows call this only with type 2, notification id 0 and false.
         */
        void onClickWeek(int type, int notificationId, int vacancyId,boolean isAppliedAccepted);
    }

    public void setClickListener(selectWeekPosition listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mVacancyList.size();
    }
}
