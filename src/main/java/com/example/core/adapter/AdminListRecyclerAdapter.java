/*
 * Lists admins for chat, one row per admin, with a title-cased name and an online marker shown
 * only when getOnline() equals "Y". Tapping a row passes that admin's name, id and socket id to
 * the listener set through setAdminListListener; with no listener the tap does nothing. updateData
 * replaces the contents of the held list in place rather than swapping in the new list.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.AdminListModel;
import com.example.core.utils.StringUtil;

import java.util.ArrayList;

public class AdminListRecyclerAdapter extends RecyclerView.Adapter<AdminListRecyclerAdapter.AdminViewHolder> {
    private ArrayList<AdminListModel> mAdminList;
    private Context mContext;
    public getAdminIdListener listener;

    public AdminListRecyclerAdapter(Context context, ArrayList<AdminListModel> mAdminList) {
        this.mContext = context;
        this.mAdminList = mAdminList;
    }

    @Override
    public AdminViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.admin_chat_list_layout, parent, false);
        return new AdminViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdminViewHolder holder, int position) {
        final AdminListModel adminListModel = mAdminList.get(position);
        holder.mTxtAdminName.setText("" + StringUtil.toTitleCase(adminListModel.getName()));
        // getOnline must be non-null; both branches set the visibility, so a recycled row never
        // keeps an earlier admin's marker.
        if (adminListModel.getOnline().equals("Y")){
            holder.mImgOnline.setVisibility(View.VISIBLE);
        }else {
            holder.mImgOnline.setVisibility(View.GONE);
        }
        // Each bind installs a fresh listener that holds this row's model, so a recycled row
        // reports the admin it currently shows.
        holder.mLlAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setAdminId(adminListModel.getName(), adminListModel.getId(), adminListModel.getSocket_id());
                }
            }
        });
    }

    public interface getAdminIdListener {
        void setAdminId(String adminName, int recipientId, String receipientSoketId);
    }

    public void setAdminListListener(getAdminIdListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the new items into the list given at construction, and does nothing if that list is
     * null; the caller still has to notify the adapter before the rows redraw.
     */
    public void updateData(ArrayList<AdminListModel> mAdminList) {
        if (this.mAdminList != null) {
            this.mAdminList.clear();
            this.mAdminList.addAll(mAdminList);
        }
    }

    @Override
    public int getItemCount() {
        return mAdminList.size();
    }

    /**
     * Caches the row's container, name and online marker, so binding does no view lookups.
     */
    class AdminViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlAdmin;
        private AppCompatTextView mTxtAdminName;
        private AppCompatImageView mImgOnline;

        private AdminViewHolder(View itemView) {
            super(itemView);
            mLlAdmin = itemView.findViewById(R.id.llAdminList);
            mImgOnline = itemView.findViewById(R.id.imgOnline);
            mTxtAdminName = itemView.findViewById(R.id.txtAdminName);
        }
    }
}
