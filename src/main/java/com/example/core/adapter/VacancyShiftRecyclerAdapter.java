/*
 * Renders one day's vacancy shifts. Each ChildVacancyModel row shows job name, code, time range,
 * hourly rate, business unit and a status badge, or a "no shift" panel when the model is marked
 * unavailable. Whether the hourly rate is visible depends on a setting read through
 * CoreApplication. A tap on a row's week layout reports the vacancy id to the listener with fixed
 * values for the other arguments. VacancyWeekRecyclerAdapter implements that listener and forwards
 * the call.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.R;
import com.example.core.activity.CoreApplication;
import com.example.core.constant.StringConstant;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class VacancyShiftRecyclerAdapter extends RecyclerView.Adapter<VacancyShiftRecyclerAdapter.ShiftViewHolder> {

    private Context mContext;
    private ArrayList<ChildVacancyModel> mVacancyList;
    public selectWeekPosition listener;

    public VacancyShiftRecyclerAdapter(Context mContext,ArrayList<ChildVacancyModel> mVacancyList) {
        this.mContext = mContext;
        this.mVacancyList = mVacancyList;
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vacancy_week_list_layout,parent,false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {

        ChildVacancyModel childVacancyModel = mVacancyList.get(position);
        // A null job name or code is shown as "null", because of the concatenation.
        holder.mTxtJobType.setText(""+childVacancyModel.getJob_name());
        String assignedShiftStatus = childVacancyModel.getAssigned_shift_status();
        holder.mTxtVacancyCode.setText(""+childVacancyModel.getCode());

        // The application context must be a CoreApplication, or this cast throws.
        if(((CoreApplication)mContext.getApplicationContext()).assemblerInterface.isHourlyRateShow()){
            holder.mTxtHourlyRate.setVisibility(View.VISIBLE);
        }
        else {
            holder.mTxtHourlyRate.setVisibility(View.GONE);
        }

        // Available rows show the week layout with times, rate, unit and status. Other rows show
        // the unavailable panel and its message.
        if(childVacancyModel.isVacancyAvailable()){
            holder.mLlWeek.setVisibility(View.VISIBLE);

            // isEmpty needs a non-null start time. An empty start time leaves the time text
            // unchanged.
            if(!childVacancyModel.getStart_time().isEmpty()){
                String startTime = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getStart_time());
                String endTime = DateUtil.convertDateIntoTimeOnly(childVacancyModel.getEnd_time());
                holder.mTxtStartEndTime.setText(startTime+" - "+endTime);
            }

            // The literal string "null" marks a missing rate and shows "Hourly rate : NA". A rate
            // of "15" would show "Hourly rate : 15".
            if(childVacancyModel.getHourly_rate().equals("null")){
                holder.mTxtHourlyRate.setText(new StringBuilder().append("Hourly rate : ").append("NA"));

            }else {
                holder.mTxtHourlyRate.setText(new StringBuilder().append("Hourly rate : ").append(childVacancyModel.getHourly_rate()));
            }

            holder.mTxtBusinessUnit.setText(""+childVacancyModel.getBuisines_unit_name());
            // assignedShiftStatus must be non-null here, since equals is called on it first. The
            // literal "null" means the shift is still open, so the AVAILABLE badge is shown.
            if(assignedShiftStatus.equals("null")){
                holder.mTxtVacancyApplied.setText(StringConstant.AVAILABLE);
                holder.mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(mContext, R.drawable.applied_job_status_bg));
            }
            if(assignedShiftStatus.equals("applied") && assignedShiftStatus!=null){
                String status = childVacancyModel.getAssigned_shift_status();
                // Capitalises the first letter, so "applied" becomes "Applied".
                status = status.substring(0,1).toUpperCase()+status.substring(1);
                holder.mTxtVacancyApplied.setText(status);
                holder.mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(mContext, R.drawable.applied_shift_bg));
            }
            // && binds tighter than ||, so this reads as invoiced, approved, or (pending and
            // non-null). These statuses are shown in lowercase as received.
            if(assignedShiftStatus.equals("invoiced")||assignedShiftStatus.equals("approved")||assignedShiftStatus.equals("pending") && assignedShiftStatus!=null){
                holder.mTxtVacancyApplied.setText(""+assignedShiftStatus);
                holder.mTxtVacancyApplied.setBackground(ContextCompat.getDrawable(mContext, R.drawable.applied_shift_bg));
            }

        }
        else {
            holder.mLlShiftUnAvailable.setVisibility(View.VISIBLE);
            holder.mTxtShiftNotAvailable.setText(StringConstant.NO_SHIFT_AVAILABLE);
        }

        // Set on every row. Only the week layout takes the tap, and unavailable rows leave that
        // layout's visibility unchanged.
        holder.mLlWeek.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // weekType is always 1, pageWeek 0 and isFromDialog false. Only the vacancy id
                    // varies.
                    listener.onClickWeek(1,0,childVacancyModel.getVacancy_id(), false);
                }
            }
        });

    }

    public void setClickListener(selectWeekPosition listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mVacancyList.size();
    }

    public class ShiftViewHolder extends RecyclerView.ViewHolder{

        private TextView mTxtJobType,mTxtBusinessUnit,mTxtStartEndTime,mTxtHourlyRate,mTxtVacancyApplied,
                mTxtShiftNotAvailable,mTxtVacancyCode;
        private LinearLayout mLlWeek,mLlShiftUnAvailable;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            mTxtJobType = itemView.findViewById(R.id.txtJobType);
            mTxtBusinessUnit = itemView.findViewById(R.id.txtBusinessUnitName);
            mTxtStartEndTime = itemView.findViewById(R.id.txtStartEndTime);
            mTxtHourlyRate = itemView.findViewById(R.id.txtHourlyRate);
            mLlWeek = itemView.findViewById(R.id.llWeek);
            mLlShiftUnAvailable = itemView.findViewById(R.id.llShiftUnAvailable);
            mTxtShiftNotAvailable = itemView.findViewById(R.id.txtShiftNotAvailable);
            mTxtVacancyApplied = itemView.findViewById(R.id.txtVacancyApplied);
            mTxtVacancyCode = itemView.findViewById(R.id.txtVacancyCode);

        }
    }

    /**
     * Receives the week type, page, vacancy id and dialog flag for a tapped shift.
     */
    public interface selectWeekPosition{
        void onClickWeek(int weekType, int pageWeek, int vacancyId, boolean isFromDialog);
    }
}
