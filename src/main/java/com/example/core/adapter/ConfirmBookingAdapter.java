/*
 * Lists unconfirmed bookings, with each row showing the month, day, job name, business unit and
 * time range from a ChildVacancyModel, plus a confirm button. Tapping the button passes that
 * entry's unconfirmed assigned vacancy id to the listener set through
 * setAssignedVacancyListListener. updateData replaces the contents of the held list and redraws
 * every row.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.R;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class ConfirmBookingAdapter extends RecyclerView.Adapter<ConfirmBookingAdapter.BookingViewHolder> {

    private Context mContext;
    private ArrayList<ChildVacancyModel> mBookingList;
    /**
     * Public and also settable through setAssignedVacancyListListener; while it is null, confirm
     * taps do nothing.
     */
    public getConfirmBookingListener listener;

    public ConfirmBookingAdapter(Context context, ArrayList<ChildVacancyModel> mShiftList) {
        this.mContext = context;
        this.mBookingList = mShiftList;
    }

    @NonNull
    @Override
    public BookingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_booking_layout_list, parent, false);
        return new BookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookingViewHolder holder, int position) {

        // Declared final so the click listener below can capture it. Each bind sets a new listener
        // on the recycled button and replaces the old one, so a tap always reports the id of the
        // row now shown.
        final ChildVacancyModel vacancyModel = mBookingList.get(position);
        // The month name and the day number both come from on_date, formatted separately by
        // DateUtil.
        holder.mTxtMonth.setText("" + DateUtil.returnMonthNameOnly(vacancyModel.getOn_date()));
        holder.mTxtDate.setText("" + DateUtil.getDateOnlyForVacancy(vacancyModel.getOn_date()));
        holder.mTxtJobType.setText("" + vacancyModel.getJob_name());
        holder.mTxtBU.setText("" + vacancyModel.getBuisines_unit_name());
        String startTime = DateUtil.convertDateIntoTimeOnly(vacancyModel.getStart_time());
        String endTime = DateUtil.convertDateIntoTimeOnly(vacancyModel.getEnd_time());
        holder.mTxtStartEndTime.setText(startTime + " - " + endTime);

        holder.mBtnConfirmAssignedVacancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setAssignedVacancyId(vacancyModel.getUnConfirmedAssignedVacancy_id());
                }
            }
        });
    }

    /**
     * Does the same as setting the public listener field directly.
     */
    public void setAssignedVacancyListListener(getConfirmBookingListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only the unconfirmed assigned vacancy id of the tapped row.
     */
    public interface getConfirmBookingListener {
        public void setAssignedVacancyId(int assigned_vacancy_id);
    }

    /**
     * Clears and refills the same list object the constructor received, so the caller's list
     * changes too; if the adapter was built with null, the call does nothing.
     */
    public void updateData(ArrayList<ChildVacancyModel>mList){
        if(mBookingList != null){
            mBookingList.clear();
            mBookingList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the held list, which updateData changes in place.
        return mBookingList.size();
    }

    class BookingViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView mTxtMonth, mTxtDate, mTxtJobType, mTxtBU, mTxtStartEndTime;
        private AppCompatButton mBtnConfirmAssignedVacancy;

        private BookingViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtMonth = itemView.findViewById(R.id.txtMonth);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mTxtJobType = itemView.findViewById(R.id.txtJobType);
            mTxtBU = itemView.findViewById(R.id.txtBusinessUnit);
            mTxtStartEndTime = itemView.findViewById(R.id.txtStartEndTime);
            mBtnConfirmAssignedVacancy = itemView.findViewById(R.id.btnConfirmAssignedVacancy);

        }
    }
}
