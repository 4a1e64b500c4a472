/*
 * Carries one chat message between the socket layer and the chat list. The adapter picks the row
 * layout from view_type and shows the date, time and message text. Every string starts empty, so
 * rows render without null checks when a field is never set.
 */
package com.example.core.model;

/**
 * One chat message; view_type 1 is the user's own message, 2 a received one.
 */
public class ChatMessageModel {

    private int id;
    /**
     * The int defaults to 0, which is neither 1 nor 2. Callers must set it before the row is
     * bound.
     */
    private int view_type;
    private int fromUserId;
    private int toUserId;
    /**
     * Date and time are stored as separate display strings. No parsing happens here.
     */
    private String date = "";
    private String time = "";
    private String message = "";
    private String fileFormat = "";
    private String filePath = "";
    private String type = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
