/*
 * Replacement for the agency's socket.io chat server, which cannot be had. It runs in-process on
 * netty-socketio (Engine.IO v3 / socket.io v1, the protocol of the app's nkzawa client), listens on
 * 127.0.0.1 at a free port, over long-polling only, and keeps everything in memory.
 *
 * A client says who it is in the connection query: user_id=<int>, and for the agency's side
 * role=admin&name=<text>; tenant_id and subdomain may come too (SocketManager sends them).
 * Events:
 *   getMessages {fromUserId,toUserId}   -> getMessagesResponse {result:[the two users' messages, oldest
 *                                          first]} to the asker; the asker's received ones become read.
 *   addMessage {type,fileFormat,filePath,fromUserId,toUserId,message,time,date}
 *                                       -> stored with an id; addMessageResponse (the stored message)
 *                                          to every connected client of toUserId.
 *   typing {...}                        -> relayed as typing to every connected client of toUserId.
 *   getChatList user_id, tenant_id, subdomain
 *                                       -> chatListRes {chatList:[{id,name,online:"Y"|"N",socket_id,
 *                                          unreadCount}], unreadCount:<sum>} to the asker.
 *   notify {...} (SocketManager.addNotifyHandler) -> stored; relayed as notify to connected admins.
 * For tests: dropConnections(userId) cuts a user's connections as a network drop does (the client
 * reconnects), connections(userId) and historyRequests(userId) tell what the server has seen.
 * The agencies' admins (id, name, subdomain) are read from the stand-in REST server's data file
 * (property backend.data, else stubs/backend/data.json), as the real server shares the agency's
 * records; they are listed offline until a client with role=admin and their user_id connects.
 */
