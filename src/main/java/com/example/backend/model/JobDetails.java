/*
 * Holds one job's numeric id and name with a mutable pick flag; id defaults to 0, name to "" and
 * selected to false until set.
 */
package com.example.backend.model;

/**
 * One job from the jobs list; selected is the pick state in the job lists.
 */
public class JobDetails {

    private int id;
    private String name = "";
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
