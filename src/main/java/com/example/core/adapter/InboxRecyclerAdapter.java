/*
 * Shows one row per InboxModel, with its title on a button and its time in a text view. Tapping a
 * row opens the inbox details screen. The list is held by reference, and all rows are inflated
 * from a single layout.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.InboxModel;

import java.util.ArrayList;

public class InboxRecyclerAdapter extends RecyclerView.Adapter<InboxRecyclerAdapter.InboxViewHolder> {

    private ArrayList<InboxModel> mInboxList;
    private Context mContext;

    public InboxRecyclerAdapter(Context mContext, ArrayList<InboxModel> mInboxList) {
        this.mContext = mContext;
        this.mInboxList = mInboxList;
    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.inbox_list_layout, parent, false);
        return new InboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, int position) {
        InboxModel inboxModel = mInboxList.get(position);
        // The "" + prefix shows a null title or time as the text "null".
        holder.mBtnNotificationType.setText("" + inboxModel.getTitle());
        holder.mTxtNotificationTime.setText("" + inboxModel.getTime());

        // The listener is set anew on each bind. It passes only the context, so every row opens
        // the same details screen whatever its model holds.
        holder.mLlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentUtil.openInboxDetailsScreen(mContext);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mInboxList.size();
    }

    /**
     * Looks up the button, time text and row container once, so each bind reuses them instead of
     * searching the layout again.
     */
    public class InboxViewHolder extends RecyclerView.ViewHolder {

        private Button mBtnNotificationType;
        private TextView mTxtNotificationTime;
        private LinearLayout mLlMain;

        public InboxViewHolder(@NonNull View itemView) {
            super(itemView);

            mBtnNotificationType = itemView.findViewById(R.id.btnNotificationType);
            mTxtNotificationTime = itemView.findViewById(R.id.txtNotificationTime);
            mLlMain = itemView.findViewById(R.id.llMain);
        }
    }
}
