/*
 * Binds timesheet detail entries to rows of details_timesheet_list_layout, one row for each
 * element of the constructor's list. Each row shows the client name, a start–end time range and a
 * date, all formatted through DateUtil. The list is kept as the same object, so when the caller
 * changes it, the rows update only after a notify call from outside.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.DetailsTimesSheetModel;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class ChildTimesheetRecyclerAdapter extends RecyclerView.Adapter<ChildTimesheetRecyclerAdapter.ChildTimesheetViewHolder> {
    private Context mContext;
    /**
     * This is the caller's list object, not a copy; getItemCount reads its current size on every
     * call.
     */
    private ArrayList<DetailsTimesSheetModel> mDetailsList;

    public ChildTimesheetRecyclerAdapter(Context mContext, ArrayList<DetailsTimesSheetModel> mList) {
        this.mContext = mContext;
        this.mDetailsList = mList;
    }

    @NonNull
    @Override
    public ChildTimesheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.details_timesheet_list_layout, parent, false);
        return new ChildTimesheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildTimesheetViewHolder holder, int position) {

        DetailsTimesSheetModel model = mDetailsList.get(position);
        String startTime = DateUtil.convertDateIntoTimeOnly(model.getStart_time());
        String endTime = DateUtil.convertDateIntoTimeOnly(model.getEnd_time());
        // The "" + concatenation always produces a String, so a null client name is shown as the
        // text "null".
        holder.mTxtClientName.setText("" + model.getClient_name());
        // Both times go through the same converter and are joined with " - " into one label.
        holder.mTxtStartEndTime.setText(startTime + " - " + endTime);
        holder.mTxtDate.setText("" + DateUtil.funDDMMYYYY(model.getOn_date()));

    }

    @Override
    public int getItemCount() {
        return mDetailsList.size();
    }

    protected class ChildTimesheetViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtStartEndTime, mTxtClientName, mTxtDate;

        protected ChildTimesheetViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtStartEndTime = itemView.findViewById(R.id.txtStartTime);
            mTxtClientName = itemView.findViewById(R.id.txtClientName);
            mTxtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
