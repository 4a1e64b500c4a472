// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a pushed
// message. A test builds one with new RemoteMessage(body); a null body means a message without a
// notification part (getNotification() returns null).
package com.google.firebase.messaging;

public final class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(String notificationBody) {
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
