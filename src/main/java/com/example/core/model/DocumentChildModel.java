/*
 * Describes one uploaded or pending document. It is Serializable, so a whole instance can be
 * handed to the document dialog and to other screens. The dialog and list code decide the row
 * state from upload_title and documents_url.
 */
package com.example.core.model;

import java.io.Serializable;

/**
 * One document of the candidate (an element of candidate/documents success.data).
 * upload_title is "Done" when uploaded; documents_url is a URL or the text "null".
 */
public class DocumentChildModel implements Serializable {

    /**
     * The id defaults to 0 when unset, so 0 cannot be told apart from a missing id.
     */
    private int id;
    private int document_category_id;
    private String document_title = "";
    private String upload_title = "";
    /**
     * The default is the literal text "null", so an unset URL and a server-sent "null" look the
     * same to any check against that string.
     */
    private String documents_url = "null";
    /**
     * Issue and expiry dates are stored as the strings received. No date parsing or validation
     * happens here.
     */
    private String issue_date = "";
    private String expiry_date = "";
    private String description = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDocument_category_id() {
        return document_category_id;
    }

    public void setDocument_category_id(int document_category_id) {
        this.document_category_id = document_category_id;
    }

    public String getDocument_title() {
        return document_title;
    }

    public void setDocument_title(String document_title) {
        this.document_title = document_title;
    }

    public String getUpload_title() {
        return upload_title;
    }

    public void setUpload_title(String upload_title) {
        this.upload_title = upload_title;
    }

    public String getDocuments_url() {
        return documents_url;
    }

    public void setDocuments_url(String documents_url) {
        this.documents_url = documents_url;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(String issue_date) {
        this.issue_date = issue_date;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
