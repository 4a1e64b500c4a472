package com.example.core.fragment;

import android.os.Bundle;

import com.example.core.model.DocumentChildModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Uploads one document: to be completed (skeleton so callers compile). */
public class DocumentDialogueFragment extends BottomSheetDialogFragment {

    public interface upDateDocumentListener {
        void setDocument();
    }

    private DocumentChildModel mDocument;
    private upDateDocumentListener mListener;

    public static DocumentDialogueFragment getInstance(DocumentChildModel model, upDateDocumentListener listener) {
        DocumentDialogueFragment fragment = new DocumentDialogueFragment();
        fragment.mDocument = model;
        fragment.mListener = listener;
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
