/*
 * Stand-in for the agency's REST API server (part of BackendServer): the candidate's notifications
 * and availability.
 */
package com.example.stubs.backend;

import static com.example.stubs.backend.BackendServer.err;
import static com.example.stubs.backend.BackendServer.num;
import static com.example.stubs.backend.BackendServer.obj;
import static com.example.stubs.backend.BackendServer.str;

import com.example.stubs.backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Inbox {
    private final BackendServer s;

    Inbox(BackendServer s) {
        this.s = s;
        s.route("candidate/get_notifications", true, this::notifications);
        s.route("candidate/view_notification", true, this::view);
        s.route("candidate/delete_notification", true, r -> {
            s.arr("notifications").remove(notification(r));
            return obj("message", "Notification deleted.");
        });
        s.route("candidate/delete_all_notifications", true, this::deleteAll);
        s.route("candidate/get_availability", true, this::availability);
        s.route("candidate/add_availability", true, this::addAvailability);
    }

    private static String created(JsonObject n) {
        return str(n, "date") + " " + str(n, "time");
    }

    private static JsonObject notificationJson(JsonObject n) {
        boolean read = n.get("read").getAsBoolean();
        return obj("id", num(n, "id"), "notification_type", str(n, "notification_type"), "text", str(n, "text"),
                "object_date", created(n), "created_at", created(n), "is_read", read,
                "read_at", read ? (n.has("read_at") ? str(n, "read_at") : created(n)) : null, "vacancy_assigned_id", num(n, "vacancy_assigned_id"));
    }

    /** GET candidate/get_notifications?candidate_id&subdomain&page -> newest first, a page at a time. */
    private JsonObject notifications(Req r) {
        JsonObject c = r.me();
        int page = Math.max(1, r.opt("page") == null ? 1 : r.num("page"));
        int per = s.data().has("notifications_per_page") ? s.data().get("notifications_per_page").getAsInt() : 10;
        List<JsonObject> mine = new ArrayList<>();
        int unread = 0;
        for (JsonElement e : s.arr("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "candidate_id") != num(c, "candidate_id")) continue;
            mine.add(n);
            if (!n.get("read").getAsBoolean()) unread++;
        }
        mine.sort(Comparator.comparing(Inbox::created).thenComparing(n -> num(n, "id")).reversed());
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(mine.size(), page * per); i++) out.add(notificationJson(mine.get(i)));
        return obj("data", out, "current_page", page, "last_page", Math.max(1, (mine.size() + per - 1) / per), "per_page", per,
                "total", mine.size(), "unread_count", unread);
    }

    private JsonObject notification(Req r) {
        JsonObject n = s.find("notifications", "id", r.num("notification_id"));
        if (n == null || num(n, "candidate_id") != num(r.cand, "candidate_id")) throw err(404, "Notification not found.");
        return n;
    }

    /** POST candidate/view_notification?notification_id&subdomain -> marks it read. */
    private JsonObject view(Req r) {
        JsonObject n = notification(r);
        if (!n.get("read").getAsBoolean()) {
            n.addProperty("read", true);
            n.addProperty("read_at", s.now());
        }
        return obj("message", "Notification marked as read.", "data", notificationJson(n));
    }

    /** POST candidate/delete_all_notifications?user_id&subdomain. */
    private JsonObject deleteAll(Req r) {
        if (r.num("user_id") != num(r.cand, "user_id")) throw err(403, "You are not allowed to act for this user.");
        JsonArray all = s.arr("notifications");
        for (int i = all.size() - 1; i >= 0; i--)
            if (num(all.get(i).getAsJsonObject(), "candidate_id") == num(r.cand, "candidate_id")) all.remove(i);
        return obj("message", "All notifications deleted.");
    }

    /** POST candidate/get_availability, JSON {candidate_id, date_from, date_to, subdomain} -> data [{date, availabilities}]. */
    private JsonObject availability(Req r) {
        JsonObject c = r.me();
        LocalDate from = r.date("date_from"), to = r.date("date_to");
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : s.arr("availability")) {
            JsonObject a = e.getAsJsonObject();
            LocalDate d = LocalDate.parse(str(a, "date"));
            if (num(a, "candidate_id") == num(c, "candidate_id") && !d.isBefore(from) && !d.isAfter(to)) days.add(a);
        }
        days.sort(Comparator.comparing(a -> str(a, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject a : days) out.add(obj("date", str(a, "date"), "availabilities", a.get("availabilities").deepCopy()));
        return obj("data", out);
    }

    /** POST candidate/add_availability, JSON {candidate_id, date_from, date_to, subdomain, availability:[{date, availabilities}]}:
     *  each day sent replaces that day; days of the range not sent are cleared. */
    private JsonObject addAvailability(Req r) {
        JsonObject c = r.me();
        JsonElement sent = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("availability") : null;
        if (sent == null || !sent.isJsonArray()) throw err(422, "The availability field is required.");
        JsonArray all = s.arr("availability");
        // The app sends every day of date_from..date_to that has a choice: the other days of that range are cleared.
        if (r.opt("date_from") != null && r.opt("date_to") != null) {
            LocalDate from = r.date("date_from"), to = r.date("date_to");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject();
                LocalDate d = LocalDate.parse(str(a, "date"));
                if (num(a, "candidate_id") == num(c, "candidate_id") && !d.isBefore(from) && !d.isAfter(to)) all.remove(i);
            }
        }
        int n = 0;
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject day = e.getAsJsonObject();
            String date;
            try { date = LocalDate.parse(str(day, "date")).toString(); }
            catch (RuntimeException ex) { throw err(422, "Invalid availability date " + str(day, "date") + "."); }
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject();
                if (num(a, "candidate_id") == num(c, "candidate_id") && date.equals(str(a, "date"))) all.remove(i);
            }
            JsonArray shifts = day.has("availabilities") && day.get("availabilities").isJsonArray() ? day.getAsJsonArray("availabilities") : new JsonArray();
            if (shifts.size() > 0) all.add(obj("candidate_id", num(c, "candidate_id"), "date", date, "availabilities", shifts.deepCopy()));
            n++;
        }
        return obj("message", "Your availability has been saved for " + n + (n == 1 ? " day." : " days."));
    }
}
