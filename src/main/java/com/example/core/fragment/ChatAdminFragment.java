/*
 * Shows the admins the signed-in user can chat with, built from two sources: an HTTP call that
 * returns admin ids and a Socket.IO "chatListRes" event that returns the chat list. When the view
 * is created, the fragment starts the HTTP fetch, opens the socket and registers its connect,
 * chat-list and connect-error listeners. Each chat-list response reports the unread count to the
 * host activity, then keeps only entries whose ids are in the admin id list and shows them sorted
 * by name. The list stays empty until both sources have arrived, so the id callback emits
 * "getChatList" again. Tapping an admin disconnects the socket and opens the message screen.
 */
package com.example.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.interfaces.Repository;
import com.example.backend.net.HttpImpl;
import com.example.core.R;
import com.example.core.adapter.AdminListRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.dialogue.AlertDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.AdminListModel;
import com.example.core.preference.UserPreference;
import com.example.core.socketiochatmanager.SocketManager;
import com.example.core.utils.ChatManagerUtil;
import com.example.core.utils.ErrorMessageManager;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Implements the adapter's getAdminIdListener so that taps on a row come back through setAdminId.
 */
public class ChatAdminFragment extends BaseFragment implements AdminListRecyclerAdapter.getAdminIdListener {
    private RecyclerView mRecyclerviewAdmin;
    private AdminListRecyclerAdapter mAdapter;
    private ProgressBar mProgressBarChat;
    private Socket mSocket;
    /**
     * Starts empty, so chat-list responses show nothing until the HTTP ids arrive; onNext replaces
     * the whole list rather than adding to it.
     */
    private ArrayList<Integer> mAdminIdList = new ArrayList<>();
    /**
     * Stays null when the host activity does not implement the interface, so every use checks for
     * null first.
     */
    private onUnreadCountListener onUnreadCountListener;

    public ChatAdminFragment() {
    }

