/*
 * Shows JobDetails names as a single-choice list. Tapping a title marks that job as selected and
 * clears the flag on every other job, then redraws all rows and passes the tapped job to the
 * listener. Selection state is kept on the JobDetails objects rather than in the adapter.
 * updateJobList swaps in a new list and redraws.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.JobDetails;
import com.example.core.R;

import java.util.ArrayList;

public class SelectJobRecyclerAdapter extends RecyclerView.Adapter<SelectJobRecyclerAdapter.JobViewHolder> {

    private Context mContext;
    private ArrayList<JobDetails> mJobDetailsList;
    public selectJobListener listener;


    public SelectJobRecyclerAdapter(Context mContext, ArrayList<JobDetails> mJobDetailsList) {
        this.mContext = mContext;
        this.mJobDetailsList = mJobDetailsList;
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_job_type_list_layout,parent,false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        JobDetails job = mJobDetailsList.get(position);

        // With a null name the row shows "null", because of the string concatenation.
        holder.mTxtJobTitle.setText(""+job.getName());


        holder.mTxtJobTitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Walks the whole list so that exactly one job ends up selected. With three jobs
                // and a tap on position 1, the flags become false, true, false.
                for(int i = 0;i<mJobDetailsList.size();i++){
                    if(i == position){
                        mJobDetailsList.get(position).setSelected(true);
                    }
                    else {
                        mJobDetailsList.get(i).setSelected(false);
                    }
                }
                // Rebinds every row, because the selection flags of other rows may have changed.
                notifyDataSetChanged();
                if(listener!=null){
                    listener.setJobTitle(job);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mJobDetailsList.size();
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row.
     */
    public void updateJobList(ArrayList<JobDetails> mJobDetailsList) {
        this.mJobDetailsList = mJobDetailsList;
        notifyDataSetChanged();
    }

    public class JobViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtJobTitle;

        public JobViewHolder(View itemView) {
            super(itemView);

            mTxtJobTitle = itemView.findViewById(R.id.txtJobTitle);
        }
    }

    public void setJobListener(selectJobListener listener){
        this.listener = listener;
    }

    /**
     * Receives the JobDetails of the tapped row.
     */
    public interface selectJobListener{
        void setJobTitle(JobDetails job);
    }
}
