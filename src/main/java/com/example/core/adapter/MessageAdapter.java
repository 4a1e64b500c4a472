/*
 * Shows chat messages in two layouts chosen per row. getItemViewType reads each model's view_type,
 * and onCreateViewHolder inflates the right-side or left-side layout for that type.
 * onBindViewHolder fills in the message text and a "date time" line. The list is held by
 * reference, and updateData refills it in place.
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
import com.example.core.model.ChatMessageModel;
import com.example.core.utils.DateUtil;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only a model view_type of 1 maps to this type. Every other value, including 0, maps to
     * VIEW_TYPE_FRIEND.
     */
    private static final int VIEW_TYPE_YOUR = 1; // Sent
    private static final int VIEW_TYPE_FRIEND = 2; // Recieved

    private Context mContext;
    private ArrayList<ChatMessageModel> mChatList;
    private LayoutInflater inflater;


    public MessageAdapter(Context mContext, ArrayList<ChatMessageModel> mChatList) {
        this.mContext = mContext;
        this.mChatList = mChatList;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // holder stays null only for a view type other than the two constants, and getItemViewType
        // never returns one.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_YOUR:
                view = inflater.inflate(R.layout.right_chat_list_layout, parent, false);
                holder = new RecieverHeaderViewHolder(view);
                break;
            case VIEW_TYPE_FRIEND:
                view = inflater.inflate(R.layout.left_chat_list_layput, parent, false);
                holder = new SenderMessageViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {

        // For example, view_type 1 gives the right layout, while 2 or 5 gives the left.
        if (mChatList.get(position).getView_type() == 1) {

            return VIEW_TYPE_YOUR;
        } else {

            return VIEW_TYPE_FRIEND;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessageModel chatMessageModel = mChatList.get(position);
        // A null entry leaves the recycled row showing whatever it held before.
        if (chatMessageModel == null) return;
        if (holder instanceof RecieverHeaderViewHolder) {
            RecieverHeaderViewHolder receiver = (RecieverHeaderViewHolder) holder;
            receiver.mTxtMessage.setText(chatMessageModel.getMessage());

            // The first ten characters of the date go to DateUtil, so the date must be at least
            // ten characters long. The time is converted from UTC to local time, and the two are
            // joined with one space.
            String date = DateUtil.funDDMMYYYY(chatMessageModel.getDate().substring(0,10));
            String timeData = DateUtil.funcConvertUTCToLocalTimeFormat(chatMessageModel.getTime());

            receiver.mTxtDateTime.setText(date +" "+timeData);
        } else if (holder instanceof SenderMessageViewHolder) {
            SenderMessageViewHolder sender = (SenderMessageViewHolder) holder;
            sender.mTxtMessage.setText(chatMessageModel.getMessage());

            String date = DateUtil.funDDMMYYYY(chatMessageModel.getDate().substring(0,10));
            String timeData = DateUtil.funcConvertUTCToLocalTimeFormat(chatMessageModel.getTime());

            sender.mTxtDateTime.setText(date + " "+timeData);
        }


    }

    /**
     * Clears and refills the held list, which is also the caller's list. messageModels must be a
     * different list, since clearing the same list would empty it before addAll. Nothing happens
     * if the held list is null.
     */
    public void updateData(ArrayList<ChatMessageModel> messageModels) {
        if(mChatList!=null)
        {
            mChatList.clear();
            mChatList.addAll(messageModels);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    /**
     * Holds the views of the right-side layout used for VIEW_TYPE_YOUR.
     */
    public class RecieverHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtDateTime, mTxtMessage;

        public RecieverHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtDateTime = itemView.findViewById(R.id.txtRecieverDateTime);
            mTxtMessage = itemView.findViewById(R.id.txtRecieverMessage);

        }
    }

    /**
     * Holds the views of the left-side layout used for VIEW_TYPE_FRIEND.
     */
    public class SenderMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtDateTime, mTxtMessage;

        public SenderMessageViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtDateTime = itemView.findViewById(R.id.txtSenderDateTime);
            mTxtMessage = itemView.findViewById(R.id.txtSenderMessage);

        }
    }
}