    /**
     * Stores args as the fragment's arguments, so they are restored with the fragment.
     */
    public static ChatAdminFragment getInstance(Bundle args) {
        ChatAdminFragment fragment = new ChatAdminFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_chat_admin;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);
    }


    /**
     * Views are looked up before getAdminList because it shows mProgressBarChat at once. The
     * socket is created before logConnectErrors, which registers on mSocket.
     */
    private void initializeUIs(View view) {
        mRecyclerviewAdmin = view.findViewById(R.id.recyclerViewChat);
        mProgressBarChat = view.findViewById(R.id.progressBarChat);
        getAdminList();
        initSocketConnection();
        logConnectErrors();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerviewAdmin.setLayoutManager(mLayoutManager);
        mAdapter = new AdminListRecyclerAdapter(getActivity(), new ArrayList<AdminListModel>());
        mRecyclerviewAdmin.setAdapter(mAdapter);
        mAdapter.setAdminListListener(this);
    }


    /**
     * mSocket must be assigned here before getChatList and logConnectErrors add listeners to it.
     */
    private void initSocketConnection() {
        mSocket = SocketManager.initSocketConnection(getActivity());
        getChatList();
    }


    private void getChatList() {
        // The user and tenant ids are read once, when the listener is registered, and captured by
        // it; the subdomain is read again on each emit.
        int user_id = UserPreference.getInstance(getActivity()).getUser().getUser_id();
        int tenant_Id = UserPreference.getInstance(getActivity()).getTenantId();
        // The connect listener runs on every connect, so a reconnection asks for the chat list
        // again.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // getActivity() is null once the fragment is detached, and in that case the emit
                // is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSocket.emit("getChatList", user_id, tenant_Id, UserPreference.getInstance(getActivity()).getSubdoamin());
                        }
                    });
                }
            }
        });
        getChatListResponse();
    }


    private void getChatListResponse() {
        mSocket.on("chatListRes", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject chatList;
                            try {
                                // The payload is args[0] turned into a string; if that is not
                                // valid JSON, the JSONException is printed and the list stays as
                                // it was.
                                chatList = new JSONObject(args[0].toString());
                                // The progress bar is hidden only when the payload has a
                                // "chatList" array, so other payloads leave it showing.
                                if (chatList.optJSONArray("chatList") != null) {
                                    mProgressBarChat.setVisibility(View.GONE);
                                    JSONArray jArray = chatList.optJSONArray("chatList");
                                    // optInt gives 0 when "unreadCount" is missing, and that 0 is
                                    // still passed to the host.
                                    int unreadCount = chatList.optInt("unreadCount");
                                    if (onUnreadCountListener != null) {
                                        onUnreadCountListener.saveUnreadCounttData(unreadCount);
                                    }
                                    // Both lists must be non-empty. If the chat list arrives
                                    // before the HTTP ids, nothing is shown; the emit in onNext
                                    // then triggers a second response, and that one is shown.
                                    if (jArray.length() != 0 && mAdminIdList.size() != 0) {
                                        ArrayList<AdminListModel> mList = ChatManagerUtil.funcAdminList(jArray, mAdminIdList);
                                        Collections.sort(mList, new Comparator<AdminListModel>() {
                                            @Override
                                            public int compare(AdminListModel o1, AdminListModel o2) {
                                                // Case-insensitive order, so "alice" sorts before
                                                // "Bob".
                                                return o1.getName().compareToIgnoreCase(o2.getName());
                                            }
                                        });
                                        mAdapter.updateData(mList);
                                        mRecyclerviewAdmin.setAdapter(mAdapter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only logs connect errors; the progress bar and the list are not changed.
     */
    private void logConnectErrors() {
        mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i("error", "" + args);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the host does not implement onUnreadCountListener, the ClassCastException is
            // printed and the field keeps its earlier value, which is null on the first attach.
            onUnreadCountListener = ((onUnreadCountListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSocket is assigned in onViewCreated, so this relies on the view having been created.
        mSocket.disconnect();
    }


    private void getAdminList() {
        // Hidden again in onError, or by the first chat-list response that has a "chatList" array;
        // onNext does not hide it.
        mProgressBarChat.setVisibility(View.VISIBLE);
        HttpImpl.getInstance().getAdminList(new Repository<JsonObject>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                mProgressBarChat.setVisibility(View.GONE);
                if (e instanceof HttpException) {
                    HttpException error = (HttpException) e;
                    // With no error body there is nothing to parse, so the request fails without
                    // any dialog.
                    if (error.response().errorBody() == null) {
                        return;
                    }
                    // A 500 shows the generic message without reading the body.
                    if (error.code() == 500) {
                        AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                        return;
                    }
                    try {
                        String json = error.response().errorBody().string();
                        JSONObject errorBody = new JSONObject(json);
                        // getJSONObject throws when "error" is missing; that JSONException is
                        // caught below, and no dialog is shown.
                        JSONObject msgObject = errorBody.getJSONObject("error");
                        String error_message = msgObject.optString("message");
                        //classify the error
                        int messageType = ErrorMessageManager.funMessageType(errorBody);
                        // ErrorMessageManager sorts the body into types: 1 shows the
                        // account-deleted alert, 2 shows the session-timeout alert, and any other
                        // type shows the server's own message.
                        if (messageType == 1) {
                            AlertDialogue.showAlertTimeOut(getActivity(), "", StringConstant.ACCOUNT_DELETED_MESSAGE);
                        } else if (messageType == 2) {
                            AlertDialogue.showAlertTimeOut(getActivity(), StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
                        } else {
                            AlertDialogue.showAlertDialogue(getActivity(), "", error_message);
                        }
                    } catch (JSONException jsonException) {
                        jsonException.getMessage();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    AlertDialogue.showAlertDialogue(getActivity(), "", StringConstant.SOMETHING_WENT_WRONG);
                }
            }


            @Override
            public void onNext(JsonObject jsonObject) {
                // The ids are read from success.data.
                JsonObject responseAdminList = jsonObject.getAsJsonObject("success");
                try {
                    JSONObject json = new JSONObject(String.valueOf(responseAdminList));
                    JSONArray mArray = json.getJSONArray("data");
                    // An empty "data" array keeps the previous ids and sends no new request.
                    if (mArray.length() != 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Integer>>() {
                        }.getType();
                        // Gson reads the JSON array into integers; for example [3,7] makes admins
                        // 3 and 7 the only chat entries kept.
                        mAdminIdList = gson.fromJson(mArray.toString(), type);
                        // The chat list may have come before the ids: ask for it again.
                        mSocket.emit("getChatList", UserPreference.getInstance(getActivity()).getUser().getUser_id(), UserPreference.getInstance(getActivity()).getTenantId(), UserPreference.getInstance(getActivity()).getSubdoamin());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, UserPreference.getInstance(getActivity()).getSubdoamin());
    }

    @Override
    public void setAdminId(String name, int id, String image) {
        mSocket.disconnect();
        IntentUtil.openChatMessageScreen(getActivity(), name, id, image);
    }


    /**
     * Implemented by the host activity to receive the unread count from each chat-list response.
     */
    public interface onUnreadCountListener {
        void saveUnreadCounttData(int unreadCount);
    }


}
