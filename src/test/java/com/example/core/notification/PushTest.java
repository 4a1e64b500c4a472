/*
 * Tests the push side of notifications: a signed-in screen sends the device's Firebase token to
 * the backend, and the messaging service turns incoming messages into posted system notifications.
 * The candidate lookup reads candidate 1's record from the backend JSON so the tests can see
 * whether firebase_uin has been stored. The message test calls onMessageReceived on a service
 * built by Robolectric and then reads back what the NotificationManager shadow holds.
 */
package com.example.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.example.core.TestSupport;
import com.example.core.activity.InboxTabActivity;
import com.example.core.firebasePushnotification.MyFirebaseMessagingService;
import com.example.stubs.backend.BackendServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The device's push token and the messages pushed to it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Throws an AssertionError when candidate 1 is missing, so a test fails with a message instead
     * of a NullPointerException.
     */
    private static JsonObject anna(BackendServer backend) {
        for (JsonElement e : backend.data().getAsJsonArray("candidates")) {
            if (e.getAsJsonObject().get("candidate_id").getAsInt() == 1) return e.getAsJsonObject();
        }
        throw new AssertionError("no candidate 1");
    }

    @Test
    public void aScreenSendsTheTokenOnceSignedIn() {
        // No setUp here, so the test starts signed out and signs in midway.
        BackendServer backend = TestSupport.backend();
        // Signed out: nothing is sent.
        Robolectric.buildActivity(InboxTabActivity.class).setup();
        // Lets any token send the screen queued run to completion while signed out.
        shadowOf(Looper.getMainLooper()).idle();

        TestSupport.signIn();
        // Nothing was stored while signed out.
        assertFalse(anna(backend).has("firebase_uin"));
        // A screen opened after sign-in is what triggers the send.
        Robolectric.buildActivity(InboxTabActivity.class).setup();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        // The send is asynchronous, so the record is polled until the field appears, then compared
        // with the device token.
        TestSupport.waitFor("the token on the server", () -> anna(backend).has("firebase_uin"));
        assertEquals(token, anna(backend).get("firebase_uin").getAsString());
    }

    @Test
    public void aMessageIsPostedWithTheAppNameAndItsBody() {
        // The service is created through Robolectric so it has a context, and the message is
        // delivered by calling its callback directly.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("Your shift at Oakwood House starts at 08:00"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification currently posted.
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title is the app's name, not text from the message.
        assertEquals("Capable Staff", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your shift at Oakwood House starts at 08:00",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Shown on SDK 26 and later: it is in a channel the app made.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // A message with data only (no notification part) is shown with the app's name.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null));
        posted = shadowOf(manager).getAllNotifications();
        // Still one after a second post, so the new notification takes the place of the first
        // instead of being added beside it.
        assertEquals(1, posted.size());
        assertEquals("Capable Staff", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
