/*
 * Runs the Chat tab and ChatMessageActivity for user 11 against the test's REST and chat servers.
 * A socket.io client opened in setUp plays the admin, user 901. send emits addMessage over that
 * client and waits until the chat server has stored the message. The app's own socket is observed
 * through chat.connections and chat.historyRequests. Every activity controller built goes into
 * screens, so tearDown can take the live ones through pause, stop and destroy before the admin
 * client disconnects and the time zone is restored.
 */
package com.example.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.ChatMessageActivity;
import com.example.core.activity.MainTabActivity;
import com.example.stubs.backend.BackendServer;
import com.example.stubs.chat.ChatServer;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Chat tab and the chat screen, signed in as Anna (user 11, capablestaff) against both stand-in
 * servers; the admin Sarah (user 901) is played by a socket.io client of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The date stamped on every message sent through send; the history shows it in dd-MM-yyyy
     * form.
     */
    private static final String DAY = "2026-12-15";

    private BackendServer backend;
    private ChatServer chat;
    /**
     * The admin's socket.io client, separate from any socket the app opens.
     */
    private Socket sarah;
    /** What Sarah's client received: "event payload". */
    private final List<String> sarahGot = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private TimeZone zone;

    @Before
    public void setUp() throws URISyntaxException {
        zone = TimeZone.getDefault();
        backend = TestSupport.backend();
        chat = TestSupport.chat();
        IO.Options options = new IO.Options();
        // forceNew gives the admin a connection of its own instead of reusing a shared manager.
        options.forceNew = true;
        // Identifies the client to the chat server as an admin user 901; %20 encodes a space in
        // the name.
        options.query = "user_id=901&role=admin&name=Sarah%20Admin&subdomain=capablestaff";
        sarah = IO.socket(chat.url(), options);
        sarah.on("addMessageResponse", args -> sarahGot.add("addMessageResponse " + args[0]));
        sarah.on("typing", args -> sarahGot.add("typing " + args[0]));
        sarah.connect();
        // The test signs in only after the server sees exactly one admin connection.
        TestSupport.waitFor("Sarah's client to connect", () -> chat.connections(901) == 1);
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Activities already destroyed are skipped; live ones are stepped down in lifecycle
            // order.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        sarah.disconnect();
        TimeZone.setDefault(zone);
    }

    @Test
    public void chatTabListsTheAgencyAdminsAndTheUnreadTotal() throws JSONException {
        // Two unread messages from 901 to 11, which the tab title later shows as "Chat (2)".
        send(901, 11, "Can you do Friday?", "09:00 AM");
        send(901, 11, "Please call the office", "09:05 AM");
        MainTabActivity tabs = chatTab();
        RecyclerView list = tabs.findViewById(R.id.recyclerViewChat);
        TestSupport.waitFor("the admins", () -> list.getAdapter().getItemCount() == 2);

        assertEquals("Sarah Admin", text(row(list, 0), R.id.txtAdminName));
        // The first admin's dot is VISIBLE because that admin's client is connected; the second
        // admin has no connection, so its dot is GONE.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgOnline).getVisibility());
        assertEquals("Tom Rota", text(row(list, 1), R.id.txtAdminName));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgOnline).getVisibility());
        assertEquals("Chat (2)", ((TabLayout) tabs.findViewById(R.id.tabLayoutMain)).getTabAt(3).getText().toString());
    }

    @Test
    public void theAdminsShowAlsoWhenTheChatListComesBeforeTheAdminIds() {
        MainTabActivity tabs;
        synchronized (backend) {
            // The stand-in REST server answers nothing while its lock is held.
            tabs = chatTab();
            View progress = tabs.findViewById(R.id.progressBarChat);
            TestSupport.waitFor("the chat list", () -> progress.getVisibility() == View.GONE);
        }
        // Once the lock is released, the admin ids arrive late, and the list must still fill with
        // both rows.
        RecyclerView list = tabs.findViewById(R.id.recyclerViewChat);
        TestSupport.waitFor("the admins", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void openingAChatShowsTheHistoryOnTwoSidesInLocalTime() throws JSONException {
        // At UTC+5:30, 08:00 AM is shown as 01:30 PM and 09:00 AM as 02:30 PM, each after the
        // message date in dd-MM-yyyy form.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        send(11, 901, "Can I swap Friday?", "08:00 AM");
        send(901, 11, "Yes, done", "09:00 AM");
        ChatMessageActivity screen = openSarahsChat(chatTab());
        RecyclerView messages = screen.findViewById(R.id.recyclerViewMessage);
        TestSupport.waitFor("the history", () -> messages.getAdapter().getItemCount() == 2);

        assertEquals("Sarah Admin", text(screen.getWindow().getDecorView(), R.id.txtSenderName));
        // The user's own messages use the Reciever ids, and the admin's use the Sender ids.
        View own = row(messages, 0);
        assertEquals("Can I swap Friday?", text(own, R.id.txtRecieverMessage));
        assertEquals("15-12-2026 01:30 PM", text(own, R.id.txtRecieverDateTime));
        View hers = row(messages, 1);
        assertEquals("Yes, done", text(hers, R.id.txtSenderMessage));
        assertEquals("15-12-2026 02:30 PM", text(hers, R.id.txtSenderDateTime));
    }

    @Test
    public void aSentMessageShowsAtOnceReachesTheAdminAndStaysInTheHistory() {
        MainTabActivity tabs = chatTab();
        ChatMessageActivity screen = openSarahsChat(tabs);
        ((TextView) screen.findViewById(R.id.etTypeMessage)).setText("Running ten minutes late");
        screen.findViewById(R.id.imgBtnSendMessage).performClick();
        RecyclerView messages = screen.findViewById(R.id.recyclerViewMessage);
        // Checked right after the click, with no wait, so the row is added locally before any
        // server echo; the input is also cleared.
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("Running ten minutes late", text(row(messages, 0), R.id.txtRecieverMessage));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.etTypeMessage));
        TestSupport.waitFor("the message at Sarah's client", () -> sarahGot.stream().anyMatch(
                e -> e.startsWith("addMessageResponse") && e.contains("\"fromUserId\":11") && e.contains("Running ten minutes late")));

        // Back closes this screen. Opening the chat again from the same tabs builds a new screen,
        // whose history must include the sent message.
        screen.findViewById(R.id.frameBack).performClick();
        ChatMessageActivity again = openSarahsChat(tabs);
        RecyclerView history = again.findViewById(R.id.recyclerViewMessage);
        TestSupport.waitFor("the history", () -> history.getAdapter().getItemCount() == 1);
        assertEquals("Running ten minutes late", text(row(history, 0), R.id.txtRecieverMessage));
    }

    @Test
    public void aMessageFromTheAdminShowsOnceAlsoAfterAReconnect() throws Exception {
        ChatMessageActivity screen = openSarahsChat(chatTab());
        RecyclerView messages = screen.findViewById(R.id.recyclerViewMessage);
        // Each connection of user 11 asks for history once, so one request means the app's socket
        // has connected.
        TestSupport.waitFor("the chat to connect", () -> chat.historyRequests(11) == 1);
        send(901, 11, "Are you free tomorrow?", "10:00 AM");
        TestSupport.waitFor("Sarah's message", () -> messages.getAdapter().getItemCount() >= 1);

        // The server drops user 11's socket; the app reconnects and asks for history a second
        // time.
        chat.dropConnections(11);
        TestSupport.waitFor("the chat to connect again", () -> chat.historyRequests(11) == 2);
        send(901, 11, "Still there?", "10:05 AM");
        TestSupport.waitFor("Sarah's second message", () -> messages.getAdapter().getItemCount() >= 2);
        // A short wall-clock pause and an idle give any second delivery of a message time to
        // appear before the exact count of 2 is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("Are you free tomorrow?", text(row(messages, 0), R.id.txtSenderMessage));
        assertEquals("Still there?", text(row(messages, 1), R.id.txtSenderMessage));
    }

    @Test
    public void typingSendsTheTypingEventAndBackLeavesAndDisconnects() {
        ChatMessageActivity screen = openSarahsChat(chatTab());
        TestSupport.waitFor("the chat to connect", () -> chat.historyRequests(11) == 1);
        // A click on the input field is what makes the screen emit the typing event.
        screen.findViewById(R.id.etTypeMessage).performClick();
        TestSupport.waitFor("the typing event at Sarah's client", () -> sarahGot.stream().anyMatch(e -> e.startsWith("typing")));
        String typing = sarahGot.stream().filter(e -> e.startsWith("typing")).findFirst().get();
        // The payload must carry the admin client's own socket id as socket_id, together with both
        // user ids.
        assertTrue(typing, typing.contains("\"typing\":\"typing...\"") && typing.contains("\"fromUserId\":11")
                && typing.contains("\"toUserId\":901") && typing.contains("\"socket_id\":\"" + sarah.id() + "\""));

        int connected = chat.connections(11);
        screen.findViewById(R.id.frameBack).performClick();
        // Back finishes the screen with RESULT_OK, and its chat connection must close.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TestSupport.waitFor("the chat's connection to close", () -> chat.connections(11) == connected - 1);
    }

    /** Stores a message as the chat server does when a client sends it (over Sarah's client). */
    private void send(int from, int to, String message, String time) throws JSONException {
        // The stored count is read before the emit, so the wait expects exactly one new stored
        // message.
        int stored = chat.messages().size();
        sarah.emit("addMessage", new JSONObject().put("type", "text").put("fileFormat", "").put("filePath", "")
                .put("fromUserId", from).put("toUserId", to).put("message", message).put("time", time).put("date", DAY));
        TestSupport.waitFor("the message to be stored", () -> chat.messages().size() == stored + 1);
    }

    /** The main tabs with the Chat tab chosen. */
    private MainTabActivity chatTab() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        screens.add(controller);
        MainTabActivity tabs = controller.get();
        // The empty loop drains the intents started so far, for example from sign-in, so later
        // getNextStartedActivity calls see only new starts.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
        }
        ((TabLayout) tabs.findViewById(R.id.tabLayoutMain)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** Chat tab -> tap on Sarah's row; the chat screen it starts, shown. */
    private ChatMessageActivity openSarahsChat(MainTabActivity tabs) {
        RecyclerView list = tabs.findViewById(R.id.recyclerViewChat);
        TestSupport.waitFor("the admins", () -> list.getAdapter().getItemCount() == 2);
        // The tap on the first row only records an intent. The test then builds
        // ChatMessageActivity itself from that intent, after checking its class.
        row(list, 0).findViewById(R.id.llAdminList).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatMessageActivity> controller = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Lays the list out and returns the view of row {@code index}. */
    private static View row(RecyclerView list, int index) {
        // The looper is idled first, then the list is laid out 1080 wide and at most 6000 tall so
        // its rows get holders. A row beyond that height has no holder, and itemView then throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
