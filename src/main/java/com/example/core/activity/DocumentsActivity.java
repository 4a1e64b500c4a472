/*
 * Shows the logged-in candidate's documents in a list and lets the user update one. On creation it
 * wires the back button, attaches an empty DocumentRecyclerAdapter, loads the list through
 * HttpImpl when a connection is present, and asks for camera and storage permissions if any is
 * missing. When the adapter reports a document through setDocument, a DocumentDialogueFragment
 * opens; when that dialog reports an update, getDocumentList runs again and the adapter data is
 * replaced. Separate helpers start the camera, the gallery or a file chooser, each with its own
 * request code.
 */
package com.example.core.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.backend.util.NetUtils;
import com.example.core.R;
import com.example.core.adapter.DocumentRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.fragment.DocumentDialogueFragment;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.DocumentChildModel;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;
import com.example.core.utils.UserManagerUtil;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Implements both listener interfaces so the adapter and the document dialog can call back into
 * this activity; each callback ends in opening the dialog or reloading the list.
 */
public class DocumentsActivity extends AppCompatActivity implements DocumentRecyclerAdapter.getDocumentIdListener, DocumentDialogueFragment.upDateDocumentListener {
    private DocumentRecyclerAdapter mDocumentAdapter;
    private ProgressBar mPrgressBar;
    /**
     * Request codes handed to startActivityForResult so a returned result can be told apart by its
     * source: 1 for the gallery, 2 for the camera, 3 for the file chooser.
     */
    private int GALLERY = 1, CAMERA = 2, FILEMANAGER = 3;
    private File documentFile;
    /**
     * Category id of the document last passed to setDocument by the adapter; each call overwrites
     * it.
     */
    private int documentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        initializeUIs();
    }

    //User-defined method section.
    public void initializeUIs() {
        FrameLayout framBack = findViewById(R.id.framBack);
        RecyclerView recyclerDocument = findViewById(R.id.recyclerViewDocument);
        mPrgressBar = findViewById(R.id.progresBarDocument);
        framBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclick();
            }
        });
        recyclerDocument.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and is filled later through updateData when the
        // API responds.
        mDocumentAdapter = new DocumentRecyclerAdapter(this, new ArrayList<>());
        recyclerDocument.setAdapter(mDocumentAdapter);
        mDocumentAdapter.notifyDataSetChanged();
        // Registering this activity as the adapter's listener routes document selections to
        // setDocument(DocumentChildModel).
        mDocumentAdapter.setUploadDocumentListener(this);
        // The list is fetched only with a connection; otherwise just the internet alert is shown
        // and the list stays empty.
        if (NetUtils.isConnected(this)) {
            getDocumentList();
        } else {
            AlertDialogue.showInternetAlertDialogue(this);
        }
        // The permission check runs whether or not the device is online.
        checkPermission();
    }

    //Get document list using API
    private void getDocumentList() {
        // The progress bar is shown before the login check; onComplete, onError or onNext hides it
        // again.
        mPrgressBar.setVisibility(View.VISIBLE);
        // The request is made only for a logged-in user, since candidate id, token and subdomain
        // all come from the stored preferences.
        if (UserPreference.getInstance(this).isUserLoggedIn()) {
            int candidate_id = UserPreference.getInstance(this).getUser().getCandidate_id();
            // The stored token is prefixed with StringConstant.BEARER to form the token value
            // passed to getDocumentList.
            String bearerToken = StringConstant.BEARER + UserPreference.getInstance(this).getToken();
            HttpImpl.getInstance().getDocumentList(new Repository<JsonObject>() {


                @Override
                public void onComplete() {
                    mPrgressBar.setVisibility(View.GONE); // hide the progress
                }


                @Override
                public void onError(Throwable e) {
                    mPrgressBar.setVisibility(View.GONE); // hide the progress
                    // HTTP errors are split by status: 500 shows the generic message, and any
                    // other code is read as a JSON error body. Any throwable that is not an
                    // HttpException also shows the generic message.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 500) {
                            AlertDialogue.showAlertDialogue(DocumentsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                        } else {
                            try {
                                // A body that can't be parsed shows the generic message; one that
                                // can't be read shows nothing.
                                String repsonseBody = ((HttpException) e).response().errorBody().string();
                                JSONObject jObjError = new JSONObject(repsonseBody);
                                // optString gives an empty string when error has no message.
                                // getJSONObject throws JSONException when error itself is missing,
                                // which leads to the generic message.
                                String strMessage = jObjError.getJSONObject("error").optString("message");
                                // funMessageType classifies the error body: 1 shows the
                                // account-deleted alert, 2 the session-timeout alert, and anything
                                // else the server's own message.
                                int iMsgStatus = ErrorMessageManager.funMessageType(jObjError);
                                if (iMsgStatus == 1) {
                                    AlertDialogue.showAlertTimeOut(DocumentsActivity.this, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                                } else if (iMsgStatus == 2) {
                                    AlertDialogue.showAlertTimeOut(DocumentsActivity.this, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                                } else {
                                    AlertDialogue.showAlertDialogue(DocumentsActivity.this, "", strMessage);
                                }


                            } catch (JSONException json) {
                                AlertDialogue.showAlertDialogue(DocumentsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    } else {
                        AlertDialogue.showAlertDialogue(DocumentsActivity.this, "", StringConstant.SOMETHING_WENT_WRONG);
                    }

                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    // Expects {"success":{"data":[...]}}. The Gson tree is re-serialized to
                    // org.json for UserManagerUtil. An empty array empties the list and shows an
                    // alert.
                    JsonObject successObject = jsonObject.getAsJsonObject("success");
                    try {
                        JSONObject jObj = new JSONObject(successObject.toString());
                        JSONArray mainArray = jObj.getJSONArray("data");
                        if (mainArray.length() != 0) {
                            //Update adapter data here...
                            mDocumentAdapter.updateData(UserManagerUtil.funcDocumentCustomList(mainArray));
                        } else {
                            mDocumentAdapter.updateData(new ArrayList<>());
                            AlertDialogue.showAlertDialogue(DocumentsActivity.this, "", "No document list found");
                        }

                    } catch (JSONException e) {
                        // A malformed success body is only logged; the adapter is not updated, so
                        // it keeps its previous contents.
                        e.printStackTrace();
                    }
                    // The progress is hidden here as well as in onComplete, so it disappears even
                    // when parsing fails.
                    mPrgressBar.setVisibility(View.GONE); // hide the progress

                }
            }, bearerToken, String.valueOf(candidate_id), UserPreference.getInstance(this).getSubdoamin());
        }
    }

    //FrameLayout back onclick
    private void backFrameOnclick() {
        finishActivity();
    }

    //Finish Activity
    public void finishActivity() {
        // RESULT_OK with an empty Intent tells the starting activity the screen closed normally;
        // no data is returned.
        setResult(RESULT_OK, new Intent());
        finish();

    }

    @Override
    public void setDocument(DocumentChildModel documentChildModel) {
        documentId = documentChildModel.getDocument_category_id();
        // The dialog gets its own listener that reloads the list, so a change saved in the dialog
        // shows up here.
        IntentUtil.showDocumentDialog(getSupportFragmentManager(), documentChildModel, new DocumentDialogueFragment.upDateDocumentListener() {
            @Override
            public void setDocument() {
                getDocumentList();
            }
        });

    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        // The indices delivered to onClick follow the array order, so reordering the labels means
        // reordering the switch cases too.
        pictureDialog.setItems(new String[]{"Take photo", "Choose from gallery", "Choose from files", "Cancel"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoFromCamera();
                                break;
                            case 1:
                                choosePhotoFromGallary();
                                break;
                            case 2:
                                showFileChooser();
                                break;
                            case 3:
                                dialog.cancel();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    //check the runpermission here..
    private void checkPermission() {
        // If any one of the three permissions is missing, all three are requested together.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestMultiplePermissions();
        }
    }

    //choose photo from gallary...
    private void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // ACTION_PICK on the external images URI lets the user pick an image; the result comes
        // back with request code GALLERY.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the result
        // extras; the result comes back with request code CAMERA.
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Requesting multiple permissions (camera and storage) at once
     * This uses multiple permission model from dexter
     * On permanent denial does not ask again
     */
    private void requestMultiplePermissions() {
        // Dexter requests the three permissions in one call and reports the combined outcome to
        // the listener.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        report.areAllPermissionsGranted();

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // The system no longer asks, so asking again would only loop; the
                            // user can grant them in the app's settings.
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token goes straight on to the system prompt without
                        // showing a rationale first.
                        token.continuePermissionRequest();

                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                    }
                })
                .onSameThread()
                .check();
    }

    private void showFileChooser() {
        String[] mimeTypes =
                {"image/*",    // .jpg, .jpeg, .png, .gif, etc.
                        "application/pdf",    // .pdf
                        "application/msword" // .doc
                };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // To search the local storage only
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            // Explicitly specify MIME types when possible
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {

            StringBuilder mimeTypesStr = new StringBuilder();
            int mimeTypesLength = mimeTypes.length;
            for (int i = 0; i < mimeTypesLength; ++i) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));

        }
        // createChooser lets the user pick which app serves the request; the result arrives with
        // request code FILEMANAGER.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), FILEMANAGER);
    }

    /**
     * Called through the upDateDocumentListener interface; like the dialog's own listener, it
     * reloads the document list.
     */
    @Override
    public void setDocument() {
        getDocumentList();
    }
}
