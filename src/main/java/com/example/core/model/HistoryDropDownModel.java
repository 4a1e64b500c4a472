/*
 * Holds one pick-list option. The same type serves several lists, which fill only the fields they
 * need, and every field has a default.
 */
package com.example.core.model;

/**
 * One entry of a drop-down pick list (branch, agency, gender or history period).
 */
public class HistoryDropDownModel {

    private String title = "";
    /**
     * Starts empty. Only lists that set it carry a subdomain.
     */
    private String subdomain = "";
    /**
     * Defaults to false until a setter marks that the option has branches.
     */
    private boolean branchExist;

    public HistoryDropDownModel() {
    }

    public HistoryDropDownModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public boolean isBranchExist() {
        return branchExist;
    }

    public void setBranchExist(boolean branchExist) {
        this.branchExist = branchExist;
    }
}
