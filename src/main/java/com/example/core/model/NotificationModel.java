/*
 * Holds one notification as the API returns it, along with its read state. Because equality and
 * hashing use only notificationId, two fetches of the same notification compare equal even when
 * their text or read state differ. That lets a list or set keep one copy per id.
 */
package com.example.core.model;

/**
 * One candidate notification. Two models are equal when their notification ids are equal, which
 * NotificationRecyclerAdapter relies on to drop duplicates between pages.
 */
public class NotificationModel {

    private int notificationId;
    private String notification_type = "";
    private String object_date = "";
    private String text = "";
    /**
     * Defaults to false, so an entry is unread until set. read_at separately holds the server's
     * timestamp text.
     */
    private boolean notificationRead;
    private int vacancy_assigned_id;
    private String read_at = "";

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getObject_date() {
        return object_date;
    }

    public void setObject_date(String object_date) {
        this.object_date = object_date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isNotificationRead() {
        return notificationRead;
    }

    public void setNotificationRead(boolean notificationRead) {
        this.notificationRead = notificationRead;
    }

    public int getVacancy_assigned_id() {
        return vacancy_assigned_id;
    }

    public void setVacancy_assigned_id(int vacancy_assigned_id) {
        this.vacancy_assigned_id = vacancy_assigned_id;
    }

    public String getRead_at() {
        return read_at;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }

    /**
     * Only the id is compared. For example, two instances with id 42, one read and one unread, are
     * equal. getClass is used rather than instanceof, so a subclass instance never equals a base
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return notificationId == ((NotificationModel) o).notificationId;
    }

    /**
     * Returning the id itself keeps hashCode consistent with equals: equal ids always give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return notificationId;
    }
}
