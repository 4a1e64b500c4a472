/*
 * Lists the entries of a history drop-down by title. A tap reports the title, position, branch
 * flag and list type to the optional listener. The subdomain is passed only when the type is 1 or
 * 2; for any other type an empty string goes in its place. The type is set only through updateData
 * and applies to every row.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.HistoryDropDownModel;

import java.util.ArrayList;

public class HistoryDropDownRecyclerAdapter extends RecyclerView.Adapter<HistoryDropDownRecyclerAdapter.HistoryViewHolder> {
    private Context mContext = null;
    private ArrayList<HistoryDropDownModel> mHistoryList;
    private selectListener listener;
    /**
     * Stays 0 until updateData is called, so taps before then report an empty subdomain.
     */
    int mType;

    public HistoryDropDownRecyclerAdapter(Context context, ArrayList<HistoryDropDownModel> historyList) {
        this.mContext = context;
        this.mHistoryList = historyList;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_spinner_list_layout, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, final int position) {
        final HistoryDropDownModel historyDropDownModel = mHistoryList.get(position);
        holder.mTxtTitle.setText("" + historyDropDownModel.getTitle());

        // mType is read at tap time, not at bind time, so a tap always reports the type from the
        // latest updateData.
        holder.mLlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, type 2 passes the model's subdomain, while type 0 or type 3
                    // passes "".
                    if (mType == 1 || mType == 2) {
                        listener.setTitle(historyDropDownModel.getTitle(), position, historyDropDownModel.getSubdomain(), mType, historyDropDownModel.isBranchExist());
                    } else {
                        listener.setTitle(historyDropDownModel.getTitle(), position, "", mType, historyDropDownModel.isBranchExist());
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    /**
     * The type is stored together with the new rows. Nothing changes when the adapter's list is
     * null, and a null historyList makes addAll throw.
     */
    public void updateData(ArrayList<HistoryDropDownModel> historyList, int type) {
        if (mHistoryList != null) {
            mType = type;
            mHistoryList.clear();
            mHistoryList.addAll(historyList);
            notifyDataSetChanged();
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtTitle;
        private LinearLayout mLlTitle;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            mLlTitle = itemView.findViewById(R.id.llTitle);
        }
    }

    public void setSelectListener(selectListener listener) {
        this.listener = listener;
    }

    public interface selectListener {
        void setTitle(String title, int position, String subdomain, int type, boolean isBranchExist);
    }
}
