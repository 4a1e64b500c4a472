/*
 * Runs the third signup step, a list of certificate rows where tapping any row lets the user
 * attach proof from the gallery, the camera or any file. initializeUIs fills the
 * CertificateRecyclerAdapter and wires the step buttons (indices 0 to 4, Previous 1, Next 3) to
 * indexListener3. A row tap arrives in setJobTitle, which asks for camera and storage permissions
 * through Dexter and shows a four-item action dialog. Each action starts an activity with its own
 * request code. onActivityResult uses that code to turn a returned image into a base64 string kept
 * in imageBase64, or a picked file into a base64 string that is only logged.
 */
package com.example.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.CertificateRecyclerAdapter;
import com.example.core.model.SelectJob;
import com.example.core.utils.FileUtil;
import com.example.core.utils.ImageUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the certificate adapter's listener so that row taps come back through setJobTitle.
 */
public class SignupStep3Fragment extends Fragment implements CertificateRecyclerAdapter.selectJobListener{

    private Button mBtnFirst,mBtnSecond,mBtnThird,mBtnFourth,mBtnFifth,mBtnNext,mBtnPrevious;
    private RecyclerView mRecyclerView;
    private indexListener3 listener;
    private CertificateRecyclerAdapter mAdapter;
    /**
     * Starts empty and is replaced by the base64 string of the latest gallery or camera image. A
     * file pick does not change it.
     */
    private String imageBase64 = "";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct, or one action's result would be handled as another's.
     */
    private int GALLERY = 1, CAMERA = 2, FILEMANAGER = 3;

