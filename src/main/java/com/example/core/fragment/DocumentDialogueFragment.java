/*
 * A bottom sheet for uploading or updating one document. The choose button offers camera, gallery
 * or file chooser, and each returns through onActivityResult, which stores the chosen File in
 * mFile. Tapping a date field opens a picker that writes back "yyyy-MM-dd". Upload checks the
 * connection and sends the candidate id, document id, file (possibly null), dates and description
 * in one call. On success the sheet closes, the listener's setDocument runs and the server's
 * message is shown. On failure the button is enabled again and the error is reported.
 */
package com.example.core.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.model.DocumentChildModel;
import com.example.core.preference.UserPreference;
import com.example.core.utils.FileUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Bottom sheet that uploads one document: a file (camera, gallery or file chooser), its issue and
 * expiry dates and a description. Without a new file only the details are sent. On success the
 * listener is told, so the list reloads.
 */
public class DocumentDialogueFragment extends BottomSheetDialogFragment {

    /**
     * The host implements this to reload the document list once an upload succeeds.
     */
    public interface upDateDocumentListener {
        void setDocument();
    }

    private static final String DOCUMENT = "document";
    /**
     * These request codes tell onActivityResult which picker a result came from.
     */
    private static final int CAMERA = 1, GALLERY = 2, FILEMANAGER = 3;

    private DocumentChildModel mDocument;
    private upDateDocumentListener mListener;
    private File mFile;
    private TextView mTxtFileName;
    private TextView mTxtIssueDate;
    private TextView mTxtExpiryDate;
    private EditText mEtDescription;
    private ProgressBar mProgressBar;
    private Button mBtnUpload;

