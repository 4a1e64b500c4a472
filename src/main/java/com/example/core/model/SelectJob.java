/*
 * Pairs a title with a selection flag for one sign-up list row.
 */
package com.example.core.model;

/**
 * A titled item of the sign-up pick lists.
 */
public class SelectJob {

    private String title;
    private boolean selected;

    public SelectJob(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }
}
