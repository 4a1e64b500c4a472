/*
 * Shows a document's requirements, one row each, with a title and a status text. When the status
 * is exactly "Done", the done backgrounds are used; otherwise the required badge and the refresh
 * button background are used. Tapping the row opens the document's URL through
 * IntentUtil.openWebView, but only when one is present. Tapping the upload button hands the whole
 * model to the optional listener, which DocumentRecyclerAdapter uses to relay it upward.
 */
package com.example.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.DocumentChildModel;

import java.util.ArrayList;

public class DocumentChildRecyclerviewAdapter extends RecyclerView.Adapter<DocumentChildRecyclerviewAdapter.DocumentChildViewHolder> {
    private Context mContext = null;
    private ArrayList<DocumentChildModel> mDetailsList = null;
    public uploadDocumentListener listener;


    public DocumentChildRecyclerviewAdapter(Context context, ArrayList<DocumentChildModel> childList) {
        this.mContext = context;
        this.mDetailsList = childList;
    }

    @NonNull
    @Override
    public DocumentChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.document_child_list_layout, parent, false);
        return new DocumentChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentChildViewHolder holder, int position) {
        final DocumentChildModel documentChildModel = mDetailsList.get(position);
        // The empty-string concatenation turns a null title into the text "null" instead of
        // throwing.
        holder.mTxtSubTitle.setText("" + documentChildModel.getDocument_title());
        holder.mTxtDone.setText("" + documentChildModel.getUpload_title());

        // getUpload_title must not return null here. The comparison is case-sensitive, so "done"
        // takes the required branch.
        if (documentChildModel.getUpload_title().equals("Done")) {
            holder.mImgUploadEditBtn.setBackgroundResource(R.drawable.oie_transparent);
            holder.mTxtDone.setBackgroundResource(R.drawable.document_done_bg);
        } else {
            holder.mImgUploadEditBtn.setBackgroundResource(R.drawable.refresh_doc);
            holder.mTxtDone.setBackgroundResource(R.drawable.document_required_bg);
        }

        // The row handler and the button handler are separate. A tap on the button reaches only
        // the upload listener.
        holder.mLlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal text "null" and the empty string both count as having no document,
                // and the tap then does nothing. A null reference throws at the first equals call.
                if(!documentChildModel.getDocuments_url().equals("null") && !documentChildModel.getDocuments_url().isEmpty()){
                    IntentUtil.openWebView(mContext, documentChildModel.getDocuments_url(), 2);
                }
            }
        });

        // This fires for every status, including "Done", where the button only has a different
        // background.
        holder.mImgUploadEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setDocument(documentChildModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDetailsList.size();
    }

    class DocumentChildViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTxtSubTitle, mTxtDone;
        private LinearLayout mLlMain;
        private AppCompatImageButton mImgUploadEditBtn;
        private FrameLayout frameUpload;

        private DocumentChildViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtSubTitle = itemView.findViewById(R.id.txtSubTitle);
            mLlMain = itemView.findViewById(R.id.llDocument);
            mImgUploadEditBtn = itemView.findViewById(R.id.imgUploadBtn);
            mTxtDone = itemView.findViewById(R.id.txtDone);
            frameUpload = itemView.findViewById(R.id.frameUpload);
        }
    }

    /**
     * Set by the parent adapter on each bind.
     */
    public void setUploadDocumentListener(uploadDocumentListener listener) {
        this.listener = listener;
    }

    public interface uploadDocumentListener {
        void setDocument(DocumentChildModel documentChildModel);
    }
}
