/*
 * Holds an immutable title and time pair for one inbox row.
 */
package com.example.core.model;

/**
 * One inbox row.
 */
public class InboxModel {

    private String title;
    private String time;

    public InboxModel(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
