/*
 * Shows a web page or document in a WebView under a title bar, taking the "url" and "type" extras
 * from the launching intent. A type of 1 loads the url as given under a forgot-password title. Any
 * other type treats the url as a document: image endings are zoomed out to fit, and other files
 * are wrapped in an embedded viewer url. One WebViewClient keeps every navigation inside the view
 * and closes the screen with RESULT_OK once the login link is reached; the back frame closes it
 * the same way.
 */
package com.example.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.core.R;
import com.example.core.constant.StringConstant;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Progress indicator from the layout; the client callbacks below only ever hide it.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initUI();
    }

    /**
     * Wires the views and decides the final url, then installs the client before loadUrl so the
     * first load already goes through it.
     */
    public void initUI() {

        final WebView webView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        FrameLayout framBack = findViewById(R.id.framBack);
        TextView txtTitle = findViewById(R.id.txtTitle);
        framBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWebView();
            }
        });
        // Outside type 1 the url extra is required, because its last four characters are read
        // below; a null or shorter string throws there.
        String url = getIntent().getStringExtra("url");
        int type = getIntent().getIntExtra("type",0);
        if (type == 1) {// 1 condition for forget password link redirection
            txtTitle.setText("Forgot Password");
        } else {
            txtTitle.setText("Document View");
            // Takes the last four characters, so "photo.jpeg" gives "jpeg" and "scan.png" gives
            // ".png"; that is why jpeg is compared without its dot.
            String extension = url.substring(url.length() - 4);
            if (extension.equals("jpeg") || extension.equals(".png") || extension.equals(".jpg") || extension.equals(".gif")) {
                // Scale 1 with a wide viewport and overview mode fits the whole image on screen,
                // and the built-in zoom controls let the user enlarge it.
                webView.setInitialScale(1);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
            } else {
                // Any other file is opened through the Google Docs viewer, with the target url
                // encoded as one parameter, so its own query stays with it.
                url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if (url.equals(StringConstant.LOGIN_URL_LINK)) {
                    finishWebView();
                }

                mProgressBar.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());

                if (request.getUrl().toString().equals(StringConstant.LOGIN_URL_LINK)) {
                    finishWebView();
                }
                mProgressBar.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                mProgressBar.setVisibility(View.GONE);
                super.onReceivedSslError(view, handler, error);
                final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage("Error SSL certificate invalid");

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Loads the url chosen above, which is the viewer-wrapped one for non-image documents.
        webView.loadUrl(url);
    }

    /**
     * Returns RESULT_OK with an empty Intent, so a caller waiting for a result sees the same
     * outcome whether the back frame or the login link closed the screen.
     */
    private void finishWebView() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
