/*
 * Shows notifications with a title, time, text and icon looked up from NotificationConstant by
 * notification type. Each row is shaded by its read state and by its type, and row taps and delete
 * taps go to a selectNotificationPosition listener. Paging uses a placeholder: addLoading appends
 * an empty NotificationModel and sets isLoaderVisible, which makes getItemViewType report the last
 * row as a spinner. removeLoading clears the flag and drops that last row. addNotifications
 * appends a page and removes duplicates in place. The list is held by reference, and getData
 * returns it live.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.NotificationModel;
import com.example.core.utils.NotificationConstant;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Notification rows with click and delete callbacks. While the next page loads, the last row is a
 * loading row (VIEW_TYPE_LOADING).
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationViewHolder> {

    private Context mContext;
    private ArrayList<NotificationModel> mNotificationList;
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Set by addLoading and cleared by removeLoading. While it is set, only the last position
     * counts as the loading row.
     */
    private boolean isLoaderVisible = false;
    /**
     * Public, and also set through setOnNotificationClickListener. Each callback checks it for
     * null at tap time, so taps before it is set do nothing.
     */
    public selectNotificationPosition listener;

    public NotificationRecyclerAdapter(Context mContext, ArrayList<NotificationModel> mNotificationList) {
        this.mContext = mContext;
        this.mNotificationList = mNotificationList;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The loading row (the last one while the next page comes) is a spinner.
        View view = viewType == VIEW_TYPE_LOADING ? new ProgressBar(mContext)
                : LayoutInflater.from(mContext).inflate(R.layout.notifcation_list_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag set and 5 rows, position 4 is the loading row and positions 0 to 3 are
        // normal.
        return isLoaderVisible && position == mNotificationList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationModel notificationModel = mNotificationList.get(position);

        // The loading row's view is a bare ProgressBar, so every view the holder looked up for it
        // is null. Returning here keeps those nulls from being used below.
        if (notificationModel == null || getItemViewType(position) == VIEW_TYPE_LOADING) return;

        holder.mTxtNotificationName.setText("" + NotificationConstant.funNotificationType(notificationModel.getNotification_type()));
        holder.mTxtNotificationTime.setText("" + notificationModel.getObject_date());
        holder.mTxtNotificationDescription.setText("" + notificationModel.getText());
        holder.mImgNotification.setImageResource(NotificationConstant.funNotificationImageType(notificationModel.getNotification_type()));

        // Unread rows get the unread background on the cell; read rows get the white background.
        if (!notificationModel.isNotificationRead()) {
            holder.mLlCell.setBackgroundResource(R.drawable.unread_notification_bg);
        } else {
            holder.mLlCell.setBackgroundResource(R.drawable.notification_left_white_bg);

        }


        // The outer row background depends on the type: shift cancel and shift reminder each have
        // their own, and all other types share one. getNotification_type must not be null.
        if (notificationModel.getNotification_type().equals("candidate_shift_cancel")) {
            holder.mllMain.setBackgroundResource(R.drawable.notification_deleted_bg);
        } else if (notificationModel.getNotification_type().equals("candidate_shift_reminder")) {
            holder.mllMain.setBackgroundResource(R.drawable.notification_cancelled_bg);
        } else {
            holder.mllMain.setBackgroundResource(R.drawable.notification_left_curve_bg_shape);
        }


        holder.mLlCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The first argument is a code chosen from the type: vacancy created gives 1,
                    // shift assigned or reminder gives 2, and document expiry gives 0. Any other
                    // type makes no callback.
                    if (notificationModel.getNotification_type().equals("candidate_vacancy_created")) {
                        listener.onClickNotification(1, notificationModel.getNotificationId(), notificationModel.getVacancy_assigned_id(), notificationModel.getRead_at(), notificationModel.getNotification_type(), notificationModel);
                    } else if (notificationModel.getNotification_type().equals("candidate_shift_assigned") ||
                            notificationModel.getNotification_type().equals("candidate_shift_reminder")) {
                        listener.onClickNotification(2, notificationModel.getNotificationId(), notificationModel.getVacancy_assigned_id(), notificationModel.getRead_at(), notificationModel.getNotification_type(), notificationModel);
                    } else if (notificationModel.getNotification_type().equals("candidate_document_expiry")) {
                        listener.onClickNotification(0, notificationModel.getNotificationId(), notificationModel.getVacancy_assigned_id(), notificationModel.getRead_at(), notificationModel.getNotification_type(), notificationModel);
                    }
                }
            }
        });

        holder.mImgBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The row's position now, not the one captured when it was bound.
                    listener.onClickDeleteNotificationById(notificationModel.getNotificationId(), holder.getAdapterPosition());
                }
            }
        });


    }

    public void setOnNotificationClickListener(selectNotificationPosition listener) {
        this.listener = listener;
    }

    /** Adds the loading row at the end; removeLoading takes it away again. */
    public void addLoading() {
        isLoaderVisible = true;
        // The placeholder is an empty model and counts toward getItemCount like any other row.
        mNotificationList.add(new NotificationModel());
        notifyItemInserted(mNotificationList.size() - 1);
    }

    /**
     * Removes whichever row is last, so it should follow addLoading with nothing appended in
     * between. On an empty list, size - 1 is -1 and getItem throws.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = mNotificationList.size() - 1;

        NotificationModel item = getItem(position);
        // The placeholder is a non-null model, so this check passes for it.
        if (item != null) {
            mNotificationList.remove(position);
            notifyItemRemoved(position);
        }

    }

    /**
     * index must be within the list, for example the position handed to
     * onClickDeleteNotificationById.
     */
    public void removeNotificationByIndex(int index) {
        mNotificationList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Has the same effect as clear(): empties the shared list and rebinds.
     */
    public void removeAllNotifications() {
        mNotificationList.clear();
        notifyDataSetChanged();
    }


    NotificationModel getItem(int position) {
        return mNotificationList.get(position);
    }

    @Override
    public int getItemCount() {
        return mNotificationList == null ? 0 : mNotificationList.size();
    }


    /**
     * For example, holding [A, B] and adding [B, C] leaves [A, B, C]. Items count as the same when
     * they are equal by NotificationModel's equals and hashCode.
     */
    public void addNotifications(ArrayList<NotificationModel> notificationModelArrayList) {
        mNotificationList.addAll(notificationModelArrayList);
        removeDuplicates(mNotificationList);
        notifyDataSetChanged();
    }


    public void clear() {
        mNotificationList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so any change made to it needs a notify call before it shows.
     */
    public ArrayList<NotificationModel> getData() {
        return mNotificationList;
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView mTxtNotificationName;
        AppCompatTextView mTxtNotificationTime;
        AppCompatTextView mTxtNotificationDescription;
        AppCompatImageView mImgNotification;
        LinearLayout mLlCell, mLlDelete;

        AppCompatImageButton mImgBtnDelete;

        LinearLayout mllMain;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtNotificationName = itemView.findViewById(R.id.txtNotificationName);
            mTxtNotificationTime = itemView.findViewById(R.id.txtNotificationTime);
            mTxtNotificationDescription = itemView.findViewById(R.id.txtNotificationDescription);
            mImgNotification = itemView.findViewById(R.id.imgNotification);
            mLlCell = itemView.findViewById(R.id.llCell);
            mLlDelete = itemView.findViewById(R.id.llDelete);
            mImgBtnDelete = itemView.findViewById(R.id.imgBtnDelete);
            mllMain = itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Callbacks for row actions. Delete gets the notification id and the row's position at tap
     * time. Click gets the type code chosen in onBindViewHolder, plus the model's id, assignment
     * id, read time, type and the model itself.
     */
    public interface selectNotificationPosition {
        void onClickDeleteNotificationById(int notificationId, int position);

        void onClickNotification(int notificationType, int notificationId, int vacancyAssignId, String readAt, String notification_type, NotificationModel notificationModel);
    }


    /**
     * Passes the list through a LinkedHashSet, which keeps the first occurrence of each equal item
     * in its original order. It then rewrites the same list and returns the argument itself.
     */
    private ArrayList<NotificationModel> removeDuplicates(ArrayList<NotificationModel> list) {
        Set<NotificationModel> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
