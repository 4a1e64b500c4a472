/*
 * Lists timesheets, each as a title header above a nested list of that timesheet's entries, which
 * is rendered by ChildTimesheetRecyclerAdapter. Tapping the header serialises the whole
 * TimesheetModel to JSON with Gson and hands the string to the optional listener. updateData
 * refills the list the caller passed in, in place.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.TimesheetModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DetailsTimesheetRecyclerAdapter extends RecyclerView.Adapter<DetailsTimesheetRecyclerAdapter.TimesheetViewHolder> {
    private Context mContext = null;
    private ArrayList<TimesheetModel> mDetailsList = null;
    public getTimesheetListener listener;

    public DetailsTimesheetRecyclerAdapter(Context context, ArrayList<TimesheetModel> timesheetList) {
        this.mContext = context;
        this.mDetailsList = timesheetList;
    }

    @NonNull
    @Override
    public TimesheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.details_header_list_layout, parent, false);
        return new TimesheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimesheetViewHolder holder, final int position) {
        final TimesheetModel timesheetModel = mDetailsList.get(position);
        holder.mTxtHeader.setText("" + timesheetModel.getTitle());

        holder.mConsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serialises at tap time, so the JSON reflects the model's state at that moment,
                // including its entry list.
                String timesheetJson = new Gson().toJson(timesheetModel);
                if (listener != null) {
                    listener.setTimesheet(timesheetJson);
                }
            }
        });

        // Every bind creates a new layout manager and child adapter, so the nested list is rebuilt
        // whenever a row is rebound or recycled.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        ChildTimesheetRecyclerAdapter childAdapter = new ChildTimesheetRecyclerAdapter(mContext, timesheetModel.getmList());
        holder.mRecyclerView.setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();

    }

    /**
     * The argument must not be null, because ArrayList.addAll throws on a null collection. The
     * adapter's list is the same object the constructor received, so the caller sees the change.
     */
    public void updateData(ArrayList<TimesheetModel> mList) {
        if (mDetailsList != null) {
            mDetailsList.clear();
            mDetailsList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    public void setTimesheetListener(getTimesheetListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mDetailsList.size();
    }

    class TimesheetViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtHeader;
        private ImageButton mImgBtnClick;
        private RecyclerView mRecyclerView;
        private ConstraintLayout mConsHeader;

        public TimesheetViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtHeader = itemView.findViewById(R.id.txtHeader);
            mImgBtnClick = itemView.findViewById(R.id.txtClick);
            mRecyclerView = itemView.findViewById(R.id.recyclerViewTimesheet);
            mConsHeader = itemView.findViewById(R.id.consHeader);
        }
    }

    /**
     * Receives the Gson JSON of the tapped timesheet, not the model object.
     */
    public interface getTimesheetListener {
        void setTimesheet(String timesheetJson);
    }
}
