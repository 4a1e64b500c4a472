/*
 * Holds one signed timesheet entry as read from the API. Gson writes it into TimesheetModel JSON
 * and rebuilds it on the weekly screen. Strings default to empty and the break to 0, so a key that
 * is absent from the JSON keeps those defaults. An explicit JSON null, however, overwrites a
 * default with null.
 */
package com.example.core.model;

/**
 * One signed timesheet row (candidate/signed_timesheets). Field names match the getters for the
 * Gson round trip through TimesheetModel.
 */
public class DetailsTimesSheetModel {

    private String on_date = "";
    private String business_unit_name = "";
    private String authorised_name = "";
    private String business_unit_address = "";
    private String business_unit_email = "";
    /**
     * The break is an int, unlike the hour fields, which stay strings exactly as received. Any
     * arithmetic on hours needs parsing elsewhere.
     */
    private int break_time;
    private String start_time = "";
    private String end_time = "";
    private String total_hours = "";
    /**
     * Each signature is a string value held as received, and nothing here decodes it.
     */
    private String candidate_signature = "";
    private String authorised_signature = "";
    private String comments = "";
    private String assigned_vacancy_details_id = "";
    private String client_name = "";

    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
    }

    public String getBusiness_unit_name() {
        return business_unit_name;
    }

    public void setBusiness_unit_name(String business_unit_name) {
        this.business_unit_name = business_unit_name;
    }

    public String getAuthorised_name() {
        return authorised_name;
    }

    public void setAuthorised_name(String authorised_name) {
        this.authorised_name = authorised_name;
    }

    public String getBusiness_unit_address() {
        return business_unit_address;
    }

    public void setBusiness_unit_address(String business_unit_address) {
        this.business_unit_address = business_unit_address;
    }

    /**
     * It has a setter but no getter. Gson reads fields directly, so the value is still carried
     * through the JSON round trip.
     */
    public void setBusiness_unit_email(String business_unit_email) {
        this.business_unit_email = business_unit_email;
    }

    public int getBreak_time() {
        return break_time;
    }

    public void setBreak_time(int break_time) {
        this.break_time = break_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public void setTotal_hours(String total_hours) {
        this.total_hours = total_hours;
    }

    public String getCandidate_signature() {
        return candidate_signature;
    }

    public void setCandidate_signature(String candidate_signature) {
        this.candidate_signature = candidate_signature;
    }

    public String getAuthorised_signature() {
        return authorised_signature;
    }

    public void setAuthorised_signature(String authorised_signature) {
        this.authorised_signature = authorised_signature;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The id is kept as a String. Gson serializes it along with the others even though no getter
     * exposes it.
     */
    public void setAssigned_vacancy_details_id(String assigned_vacancy_details_id) {
        this.assigned_vacancy_details_id = assigned_vacancy_details_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }
}
