/*
 * Multi-select list of JobDetails. Each row shows the job name, and its colour and tick mark
 * follow the job's selected flag. Tapping a row flips only that job's flag and updates that row's
 * views in place, leaving other jobs' flags alone, so any number can be selected. After each tap
 * the whole list goes to the listener.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.JobDetails;
import com.example.core.R;

import java.util.ArrayList;

public class SelectPositionRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<JobDetails> list;
    private Context mContext;
    private OnStandardPopupMultipleItemSelect mOnStandardPopupMultipleItemSelect;

    public void setOnStandardPopupMultipleItemSelect(OnStandardPopupMultipleItemSelect onStandardPopupMultipleItemSelect) {
        mOnStandardPopupMultipleItemSelect = onStandardPopupMultipleItemSelect;
    }

    public SelectPositionRecyAdapter(Context mContext, ArrayList<JobDetails> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_job_list_layout, parent, false);
        return new DialogueView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates DialogueView holders.
        DialogueView jobView = (DialogueView) holder;
        JobDetails data = list.get(position);

        // A null name is shown as "null".
        jobView.title.setText("" + data.getName());
        // Tick and colour follow the job's own flag, so a recycled row shows this job's state.
        jobView.title.setTextColor(mContext.getResources().getColor(data.isSelected() ? R.color.colorPrimary : R.color.dark_grey));
        jobView.imgTick.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);

        jobView.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the entry at the tapped position is changed. For example, tapping a
                // selected row 2 sets its flag to false, turns its text dark grey and hides its
                // tick.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        if (list.get(position).isSelected()) {
                            list.get(position).setSelected(false);
                            // Views are updated directly instead of calling notify, so only the
                            // tapped row is redrawn.
                            jobView.title.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                            jobView.imgTick.setVisibility(View.GONE);
                        } else {
                            list.get(position).setSelected(true);
                            jobView.title.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            jobView.imgTick.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The listener receives the full list, unselected entries included. The chosen
                // jobs are the ones whose isSelected is true.
                if (mOnStandardPopupMultipleItemSelect != null) {
                    mOnStandardPopupMultipleItemSelect.onPopupMultipleCandidateSelect(list);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the held list reference with the given list and redraws every row.
     */
    public void updateData(ArrayList<JobDetails> jobList) {

        this.list = jobList;
        notifyDataSetChanged();
    }

    /**
     * Row holder with the name text, tick image and the clickable container.
     */
    private class DialogueView extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imgTick;
        LinearLayout linearLayout;

        public DialogueView(View itemview) {
            super(itemview);

            title = itemview.findViewById(R.id.textClientName);
            linearLayout = itemview.findViewById(R.id.llPopup);
            imgTick = itemview.findViewById(R.id.imgTick);
        }
    }

    /**
     * Called after every toggle with the adapter's current list.
     */
    public interface OnStandardPopupMultipleItemSelect {

        void onPopupMultipleCandidateSelect(ArrayList<JobDetails> jobDetailList);
    }
}
