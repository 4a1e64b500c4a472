/*
 * Lists SelectJob titles as tappable rows and reports the tapped title to a selectJobListener. The
 * list is held by reference. Each row's click handler reads the listener only when tapped, so
 * setJobListener may be called before or after rows are bound.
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
import com.example.core.model.SelectJob;

import java.util.ArrayList;

public class NurseTypeAdapter extends RecyclerView.Adapter<NurseTypeAdapter.JobViewHolder> {

    private Context mContext;
    private ArrayList<SelectJob> selectJobArrayList;


    public selectJobListener listener;

    public NurseTypeAdapter(Context mContext, ArrayList<SelectJob> selectJobArrayList) {
        this.mContext = mContext;
        this.selectJobArrayList = selectJobArrayList;
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.select_job_type_list_layout, parent, false);


        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobViewHolder holder, int position) {
        SelectJob selectJob = selectJobArrayList.get(position);

        // The + "" suffix shows a null title as the text "null", while the callback below receives
        // the raw value.
        holder.mTxtJobTitle.setText(selectJob.getTitle() + "");


        holder.mTxtJobTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.setJobTitle(selectJob.getTitle());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return selectJobArrayList.size();
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtJobTitle;

        public JobViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtJobTitle = itemView.findViewById(R.id.txtJobTitle);
        }
    }


    public void setJobListener(selectJobListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the title of the tapped row as stored in its SelectJob.
     */
    public interface selectJobListener {
        void setJobTitle(String title);
    }
}
