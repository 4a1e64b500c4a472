/*
 * A paged, scrolling list of the signed-in candidate's notifications. onCreate loads the first
 * page behind a progress bar. Later pages are requested when the last row scrolls into view, with
 * a loading row shown in the list meanwhile. currentPage, lastPage and isLoading are shared by the
 * scroll listener and the request callbacks, and together they decide whether another page may be
 * fetched. Tapping a row, deleting one row and deleting all rows each call the server through
 * HttpImpl. The list changes only after a successful reply, and failures go through
 * AlertDialogue.showRequestError.
 */
package com.example.core.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.core.R;
import com.example.core.adapter.NotificationRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.NotificationModel;
import com.example.core.preference.UserPreference;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The candidate's notifications, newest first, a page at a time: the next page is asked for when
 * the last row comes into view. A tap marks one viewed and opens what it is about; each row can be
 * deleted, and all of them at once.
 */
public class NotificationActivity extends AppCompatActivity implements NotificationRecyclerAdapter.selectNotificationPosition {
    private NotificationRecyclerAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mTxtNoNotification;
    /**
     * currentPage is the last page loaded, with 0 meaning none. lastPage starts at 1 so the first
     * request is allowed. It is then replaced by the server's last_page.
     */
    private int currentPage = 0, lastPage = 1;
    /**
     * Set for the whole time a request is in flight. onScrolled fires many times while scrolling,
     * and this flag stops it from sending the same page twice.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mProgressBar = findViewById(R.id.progressBarNotification);
        mTxtNoNotification = findViewById(R.id.txtNoNotification);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewNotification);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new NotificationRecyclerAdapter(this, new ArrayList<>());
        mAdapter.setOnNotificationClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // All three must hold: no request running, pages left, and the last adapter
                // position visible. For example, with currentPage 1 and lastPage 3, reaching the
                // bottom row requests page 2.
                if (!isLoading && currentPage < lastPage
                        && layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // The loading row is added before the request. The callbacks remove it only
                    // when page > 1, because the first page shows the progress bar instead.
                    mAdapter.addLoading();
                    getNotifications();
                }
            }
        });
        findViewById(R.id.framBack).setOnClickListener(v -> IntentUtil.finishActivity(this));
        findViewById(R.id.txtClearAll).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.notification_delete_all_confirm)
                .setPositiveButton(R.string.notification_yes, (dialog, which) -> deleteAllNotifications())
                .setNegativeButton(R.string.notification_no, null).show());
        mProgressBar.setVisibility(View.VISIBLE);
        getNotifications();
    }

    private String bearerToken() {
        return StringConstant.BEARER + UserPreference.getInstance(this).getToken();
    }

    private String subdomain() {
        return UserPreference.getInstance(this).getSubdoamin();
    }

    // Asks for the page after the last one shown.
    private void getNotifications() {
        isLoading = true;
        // page is captured here so that both callbacks refer to the page this request asked for,
        // whatever currentPage holds by then.
        int page = currentPage + 1;
        HttpImpl.getInstance().getNotifications(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                if (page > 1) mAdapter.removeLoading();
                // Scrolling to the end again asks for the same page again.
                lastPage = currentPage;
                showError(e);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                mProgressBar.setVisibility(View.GONE);
                if (page > 1) mAdapter.removeLoading();
                try {
                    JSONObject success = new JSONObject(jsonObject.getAsJsonObject("success").toString());
                    // currentPage moves forward only once a reply has arrived. After a failure,
                    // the same page is requested again.
                    currentPage = page;
                    // When last_page is missing, it defaults to the page just loaded, so no
                    // further pages are requested.
                    lastPage = success.optInt("last_page", page);
                    JSONArray data = success.getJSONArray("data");
                    ArrayList<NotificationModel> list = new ArrayList<>();
                    // Missing fields fall back to the opt* defaults: 0 for ints, "" for strings
                    // and false for is_read.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        NotificationModel model = new NotificationModel();
                        model.setNotificationId(item.optInt("id"));
                        model.setNotification_type(item.optString("notification_type"));
                        model.setText(item.optString("text"));
                        model.setObject_date(item.optString("object_date"));
                        model.setNotificationRead(item.optBoolean("is_read"));
                        model.setRead_at(item.optString("read_at"));
                        model.setVacancy_assigned_id(item.optInt("vacancy_assigned_id"));
                        list.add(model);
                    }
                    mAdapter.addNotifications(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty-list text follows the adapter's row count after each page is appended.
                mTxtNoNotification.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                isLoading = false;
            }
        }, bearerToken(), String.valueOf(UserPreference.getInstance(this).getUser().getCandidate_id()), subdomain(), page);
    }

    @Override
    public void onClickNotification(int notificationType, int notificationId, int vacancyAssignId, String readAt, String notification_type, NotificationModel notificationModel) {
        // The view request is sent only for unread rows. The row is marked read only when the
        // server succeeds, and navigation below does not wait for it.
        if (!notificationModel.isNotificationRead()) {
            HttpImpl.getInstance().viewNotifications(new Repository<Object>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    notificationModel.setNotificationRead(true);
                    mAdapter.notifyDataSetChanged();
                }
            }, bearerToken(), notificationId, subdomain());
        }
        // notificationType 1 and 2 both open the vacancy week details, differing in the type
        // argument and the last argument (0 or 1). Any other type opens the document screen.
        if (notificationType == 1) {
            IntentUtil.openVacancyWeekDetailsById(this, 1, notificationId, vacancyAssignId, true, 0);
        } else if (notificationType == 2) {
            IntentUtil.openVacancyWeekDetailsById(this, 2, notificationId, vacancyAssignId, true, 1);
        } else {
            IntentUtil.openDocumentScreen(this);
        }
    }

    @Override
    public void onClickDeleteNotificationById(int notificationId, int position) {
        HttpImpl.getInstance().deleteNotifications(new Repository<Object>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(Object o) {
                // Found by id: rows above it may have gone since it was bound.
                ArrayList<NotificationModel> list = mAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getNotificationId() == notificationId) {
                        mAdapter.removeNotificationByIndex(i);
                        break;
                    }
                }
                mTxtNoNotification.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, bearerToken(), notificationId, subdomain());
    }

    private void deleteAllNotifications() {
        HttpImpl.getInstance().deleteAllNotifications(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                // Clearing the rows alone would let the scroll listener fetch further pages.
                // Setting lastPage to currentPage stops that.
                mAdapter.removeAllNotifications();
                lastPage = currentPage;
                mTxtNoNotification.setVisibility(View.VISIBLE);
            }
        }, bearerToken(), UserPreference.getInstance(this).getUser().getUser_id(), subdomain());
    }

    /**
     * The progress bar is hidden first, because a failed first page would otherwise keep it
     * spinning.
     */
    private void showError(Throwable e) {
        mProgressBar.setVisibility(View.GONE);
        AlertDialogue.showRequestError(this, e);
    }
}
