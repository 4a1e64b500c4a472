/*
 * Runs a one-to-one chat between the logged-in user and an admin over a Socket.IO connection
 * obtained from SocketManager. onCreate reads admin_id, name and socket_id from the intent, builds
 * the views and registers three listeners in a fixed chain. On each connect it emits "getMessages"
 * for the user pair and hides the spinner. "getMessagesResponse" replaces the shown list with
 * history when the history is longer, and "addMessageResponse" appends incoming messages. Sending
 * emits "addMessage" and appends the message locally at once, and tapping the input emits
 * "typing". mPreviousMessageList is the shared state that updateUI pushes to the adapter, and the
 * socket is disconnected on back, finish and destroy.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.MessageAdapter;
import com.example.core.model.ChatMessageModel;
import com.example.core.preference.UserPreference;
import com.example.core.socketiochatmanager.SocketManager;
import com.example.core.utils.ChatManagerUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.StringUtil;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private MessageAdapter mMessageAdapter;
    private AppCompatEditText mEtMessage;
    private ProgressBar mProgressBar;

    LinearLayoutManager layoutManager;
    /**
     * Index of the newest message; updateUI scrolls to one past it.
     */
    int lastIndexPosition;
    /**
     * The list on screen. History replaces it as a whole, while sent and received messages are
     * appended to it.
     */
    ArrayList<ChatMessageModel> mPreviousMessageList = new ArrayList<>();

    /**
     * These three are static, so every instance of this activity shares them; each onCreate
     * overwrites admin_id and socket_id, and getMessageResponse rewrites the request's two ids.
     */
    static JSONObject jsonObject = new JSONObject();
    static int admin_id;
    static String socket_id;

    private Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        initializeUIs();
    }

    private void initializeUIs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Falls back to 0 when the intent carries no admin_id.
        admin_id = getIntent().getIntExtra("admin_id", 0);
        String name = getIntent().getStringExtra("name");
        socket_id = getIntent().getStringExtra("socket_id");

        mEtMessage = findViewById(R.id.etTypeMessage);
        AppCompatImageButton mImgBtnSendMessage = findViewById(R.id.imgBtnSendMessage);
        mRecyclerView = findViewById(R.id.recyclerViewMessage);
        AppCompatTextView mTxtSenderName = findViewById(R.id.txtSenderName);
        FrameLayout mframeBack = findViewById(R.id.frameBack);
        mProgressBar = findViewById(R.id.progressBar);
        mTxtSenderName.setText("" + StringUtil.toTitleCase(name));
        // The listeners are registered here, before the adapter and layout manager below are
        // assigned; their handlers reach those fields only inside runOnUiThread.
        initSocketConnection();

        mImgBtnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSend();
            }
        });
        mframeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // Stays visible until the connect handler hides it after requesting history.
        mProgressBar.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; updateUI supplies the data later.
        mMessageAdapter = new MessageAdapter(ChatMessageActivity.this, new ArrayList<>());
        mRecyclerView.setAdapter(mMessageAdapter);
        // Fires once per tap on the input field, not once per keystroke.
        mEtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypingMessage();
            }
        });
    }

    /**
     * Returns RESULT_OK with an empty intent and disconnects before finishing; onDestroy then
     * calls disconnect again.
     */
    public void finishActivity() {
        setResult(AppCompatActivity.RESULT_OK, new Intent());
        mSocket.disconnect();
        finish();
    }

    private void initSocketConnection() {
        // mSocket must be assigned before getMessageResponse, because that method registers
        // listeners on it.
        mSocket = SocketManager.initSocketConnection(this);
        getMessageResponse();
    }


    public void getMessageResponse() {
        int user_id = UserPreference.getInstance(this).getUser().getUser_id();
        try {
            // The same static request object is sent on every connect, so it always carries the
            // pair set at the latest onCreate.
            jsonObject.put("fromUserId", user_id);
            jsonObject.put("toUserId", admin_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // History is requested each time the connect event fires. The response listeners are
        // registered once, here, so a reconnect does not add them again.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mSocket.emit("getMessages", jsonObject);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
        getClientMessageResponse();
    }

    private void getClientMessageResponse() {
        // Passed with the history array to ChatManagerUtil.funcChatMessages.
        int userId = UserPreference.getInstance(this).getUser().getUser_id();
        mSocket.on("getMessagesResponse", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result;
                        try {
                            // The first event argument is turned into text and parsed; a
                            // JSONException is only printed and the list stays as it was.
                            result = new JSONObject(args[0].toString());
                            // optJSONArray yields null when "result" is missing or is not an
                            // array, and that value is passed on unchanged.
                            JSONArray jsonArray = result.optJSONArray("result");
                            ArrayList<ChatMessageModel> list = ChatManagerUtil.funcChatMessages(jsonArray, userId);
                            // Refreshes the view with the list currently held, before the history
                            // is compared.
                            updateUI();
                            if (list.size() != 0) {
                                // History wins only when it is longer. For example, with 3
                                // messages held (2 from history and 1 just sent), a history of 3
                                // keeps the local list and a history of 4 replaces it.
                                if (list.size() > mPreviousMessageList.size()) {
                                    mPreviousMessageList = list;
                                    lastIndexPosition = mPreviousMessageList.size() - 1;
                                    updateUI();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        // The listener for incoming messages is added right after the history listener.
        addNewsMessages();
    }

    /**
     * Pushes mPreviousMessageList into the adapter, sets the adapter on the view again and, for a
     * non-empty list, scrolls to lastIndexPosition + 1. For example, 5 messages give index 4 and a
     * scroll target of 5. Stacking from the end keeps the newest messages at the bottom.
     */
    private void updateUI() {
        mMessageAdapter.updateData(mPreviousMessageList);
        mRecyclerView.setAdapter(mMessageAdapter);
        if (mPreviousMessageList.size() != 0) {
            mRecyclerView.smoothScrollToPosition(lastIndexPosition + 1);
            mMessageAdapter.notifyDataSetChanged();
        }
        layoutManager.setStackFromEnd(true);
    }

    private void addNewsMessages() {
        // to Update the chat list on receiving Message from Admin
        mSocket.on("addMessageResponse", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result;
                        try {
                            result = new JSONObject(args[0].toString());
                            // The payload is converted by funcSenderChatMessages, and only a
                            // non-empty result is appended.
                            ArrayList<ChatMessageModel> list = ChatManagerUtil.funcSenderChatMessages(result);
                            if (list.size() != 0) {
                                mPreviousMessageList.addAll(list);
                                lastIndexPosition = mPreviousMessageList.size() - 1;
                                updateUI();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // add message
    private void attemptSend() {
        // The time comes from DateUtil's UTC conversion, while the date is the local calendar date
        // in the yyyy-MM-dd pattern.
        String time = DateUtil.funConvertLocalToUTCTimeformat();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String message = mEtMessage.getText().toString().trim();

        // A message that is empty after trimming is ignored, and the field is cleared only when
        // something is sent.
        if (!TextUtils.isEmpty(message)) {
            mEtMessage.setText("");
            int user_id = UserPreference.getInstance(this).getUser().getUser_id();
            // add new message on own recycler view
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "text");
                jsonObject.put("fileFormat", "");
                jsonObject.put("filePath", "");
                jsonObject.put("fromUserId", user_id);
                jsonObject.put("toUserId", admin_id);
                jsonObject.put("message", message);
                jsonObject.put("time", time);
                jsonObject.put("date", date);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mSocket.emit("addMessage", jsonObject);
            // The sent message is shown at once, built from the same JSON that was emitted,
            // without waiting for any server reply.
            ArrayList<ChatMessageModel> list = ChatManagerUtil.funcUserChatMessages(jsonObject);
            mPreviousMessageList.addAll(list);
            lastIndexPosition = mPreviousMessageList.size() - 1;
            updateUI();
        }
    }
    //show typing status

    private void showTypingMessage() {
        // The typing payload carries the socket_id from the intent along with both user ids.
        JSONObject jsonObject = new JSONObject();
        int user_id = UserPreference.getInstance(this).getUser().getUser_id();
        try {
            jsonObject.put("typing", "typing...");
            jsonObject.put("socket_id", socket_id);
            jsonObject.put("fromUserId", user_id);
            jsonObject.put("toUserId", admin_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit("typing", jsonObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSocket.disconnect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also disconnects, and onDestroy disconnects once more afterwards.
        mSocket.disconnect();
    }
}
