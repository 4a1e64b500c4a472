/*
 * Builds socket.io client connections to the chat server and sends the availability notice over
 * them. Both methods read the user id, tenant id and subdomain from UserPreference, so they must
 * run after sign-in has stored those values. The caller owns each returned socket and closes it
 * with funDisconnectSocket.
 */
package com.example.core.socketiochatmanager;

import android.content.Context;

import com.example.core.preference.UserPreference;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the socket.io connections to the agency's chat server. The server learns whose socket it
 * is from the connection query: user_id, tenant_id and subdomain of the logged-in user.
 */
public class SocketManager {
    /** Used when the system property "chat.url" is not set. */
    public static final String CHAT_URL = "https://chat.backend.example";

    /**
     * Creates a new socket (never a shared one, so listeners of a closed screen do not carry over)
     * and starts connecting it. Callers only register listeners and disconnect it when they leave.
     */
    public static Socket initSocketConnection(Context context) {
        UserPreference preference = UserPreference.getInstance(context);
        IO.Options options = new IO.Options();
        // forceNew makes the client build its own Manager for this call instead of reusing one
        // kept for the same URL.
        options.forceNew = true;
        // Only the subdomain is URL-encoded; the two ids are ints and need no encoding.
        options.query = "user_id=" + preference.getUser().getUser_id()
                + "&tenant_id=" + preference.getTenantId()
                + "&subdomain=" + encode(preference.getSubdoamin());
        try {
            // The property lets a test process point the app at a local chat server.
            Socket socket = IO.socket(System.getProperty("chat.url", CHAT_URL), options);
            socket.connect();
            return socket;
        } catch (URISyntaxException e) {
            // A malformed URL in the property surfaces here as an unchecked exception on the
            // caller's thread.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the agency that the candidate's availability changed. A socket that is not connected
     * yet keeps the event and sends it once the connection is up.
     */
    public static void addNotifyHandler(Context context, Socket socket) {
        UserPreference preference = UserPreference.getInstance(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "availabilityChanged");
            jsonObject.put("fromUserId", preference.getUser().getUser_id());
            jsonObject.put("tenant_id", preference.getTenantId());
            jsonObject.put("subdomain", preference.getSubdoamin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is emitted even if building the body failed, carrying whatever keys were put
        // before the failure.
        socket.emit("notify", jsonObject);
    }

    public static void funDisconnectSocket(Socket socket) {
        if (socket != null) {
            socket.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text "null" instead of throwing; every
            // JVM supports UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
