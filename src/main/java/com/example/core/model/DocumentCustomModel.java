/*
 * Groups the documents under one category heading for a sectioned list.
 */
package com.example.core.model;

import java.util.ArrayList;

/**
 * The documents of one category (title = document_category_name).
 */
public class DocumentCustomModel {

    private String title = "";
    private ArrayList<DocumentChildModel> childList = new ArrayList<>();

    public DocumentCustomModel(String title, ArrayList<DocumentChildModel> childList) {
        this.title = title;
        // Keeps the caller's list reference, so changes made through getChildList are seen by
        // anyone sharing that list.
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<DocumentChildModel> getChildList() {
        return childList;
    }
}
