/*
 * Maps the server's notification_type text to a title string and to a drawable id. Both methods
 * test the same five keys, so a new type has to be added to each of them. Anything that matches no
 * key gets a generic title and the app icon.
 */
package com.example.core.utils;

import com.example.core.R;

/**
 * Title and icon of each notification_type.
 */
public class NotificationConstant {

    private static final String VACANCY_CREATED = "candidate_vacancy_created";
    private static final String SHIFT_ASSIGNED = "candidate_shift_assigned";
    private static final String SHIFT_REMINDER = "candidate_shift_reminder";
    private static final String SHIFT_CANCEL = "candidate_shift_cancel";
    private static final String DOCUMENT_EXPIRY = "candidate_document_expiry";

    /**
     * The constants sit on the left of equals, so a null or unknown type falls through to the
     * generic "Notification" title instead of throwing.
     */
    public static String funNotificationType(String notificationType) {
        if (VACANCY_CREATED.equals(notificationType)) {
            return "New Vacancy";
        } else if (SHIFT_ASSIGNED.equals(notificationType)) {
            return "Shift Assigned";
        } else if (SHIFT_REMINDER.equals(notificationType)) {
            return "Shift Reminder";
        } else if (SHIFT_CANCEL.equals(notificationType)) {
            return "Shift Cancelled";
        } else if (DOCUMENT_EXPIRY.equals(notificationType)) {
            return "Document Expiry";
        }
        return "Notification";
    }

    /**
     * The three shift kinds share the bookings icon; anything unmatched, null included, gets the
     * app icon.
     */
    public static int funNotificationImageType(String notificationType) {
        if (VACANCY_CREATED.equals(notificationType)) {
            return R.drawable.ic_vacancies;
        } else if (SHIFT_ASSIGNED.equals(notificationType) || SHIFT_REMINDER.equals(notificationType)
                || SHIFT_CANCEL.equals(notificationType)) {
            return R.drawable.ic_bookings;
        } else if (DOCUMENT_EXPIRY.equals(notificationType)) {
            return R.drawable.ic_documents;
        }
        return R.drawable.app_icon;
    }
}