package com.example.stubs.chat;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import com.corundumstudio.socketio.transport.NamespaceClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {
    private final SocketIOServer server;
    private final int port;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Set<Object> readIds = new HashSet<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** Admins by user id: {name, subdomain}. Filled by admin connections and addAdmin. */
    private final Map<Integer, String[]> admins = new LinkedHashMap<>();
    /** getMessages requests by user id. */
    private final Map<Integer, Integer> historyRequests = new LinkedHashMap<>();
    private int nextId = 1;

    private ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // Long-polling only, with no websocket upgrade offered: netty-socketio answers a poll left
        // open during an upgrade only at the next ping (25 s), which stalls the nkzawa client.
        config.setTransports(Transport.POLLING);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            if ("admin".equals(param(client, "role"))) {
                addAdmin(userId(client), param(client, "name"), param(client, "subdomain"));
            }
        });
        server.addEventListener("getMessages", Map.class, (client, data, ack) -> getMessages(client, data));
        server.addEventListener("addMessage", Map.class, (client, data, ack) -> addMessage(data));
        server.addEventListener("typing", Map.class, (client, data, ack) -> sendToUser(toInt(data.get("toUserId")), "typing", data));
        server.addEventListener("notify", Map.class, (client, data, ack) -> notify(data));
        server.addMultiTypeEventListener("getChatList", (client, args, ack) -> getChatList(client, args),
                Object.class, Object.class, Object.class);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static ChatServer start() {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ChatServer chat = new ChatServer(port);
        chat.loadAdmins();
        chat.server.start();
        return chat;
    }

    /** "http://127.0.0.1:<port>", the value for the chat.url property. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    /** Forgets messages, read marks, notices and admins not connected now; reloads the agencies' admins. */
    public synchronized void reset() {
        messages.clear();
        readIds.clear();
        notices.clear();
        historyRequests.clear();
        admins.keySet().removeIf(id -> sockets(id).isEmpty());
        loadAdmins();
        nextId = 1;
    }

    /** Closes the connections of this user without a socket.io disconnect, as a network drop does: clients reconnect. */
    public void dropConnections(int userId) {
        for (SocketIOClient c : sockets(userId)) {
            ((NamespaceClient) c).getBaseClient().disconnect();
        }
    }

    /** How many times this user has asked for a history (getMessages). */
    public synchronized int historyRequests(int userId) {
        return historyRequests.getOrDefault(userId, 0);
    }

    /** How many clients of this user are connected now. */
    public int connections(int userId) {
        return sockets(userId).size();
    }

    private void loadAdmins() {
        try {
            Path file = Path.of(System.getProperty("backend.data", "stubs/backend/data.json"));
            JsonObject data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement agency : data.getAsJsonArray("agencies")) {
                String subdomain = agency.getAsJsonObject().get("subdomain").getAsString();
                for (JsonElement admin : agency.getAsJsonObject().getAsJsonArray("admins")) {
                    JsonObject a = admin.getAsJsonObject();
                    admins.putIfAbsent(a.get("id").getAsInt(), new String[]{a.get("name").getAsString(), subdomain});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes an admin known (listed by getChatList, offline until it connects). */
    public synchronized void addAdmin(int id, String name, String subdomain) {
        admins.put(id, new String[]{name, subdomain});
    }

    /** Copies of the stored messages, oldest first, each {id, ...the fields addMessage sent}. */
    public synchronized List<Map<String, Object>> messages() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    /** Copies of the notify payloads received, oldest first. */
    public synchronized List<Map<String, Object>> notices() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> m : notices) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    /** Whether the receiver of the stored message with this id has fetched it with getMessages. */
    public synchronized boolean isRead(int messageId) {
        return readIds.contains(messageId);
    }

    private synchronized void getMessages(SocketIOClient client, Map<?, ?> data) {
        int me = toInt(data.get("fromUserId"));
        int other = toInt(data.get("toUserId"));
        historyRequests.merge(me, 1, Integer::sum);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            int from = toInt(m.get("fromUserId"));
            int to = toInt(m.get("toUserId"));
            if (from == me && to == other || from == other && to == me) {
                result.add(m);
                if (to == me) {
                    readIds.add(m.get("id"));
                }
            }
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        client.sendEvent("getMessagesResponse", response);
    }

    private synchronized void addMessage(Map<?, ?> data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", nextId++);
        for (Map.Entry<?, ?> e : data.entrySet()) {
            if (!"id".equals(e.getKey())) {
                message.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        messages.add(message);
        sendToUser(toInt(message.get("toUserId")), "addMessageResponse", message);
    }

    private synchronized void getChatList(SocketIOClient client, MultiTypeArgs args) {
        int userId = toInt(args.get(0));
        Object subdomain = args.size() > 2 ? args.get(2) : null;
        List<Map<String, Object>> chatList = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, String[]> admin : admins.entrySet()) {
            String adminSubdomain = admin.getValue()[1];
            if (adminSubdomain != null && subdomain != null && !adminSubdomain.equals(String.valueOf(subdomain))) {
                continue;
            }
            int unread = 0;
            for (Map<String, Object> m : messages) {
                if (toInt(m.get("fromUserId")) == admin.getKey() && toInt(m.get("toUserId")) == userId
                        && !readIds.contains(m.get("id"))) {
                    unread++;
                }
            }
            total += unread;
            List<SocketIOClient> online = sockets(admin.getKey());
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", admin.getKey());
            entry.put("name", admin.getValue()[0] == null ? "" : admin.getValue()[0]);
            entry.put("online", online.isEmpty() ? "N" : "Y");
            entry.put("socket_id", online.isEmpty() ? "" : online.get(online.size() - 1).getSessionId().toString());
            entry.put("unreadCount", unread);
            chatList.add(entry);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("chatList", chatList);
        response.put("unreadCount", total);
        client.sendEvent("chatListRes", response);
    }

    private synchronized void notify(Map<?, ?> data) {
        Map<String, Object> notice = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : data.entrySet()) {
            notice.put(String.valueOf(e.getKey()), e.getValue());
        }
        notices.add(notice);
        Object subdomain = notice.get("subdomain");
        for (Map.Entry<Integer, String[]> admin : admins.entrySet()) {
            String adminSubdomain = admin.getValue()[1];
            if (adminSubdomain == null || subdomain == null || adminSubdomain.equals(String.valueOf(subdomain))) {
                sendToUser(admin.getKey(), "notify", notice);
            }
        }
    }

    private void sendToUser(int userId, String event, Object payload) {
        for (SocketIOClient c : sockets(userId)) {
            c.sendEvent(event, payload);
        }
    }

    private List<SocketIOClient> sockets(int userId) {
        List<SocketIOClient> found = new ArrayList<>();
        for (SocketIOClient c : server.getAllClients()) {
            if (userId(c) == userId) {
                found.add(c);
            }
        }
        return found;
    }

    private static String param(SocketIOClient client, String name) {
        return client.getHandshakeData().getSingleUrlParam(name);
    }

    private static int userId(SocketIOClient client) {
        return toInt(param(client, "user_id"));
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? -1 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