    public static SignupStep3Fragment getInstance(Bundle bundle) {
        SignupStep3Fragment fragment = new SignupStep3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public SignupStep3Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_step3, container, false);
        initializeUIs(view);
        return view;
    }

    public void initializeUIs(View view){
        mBtnFirst  = view.findViewById(R.id.btnFirst);
        mBtnSecond  = view.findViewById(R.id.btnSecond);
        mBtnThird  = view.findViewById(R.id.btnThird);
        mBtnFourth  = view.findViewById(R.id.btnFourth);
        mBtnFifth  = view.findViewById(R.id.btnFifth);
        mRecyclerView  = view.findViewById(R.id.recyclerViewCertificate);
        mBtnNext  = view.findViewById(R.id.btnNext);
        mBtnPrevious  = view.findViewById(R.id.btnPrevious);

        // Five certificate rows, all unselected. The last three share one title, so those rows can
        // only be told apart by position.
        SelectJob selectJob = new SelectJob("Manual Handling",false);
        SelectJob selectJob2 = new SelectJob("Health & Safty",false);
        SelectJob selectJob3 = new SelectJob("Medical Administration",false);
        SelectJob selectJob4 = new SelectJob("Medical Administration",false);
        SelectJob selectJob5 = new SelectJob("Medical Administration",false);
        ArrayList<SelectJob> certificates = new ArrayList<SelectJob>();

        certificates.add(selectJob);
        certificates.add(selectJob2);
        certificates.add(selectJob3);
        certificates.add(selectJob4);
        certificates.add(selectJob5);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CertificateRecyclerAdapter(getActivity(), certificates);
        mRecyclerView.setAdapter(mAdapter);

        mBtnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstBtnOnclick();
            }
        });
        mBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondBtnOnclick();
            }
        });
        mBtnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdBtnOnclick();
            }
        });
        mBtnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourthBtnOnclick();
            }
        });
        mBtnFifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fifthBtnOnclick();
            }
        });
        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousBtnOnclick();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextBtnOnclick();
            }
        });
        // Registered after all clicks are wired. Until this call, row taps from the adapter have
        // no receiver.
        mAdapter.setJobListener(this);
    }

    /**
     * Step buttons send fixed indices 0 to 4 when a listener is present.
     */
    private void firstBtnOnclick() {
        if(listener!=null){
            listener.setIndex3(0);
        }
    }

    private void secondBtnOnclick() {
        if(listener!=null){
            listener.setIndex3(1);
        }
    }

    private void thirdBtnOnclick() {
        if(listener!=null){
            listener.setIndex3(2);
        }
    }

    private void fourthBtnOnclick() {
        if(listener!=null){
            listener.setIndex3(3);
        }
    }

    private void fifthBtnOnclick() {
        if(listener!=null){
            listener.setIndex3(4);
        }
    }

    /**
     * Next sends 3 and Previous sends 1, one step either side of this step's own index 2.
     */
    private void nextBtnOnclick(){
        if(listener!=null){
            listener.setIndex3(3);
        }
    }
    private void previousBtnOnclick(){
        if(listener!=null){
            listener.setIndex3(1);
        }
    }

    /**
     * Every row opens the same dialog. The position is not used, so the chosen image is not tied
     * to a particular certificate.
     */
    @Override
    public void setJobTitle(int position) {
        showPictureDialog();
    }
    private void showPictureDialog(){
        // The permission request is started and the dialog is built straight after it. The dialog
        // does not wait for the permission outcome.
        requestMultiplePermissions();
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera",
                "Select file manager ",
                "Cancel"};
        // The which value is the index into pictureDialogItems, so switch cases 0 to 3 must follow
        // that array's order. Reordering one without the other would run the wrong action.
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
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
    private void choosePhotoFromGallary() {
        // ACTION_PICK on the external images URI opens a picker whose result carries the chosen
        // image's content Uri in data.getData().
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap under the data
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    private void requestMultiplePermissions() {
        // Asks for camera plus both storage permissions in one request, and onSameThread delivers
        // the callbacks on the calling thread. The granted and permanently-denied branches are
        // empty, a rationale request simply continues, and only a Dexter error shows a toast.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancel is filtered out. Any other result code, not just RESULT_OK, falls through
        // to the handling below.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image through the content resolver, then re-encodes it as
                    // JPEG at quality 75 before the base64 step. An IOException leaves imageBase64
                    // at its previous value and shows a toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    imageBase64 = convertGalaryImageIntoBase64(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            // Called for its side effect of setting imageBase64. The returned Uri is not used
            // here.
            getImageUri(getActivity(), thumbnail);
        }else if(requestCode == FILEMANAGER) {
            Uri selectedFileUri = data.getData();
            // FileUtil maps the picked file's Uri to a path and reads it into base64. The result
            // is only written to the log under the tag path and is not stored.
            String path = FileUtil.getPath(getActivity(), selectedFileUri);
            String base64FromExtactFile = FileUtil.getBase64FromPath(path);
            Log.i("path", base64FromExtactFile);
        }

    }
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),FILEMANAGER);
        } catch (ActivityNotFoundException ex) {
            // When no installed app can handle the intent, startActivityForResult throws, and this
            // toast is shown instead.
            Toast.makeText(getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Compresses the bitmap in memory as JPEG at quality 75 and hands the bytes to
     * ImageUtil.createBase64Img, so the string length follows the JPEG size, not the bitmap's
     * pixel count.
     */
    public String convertGalaryImageIntoBase64(Bitmap bitmap){
        ByteArrayOutputStream imStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, imStream);
        byte[] b = imStream.toByteArray();
        return ImageUtil.createBase64Img(b);
    }
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // stores the image in the media store and returns its uri
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 here, unlike 75 for gallery picks, so a camera bitmap is stored in
        // imageBase64 without extra compression loss.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage encodes inImage itself, so the stored copy is not built from the quality-100
        // bytes above. Its display name is Title, with no description.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // also keeps the image as a base64 string
        byte[] b = bytes.toByteArray();
        imageBase64 = ImageUtil.createBase64Img(b);
        // insertImage gives null when the media store refuses the image (storage access denied).
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Sets the listener directly. A later onAttach to an activity that implements indexListener3
     * replaces it.
     */
    public void setListener(indexListener3 listener) {
        this.listener = listener;
    }
    public interface indexListener3 {
        public void setIndex3(int i);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // This catch takes any Exception and prints its stack trace. A host that does not
            // implement indexListener3 leaves the listener at its earlier value.
            listener = (indexListener3) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
