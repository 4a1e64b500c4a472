/*
 * Lists SelectJob titles, one row each, and reports a tap on a row's consFile layout to
 * selectJobListener. The listener gets only the row index captured at bind time, not the SelectJob
 * itself. When no listener is set the tap does nothing.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.SelectJob;

import java.util.ArrayList;

public class CertificateRecyclerAdapter extends RecyclerView.Adapter<CertificateRecyclerAdapter.JobViewHolder> {

    private Context mContext;
    private ArrayList<SelectJob> selectJobArrayList;
    /**
     * Null until setJobListener is called; taps are ignored meanwhile.
     */
    public selectJobListener listener;

    public CertificateRecyclerAdapter(Context context, ArrayList<SelectJob> selectJobArrayList) {
        this.mContext = context;
        this.selectJobArrayList = selectJobArrayList;
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.certificate_list_layout, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobViewHolder holder, final int position) {

        SelectJob selectJob = selectJobArrayList.get(position);
        // Concatenating with an empty string turns a null title into the text null instead of
        // failing.
        holder.mTxtTitle.setText("" + selectJob.getTitle());

        holder.mConsFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The index was captured when the row was bound, so it matches the list only
                    // while the list is not reordered or changed without a rebind.
                    listener.setJobTitle(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectJobArrayList.size();
    }

    public void setJobListener(selectJobListener listener) {
        this.listener = listener;
    }

    public interface selectJobListener {
        void setJobTitle(int position);
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtTitle;
        ConstraintLayout mConsFile;

        public JobViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtTitle = itemView.findViewById(R.id.txtTitle);
            mConsFile = itemView.findViewById(R.id.consFile);
        }
    }
}
