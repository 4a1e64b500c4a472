/*
 * Holds the logged-in candidate's details for screens to read. Every field has a default, so a
 * partly filled bean is still usable. Ints default to 0, and name, jobName and jobIds default to
 * empty text.
 */
package com.example.core.model;

/**
 * The logged-in candidate, built from candidate_data by UserManagerUtil.parseUserDetails.
 */
public class UserDetailsBean {

    private int candidate_id;
    private int user_id;
    private String name = "";
    private String jobName = "";
    /**
     * Job ids are stored as one string. Splitting them is left to the callers.
     */
    private String jobIds = "";
    /**
     * Defaults to the text "null", so an unset image and a server-sent "null" match the same
     * string check.
     */
    private String profile_img = "null";
    private int employment_type_id;

    public int getCandidate_id() {
        return candidate_id;
    }

    public void setCandidate_id(int candidate_id) {
        this.candidate_id = candidate_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobIds() {
        return jobIds;
    }

    public void setJobIds(String jobIds) {
        this.jobIds = jobIds;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public int getEmployment_type_id() {
        return employment_type_id;
    }

    public void setEmployment_type_id(int employment_type_id) {
        this.employment_type_id = employment_type_id;
    }
}
