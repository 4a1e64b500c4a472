/*
 * Shows document groups, each with a header and a nested DocumentChildRecyclerviewAdapter for the
 * group's child list. This adapter registers itself as each child adapter's upload listener and
 * forwards every child model it receives to its own optional getDocumentIdListener. An upload tap
 * therefore travels from the child row, through this adapter, to the screen that set the listener.
 * updateData refills the caller's list in place.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.model.DocumentChildModel;
import com.example.core.model.DocumentCustomModel;

import java.util.ArrayList;

public class DocumentRecyclerAdapter extends RecyclerView.Adapter<DocumentRecyclerAdapter.DocumentViewHolder> implements DocumentChildRecyclerviewAdapter.uploadDocumentListener {
    private Context mContext = null;
    private ArrayList<DocumentCustomModel> mDetailsList = null;
    /**
     * Overwritten on every bind, so it refers only to the child adapter of the most recently bound
     * group.
     */
    DocumentChildRecyclerviewAdapter mAdapter;
    public getDocumentIdListener listener;

    public DocumentRecyclerAdapter(Context context, ArrayList<DocumentCustomModel> documentList) {
        this.mContext = context;
        this.mDetailsList = documentList;
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.newlayout_document_list, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        final DocumentCustomModel documentModel = mDetailsList.get(position);
        holder.mTxtHeader.setText("" + documentModel.getTitle());
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        // A new child adapter is built on every bind, so the nested rows always reflect the
        // current child list of that group.
        mAdapter = new DocumentChildRecyclerviewAdapter(mContext, documentModel.getChildList());
        holder.mRecyclerview.setAdapter(mAdapter);
        // Registering this adapter is what links child taps to the outer listener. Without it,
        // upload taps are dropped.
        mAdapter.setUploadDocumentListener(this);
    }


    /**
     * documentList must not be null, or addAll throws. Each group's child adapter is rebuilt when
     * its row rebinds.
     */
    public void updateData(ArrayList<DocumentCustomModel> documentList) {
        if (mDetailsList != null) {
            mDetailsList.clear();
            mDetailsList.addAll(documentList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDetailsList.size();
    }

    /**
     * Relays the child row's model unchanged. Nothing happens if no outer listener is set.
     */
    @Override
    public void setDocument(DocumentChildModel documentChildModel) {
        if (listener != null) {
            listener.setDocument(documentChildModel);
        }
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtHeader;
        private RecyclerView mRecyclerview;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtHeader = itemView.findViewById(R.id.txtDocumentTitle);
            mRecyclerview = itemView.findViewById(R.id.recyclerViewChildDoc);
        }
    }

    public void setUploadDocumentListener(getDocumentIdListener listener) {
        this.listener = listener;
    }

    public interface getDocumentIdListener {
        void setDocument(DocumentChildModel documentChildModel);
    }
}
