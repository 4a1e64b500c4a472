/*
 * Holds one chat-list admin as plain fields with accessors. Strings start empty, so a missing key
 * never leaves them null.
 */
package com.example.core.model;

/**
 * One agency admin in the chat list ("chatListRes" socket event).
 */
public class AdminListModel {

    private int id;
    private String name = "";
    private String online = "";
    /**
     * Holds the admin's socket id, which is passed on as the socket_id extra when a chat opens.
     */
    private String socket_id = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getSocket_id() {
        return socket_id;
    }

    public void setSocket_id(String socket_id) {
        this.socket_id = socket_id;
    }
}