    /**
     * The model goes both into a field and into the arguments. The listener goes only into the
     * field.
     */
    public static DocumentDialogueFragment getInstance(DocumentChildModel model, upDateDocumentListener listener) {
        DocumentDialogueFragment fragment = new DocumentDialogueFragment();
        fragment.mDocument = model;
        fragment.mListener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable(DOCUMENT, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates keeps only its arguments; the host then listens.
        if (mDocument == null && getArguments() != null) {
            mDocument = (DocumentChildModel) getArguments().getSerializable(DOCUMENT);
        }
        if (mListener == null && getActivity() instanceof upDateDocumentListener) {
            mListener = (upDateDocumentListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_dialogue, container, false);
        TextView txtDocumentName = view.findViewById(R.id.txtDocumentName);
        mTxtFileName = view.findViewById(R.id.txtFileName);
        mTxtIssueDate = view.findViewById(R.id.txtIssueDate);
        mTxtExpiryDate = view.findViewById(R.id.txtExpiryDate);
        mEtDescription = view.findViewById(R.id.etDescription);
        mProgressBar = view.findViewById(R.id.progressBarUpload);
        mBtnUpload = view.findViewById(R.id.btnUpload);

        txtDocumentName.setText("" + mDocument.getDocument_title());
        mTxtIssueDate.setText(knownValue(mDocument.getIssue_date()));
        mTxtExpiryDate.setText(knownValue(mDocument.getExpiry_date()));
        mEtDescription.setText(knownValue(mDocument.getDescription()));

        view.findViewById(R.id.btnChooseFile).setOnClickListener(v -> showPictureDialog());
        mTxtIssueDate.setOnClickListener(v -> showDatePicker(mTxtIssueDate));
        mTxtExpiryDate.setOnClickListener(v -> showDatePicker(mTxtExpiryDate));
        view.findViewById(R.id.txtCancel).setOnClickListener(v -> dismiss());
        mBtnUpload.setOnClickListener(v -> uploadDocument());
        return view;
    }

    /** The server sends a missing value as null, which reads as the text "null". */
    private static String knownValue(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    private void showPictureDialog() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"Take photo", "Choose from gallery", "Choose from files", "Cancel"}, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            takePhotoFromCamera();
                            break;
                        case 1:
                            startPicker(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                            break;
                        case 2:
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf", "application/msword"});
                            startPicker(Intent.createChooser(intent, "ChooseFile"), FILEMANAGER);
                            break;
                        default:
                            dialog.cancel();
                            break;
                    }
                })
                .show();
    }

    private void takePhotoFromCamera() {
        // When camera permission is already granted, the permission request is skipped.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            return;
        }
        Dexter.withContext(getActivity())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getActivity(), "Camera permission is needed to take a photo", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request goes straight back to the system dialog without showing the
                        // app's own rationale.
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            // With no app able to handle the intent, the user gets a toast instead of a crash.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No app found to choose a file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early and keeps any file chosen before.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = null;
        if (requestCode == CAMERA) {
            // Without an output URI the camera returns only a small bitmap in "data".
            Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            // The bitmap is written to a file through FileUtil.saveImages, with the document id as
            // part of its arguments.
            file = FileUtil.saveImages(getActivity(), bitmap, "document", String.valueOf(mDocument.getId()));
        } else if (requestCode == GALLERY || requestCode == FILEMANAGER) {
            // When FileUtil.getPath returns null for the URI, no File is built and the failure
            // toast is shown.
            String path = FileUtil.getPath(getActivity(), data.getData());
            file = path == null ? null : new File(path);
        }
        if (file != null) {
            mFile = file;
            mTxtFileName.setText(file.getName());
        } else {
            Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens on the field's date ("yyyy-MM-dd"), or today when it has none, and writes the pick back. */
    private void showDatePicker(TextView target) {
        // Locale.ENGLISH keeps the digits in the date text ASCII whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            // Empty or unparsable text throws ParseException, so the calendar keeps today's date.
            calendar.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // no date yet: today
        }
        new DatePickerDialog(getActivity(), (picker, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // The picker's month is 0-based, which matches Calendar.set, so it is passed on
            // unchanged.
            picked.set(year, month, dayOfMonth);
            target.setText(format.format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void uploadDocument() {
        // The Activity is captured now, so the callbacks can still show dialogs after the sheet is
        // dismissed.
        final Context context = getActivity();
        if (!NetUtils.isConnected(context)) {
            AlertDialogue.showInternetAlertDialogue(context);
            return;
        }
        // A document never uploaded needs a file; one already there may change its details only.
        if (mFile == null && !"Done".equals(mDocument.getUpload_title())) {
            AlertDialogue.showAlertDialogue(context, "", "Please choose a file to upload");
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Disabling the button blocks a second upload while one is running. Only onError enables
        // it again; on success the sheet closes.
        mBtnUpload.setEnabled(false);
        String token = StringConstant.BEARER + UserPreference.getInstance(context).getToken();
        int candidateId = UserPreference.getInstance(context).getUser().getCandidate_id();
        // HttpImpl sends its 7th, 8th and 9th arguments as issue_date, expiry_date and description.
        HttpImpl.getInstance().newuploadDocument(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
                // onComplete also hides the bar, covering a stream that ends without onNext.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mProgressBar.setVisibility(View.GONE);
                mBtnUpload.setEnabled(true);
                AlertDialogue.showRequestError(context, e);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mProgressBar.setVisibility(View.GONE);
                String message = "";
                try {
                    // The message stays empty if "success" cannot be parsed, and the final dialog
                    // then shows no text.
                    message = new JSONObject(jsonObject.getAsJsonObject("success").toString()).optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // dismiss() needs the fragment to still be attached. The sheet can be closed with
                // Cancel while the request runs.
                if (isAdded()) {
                    dismiss();
                }
                if (mListener != null) {
                    mListener.setDocument();
                }
                // This uses the Activity context captured earlier, because the sheet has just been
                // dismissed.
                AlertDialogue.showAlertDialogue(context, "", message);
            }
        }, token, String.valueOf(candidateId), String.valueOf(mDocument.getId()), mFile,
                UserPreference.getInstance(context).getSubdoamin(),
                mTxtIssueDate.getText().toString(), mTxtExpiryDate.getText().toString(), mEtDescription.getText().toString());
    }
}
