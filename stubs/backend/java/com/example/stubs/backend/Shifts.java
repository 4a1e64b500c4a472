/*
 * Stand-in for the agency's REST API server (part of BackendServer): vacancies and applications,
 * the candidate's bookings (assigned vacancies), confirming, location check, clocking in/out and
 * signed timesheets. Times go out as "yyyy-MM-dd HH:mm:ss", days as "yyyy-MM-dd".
 */
package com.example.stubs.backend;

import static com.example.stubs.backend.BackendServer.DATE_TIME;
import static com.example.stubs.backend.BackendServer.err;
import static com.example.stubs.backend.BackendServer.num;
import static com.example.stubs.backend.BackendServer.obj;
import static com.example.stubs.backend.BackendServer.str;

import com.example.stubs.backend.BackendServer.Part;
import com.example.stubs.backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class Shifts {
    private final BackendServer s;

    Shifts(BackendServer s) {
        this.s = s;
        s.route("candidate/vacancy_list", true, this::vacancyList);
        s.route("candidate/vacancy", true, r -> obj("data", vacancyJson(vacancy(r.me(), r.num("vacancy_id")), r.cand)));
        s.route("candidate/apply_for_vacancy", true, this::apply);
        s.route("candidate/assigned_vacancies", true, this::assigned);
        s.route("candidate/assigned_vacancy", true, r -> obj("data", bookingJson(booking(r.me(), r.num("assign_id")))));
        s.route("candidate/assigned_vacancy_confirm", true, this::confirm);
        s.route("candidate/in_range", true, this::inRange);
        s.route("candidate/shift_clock_in", true, this::clockIn);
        s.route("candidate/shift_break", true, this::shiftBreak);
        s.route("candidate/shift_clock_out", true, this::clockOut);
        s.route("candidate/signed_timesheets", true, this::timesheets);
        s.route("candidate/signed_timesheet", true, r -> obj("data", timesheetJson(booking(r.me(), r.num("assigned_vacancy_details_id")))));
        s.route("candidate/signed_timesheet_update", true, this::updateTimesheet);
    }

    // ---- vacancies ----

    private JsonObject vacancy(JsonObject c, int id) {
        JsonObject v = s.find("vacancies", "id", id);
        if (v == null || num(v, "agency") != num(c, "agency")) throw err(404, "Vacancy not found.");
        return v;
    }

    private LocalDateTime start(JsonObject v) {
        return LocalDate.parse(str(v, "date")).atTime(LocalTime.parse(str(v, "start")));
    }

    private LocalDateTime end(JsonObject v) {
        LocalDateTime e = LocalDate.parse(str(v, "date")).atTime(LocalTime.parse(str(v, "end")));
        return e.isAfter(start(v)) ? e : e.plusDays(1);
    }

    private static boolean within(String day, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(day);
        return !d.isBefore(from) && (to == null || !d.isAfter(to));
    }

    /** The candidate's own entries on a vacancy: bookings, then applications ({status}). */
    private JsonArray own(JsonObject v, JsonObject c) {
        JsonArray out = new JsonArray();
        for (String list : new String[]{"applications", "bookings"})
            for (JsonElement e : s.arr(list)) {
                JsonObject b = e.getAsJsonObject();
                if (num(b, "vacancy_id") == num(v, "id") && num(b, "candidate_id") == num(c, "candidate_id"))
                    out.add(obj("id", b.has("id") ? num(b, "id") : null, "status", str(b, "status")));
            }
        return out;
    }

    /** The vacancy's status for this candidate: own status, "covered", or null when open to apply. */
    private String status(JsonObject v, JsonObject c) {
        JsonArray own = own(v, c);
        if (own.size() > 0) return str(own.get(own.size() - 1).getAsJsonObject(), "status");
        if (v.has("covered") && v.get("covered").getAsBoolean()) return "covered";
        for (JsonElement b : s.arr("bookings")) if (num(b.getAsJsonObject(), "vacancy_id") == num(v, "id")) return "covered";
        return null;
    }

    private JsonObject vacancyJson(JsonObject v, JsonObject c) {
        JsonObject o = common(v);
        o.addProperty("id", num(v, "id"));
        o.addProperty("start_time", start(v).format(DATE_TIME));
        o.addProperty("end_time", end(v).format(DATE_TIME));
        o.add("staff_rates", v.getAsJsonArray("staff_rates").deepCopy());
        o.add("assigned_status", BackendServer.json(status(v, c)));
        o.add("assigned_vacancies", own(v, c));
        return o;
    }

    /** Keys shared by vacancy and booking answers. */
    private JsonObject common(JsonObject v) {
        JsonObject bu = s.find("business_units", "id", num(v, "business_unit_id")).deepCopy();
        bu.remove("agency");
        bu.remove("radius_m");
        JsonObject job = null;
        for (JsonElement j : s.agency(num(v, "agency")).getAsJsonArray("jobs"))
            if (num(j.getAsJsonObject(), "id") == num(v, "job_id")) job = j.getAsJsonObject();
        int minutes = (int) Duration.between(start(v), end(v)).toMinutes() - num(v, "break");
        return obj("code", str(v, "code"), "on_date", str(v, "date"), "business_unit_id", num(v, "business_unit_id"), "business_unit", bu,
                "job_id", num(v, "job_id"), "job_title", job == null ? null : str(job, "name"), "shift_id", num(v, "shift_id"),
                "shift_type", str(v, "shift_type"), "break", num(v, "break"), "total_hours", minutes / 60, "notes", v.get("notes"));
    }

    /** POST candidate/vacancy_list?date_from&date_to&candidate_id&subdomain -> data [vacancy]. */
    private JsonObject vacancyList(Req r) {
        JsonObject c = r.me();
        LocalDate from = r.date("date_from"), to = r.date("date_to");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.arr("vacancies")) {
            JsonObject v = e.getAsJsonObject();
            if (num(v, "agency") == num(c, "agency") && within(str(v, "date"), from, to)) found.add(v);
        }
        found.sort(Comparator.comparing(this::start));
        JsonArray out = new JsonArray();
        for (JsonObject v : found) out.add(vacancyJson(v, c));
        return obj("data", out);
    }

    /** POST candidate/apply_for_vacancy, JSON body {vacancy_id, candidate_id, subdomain}. */
    private JsonObject apply(Req r) {
        JsonObject c = r.me(), v = vacancy(c, r.num("vacancy_id"));
        String st = status(v, c);
        if ("applied".equals(st)) throw err(409, "You have already applied for this vacancy.");
        if ("covered".equals(st)) throw err(409, "This vacancy has already been covered.");
        if (st != null) throw err(409, "You are already booked for this vacancy.");
        if (start(v).isBefore(LocalDateTime.now())) throw err(422, "This vacancy has already started.");
        s.arr("applications").add(obj("candidate_id", num(c, "candidate_id"), "vacancy_id", num(v, "id"), "status", "applied", "applied_at", s.now()));
        return obj("status", "Success", "message", "You have applied for this vacancy.");
    }

    // ---- bookings ----

    /** The candidate's booking whose details id (or own id) is id. */
    private JsonObject booking(JsonObject c, int id) {
        JsonObject b = s.find("bookings", "details_id", id);
        if (b == null) b = s.find("bookings", "id", id);
        if (b == null || num(b, "candidate_id") != num(c, "candidate_id")) throw err(404, "Booking not found.");
        return b;
    }

    private JsonObject vacancyOf(JsonObject b) {
        return s.find("vacancies", "id", num(b, "vacancy_id"));
    }

    private String rate(JsonObject v, JsonObject c) {
        String rate = null;
        for (JsonElement e : v.getAsJsonArray("staff_rates"))
            if (num(e.getAsJsonObject(), "employment_type_id") == num(c, "employment_type_id")) rate = str(e.getAsJsonObject(), "staff_rate");
        return rate;
    }

    private JsonObject bookingJson(JsonObject b) {
        JsonObject v = vacancyOf(b), c = s.find("candidates", "candidate_id", num(b, "candidate_id"));
        JsonObject o = common(v);
        o.addProperty("id", num(b, "id"));
        o.addProperty("vacancy_id", num(v, "id"));
        o.addProperty("candidate_id", num(b, "candidate_id"));
        o.addProperty("status", str(b, "status"));
        o.addProperty("is_confirm", num(b, "is_confirm"));
        JsonObject clk = b.getAsJsonObject("clocking");
        o.add("clocking_id", clk == null ? null : clk.get("id"));
        o.add("clocking_log_status", BackendServer.json(clk == null ? null : logStatus(clk)));
        JsonArray details = new JsonArray();
        details.add(obj("id", num(b, "details_id"), "staff_rate", rate(v, c), "start_time", start(v).format(DATE_TIME),
                "end_time", end(v).format(DATE_TIME), "is_timesheet_assigned", b.has("timesheet")));
        o.add("details", details);
        return o;
    }

    /** POST candidate/assigned_vacancies?date_from[&date_to]&candidate_id&subdomain -> data [booking] + counts. */
    private JsonObject assigned(Req r) {
        JsonObject c = r.me();
        LocalDate from = r.date("date_from"), to = r.opt("date_to") == null ? null : r.date("date_to");
        List<JsonObject> found = new ArrayList<>();
        int upcoming = 0, open = 0, unread = 0;
        for (JsonElement e : s.arr("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "candidate_id") != num(c, "candidate_id")) continue;
            if (within(str(vacancyOf(b), "date"), from, to)) found.add(b);
            if (within(str(vacancyOf(b), "date"), s.today(), null)) upcoming++;
        }
        for (JsonElement e : s.arr("vacancies")) {
            JsonObject v = e.getAsJsonObject();
            if (num(v, "agency") == num(c, "agency") && within(str(v, "date"), s.today(), null) && status(v, c) == null) open++;
        }
        for (JsonElement e : s.arr("notifications"))
            if (num(e.getAsJsonObject(), "candidate_id") == num(c, "candidate_id") && !e.getAsJsonObject().get("read").getAsBoolean()) unread++;
        found.sort(Comparator.comparing(b -> start(vacancyOf(b))));
        JsonArray out = new JsonArray();
        for (JsonObject b : found) out.add(bookingJson(b));
        return obj("data", out, "vacancy_count", open, "assigned_vacancy_count", upcoming, "unread_notifications_count", unread);
    }

    /** POST candidate/assigned_vacancy_confirm?candidate_id&assigned_vacancy_id&subdomain. */
    private JsonObject confirm(Req r) {
        JsonObject b = booking(r.me(), r.num("assigned_vacancy_id"));
        boolean was = num(b, "is_confirm") == 1;
        b.addProperty("is_confirm", 1);
        return obj("status", "Success", "message", was ? "This booking was already confirmed." : "Your booking has been confirmed.");
    }

    /** POST candidate/in_range?subdomain&latitude&longitude&business_unit_id -> {in_range, distance_m, radius_m}. */
    private JsonObject inRange(Req r) {
        JsonObject bu = s.find("business_units", "id", r.num("business_unit_id"));
        if (bu == null || num(bu, "agency") != num(r.cand, "agency")) throw err(404, "Business unit not found.");
        double lat1 = Math.toRadians(r.dbl("latitude")), lat2 = Math.toRadians(bu.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(bu.get("longitude").getAsDouble() - r.dbl("longitude"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        long meters = Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
        int radius = num(bu, "radius_m");
        return obj("in_range", meters <= radius, "distance_m", meters, "radius_m", radius);
    }

    // ---- clocking ----

    private static String logStatus(JsonObject clk) {
        JsonArray logs = clk.getAsJsonArray("logs");
        return logs.size() == 0 ? null : str(logs.get(logs.size() - 1).getAsJsonObject(), "log_status");
    }

    /** The candidate's booking holding clocking id, and a new log entry appended to it. */
    private JsonObject log(Req r, Set<String> allowedFrom, String newStatus, String refusal) {
        int id = r.num("clocking_id");
        for (JsonElement e : s.arr("bookings")) {
            JsonObject b = e.getAsJsonObject(), clk = b.getAsJsonObject("clocking");
            if (clk == null || num(clk, "id") != id || num(b, "candidate_id") != num(r.cand, "candidate_id")) continue;
            if (!allowedFrom.contains(logStatus(clk))) throw err(409, refusal);
            clk.getAsJsonArray("logs").add(obj("log_status", newStatus, "clocking_time", s.now()));
            return clk;
        }
        throw err(404, "Clocking not found.");
    }

    /** POST candidate/shift_clock_in?subdomain&candidate_id&vacancy_id&assigned_vacancy_id -> data {clocking_id,...}. */
    private JsonObject clockIn(Req r) {
        JsonObject b = booking(r.me(), r.num("assigned_vacancy_id"));
        if (r.opt("vacancy_id") != null && r.num("vacancy_id") != num(b, "vacancy_id")) throw err(422, "The vacancy does not match the booking.");
        if (b.has("clocking")) throw err(409, "You have already clocked in for this shift.");
        JsonObject clk = obj("id", s.nextId(), "logs", new JsonArray());
        clk.getAsJsonArray("logs").add(obj("log_status", "1", "clocking_time", s.now()));
        b.add("clocking", clk);
        return obj("data", obj("clocking_id", num(clk, "id"), "current_log_status", "1", "clocking_time", s.now(), "message", "You have clocked in."));
    }

    /** POST candidate/shift_break?subdomain&clocking_id&log_status (2 = pause, 3 = resume). */
    private JsonObject shiftBreak(Req r) {
        String st = r.req("log_status");
        if (!st.equals("2") && !st.equals("3")) throw err(422, "The log_status must be 2 (break) or 3 (resume).");
        JsonObject clk = st.equals("2") ? log(r, Set.of("1", "3"), "2", "You are not working at the moment.")
                : log(r, Set.of("2"), "3", "You are not on a break.");
        return obj("data", obj("clocking_id", num(clk, "id"), "current_log_status", st, "clocking_time", s.now(),
                "message", st.equals("2") ? "Your break has started." : "Your shift has resumed."));
    }

    /** POST candidate/shift_clock_out?subdomain&clocking_id&candidate_id -> data {message, total_working, total_break, logs}. */
    private JsonObject clockOut(Req r) {
        r.me();
        JsonObject clk = log(r, Set.of("1", "2", "3"), "4", "This shift is already clocked out.");
        long work = 0, pause = 0;
        LocalDateTime last = null;
        String state = null;
        for (JsonElement e : clk.getAsJsonArray("logs")) {
            LocalDateTime t = LocalDateTime.parse(str(e.getAsJsonObject(), "clocking_time"), DATE_TIME);
            if (last != null) {
                long sec = Duration.between(last, t).getSeconds();
                if (state.equals("2")) pause += sec; else work += sec;
            }
            last = t;
            state = str(e.getAsJsonObject(), "log_status");
        }
        return obj("data", obj("message", "You have clocked out.", "clocking_id", num(clk, "id"), "current_log_status", "4",
                "total_working", hhmm(work), "total_break", hhmm(pause), "logs", clk.getAsJsonArray("logs").deepCopy()));
    }

    private static String hhmm(long seconds) {
        return String.format("%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    // ---- timesheets ----

    /** One shift's timesheet: booking data + the signed values (signatures as URLs, "null" if unsigned). */
    private JsonObject timesheetJson(JsonObject b) {
        JsonObject v = vacancyOf(b), bu = s.find("business_units", "id", num(v, "business_unit_id"));
        JsonObject t = b.has("timesheet") ? b.getAsJsonObject("timesheet") : new JsonObject();
        String st = time(v, str(t, "start_time"), start(v)), et = time(v, str(t, "end_time"), end(v));
        int brk = num(v, "break");
        try { brk = t.has("break") ? Integer.parseInt(str(t, "break").trim()) : brk; } catch (RuntimeException ignored) { }
        String total = str(t, "total_hours");
        if (total == null) {
            double h = (Duration.between(LocalDateTime.parse(st, DATE_TIME), LocalDateTime.parse(et, DATE_TIME)).toMinutes() - brk) / 60.0;
            total = String.valueOf(Math.round(h * 100) / 100.0);
        }
        JsonObject o = t.deepCopy();
        o.add("assigned_vacancy_details_id", BackendServer.json(num(b, "details_id")));
        o.addProperty("assigned_vacancy_id", num(b, "id"));
        o.addProperty("on_date", str(v, "date"));
        o.addProperty("client_name", str(bu, "client_name"));
        o.addProperty("business_unit_name", str(bu, "business_unit_name"));
        o.addProperty("business_unit_email", str(bu, "email"));
        o.addProperty("business_unit_address", str(bu, "address_line"));
        o.addProperty("start_time", st);
        o.addProperty("end_time", et);
        o.addProperty("break", brk);
        o.addProperty("total_hours", total);
        o.addProperty("candidate_signature", s.fileUrl(t.get("candidate_signature")));
        o.addProperty("authorised_signature", s.fileUrl(t.get("authorised_signature")));
        o.add("authorised_name", t.has("authorised_name") ? t.get("authorised_name") : null);
        o.add("comments", t.has("comments") ? t.get("comments") : null);
        o.addProperty("is_timesheet_assigned", b.has("timesheet"));
        return o;
    }

    /** A sent time as "yyyy-MM-dd HH:mm:ss": a bare "HH:mm[:ss]" is put on the shift's day (next day if before its start). */
    private String time(JsonObject v, String sent, LocalDateTime fallback) {
        if (sent == null || sent.isBlank()) return fallback.format(DATE_TIME);
        try {
            if (sent.length() <= 8) {
                LocalDateTime t = LocalDate.parse(str(v, "date")).atTime(LocalTime.parse(sent.length() == 5 ? sent + ":00" : sent));
                return (t.isBefore(start(v)) ? t.plusDays(1) : t).format(DATE_TIME);
            }
            return LocalDateTime.parse(sent.length() == 16 ? sent + ":00" : sent, DATE_TIME).format(DATE_TIME);
        } catch (RuntimeException e) {
            return fallback.format(DATE_TIME);
        }
    }

    /** POST candidate/signed_timesheets?candidate_id&date_from&date_to&subdomain -> data [timesheet] of signed shifts. */
    private JsonObject timesheets(Req r) {
        JsonObject c = r.me();
        LocalDate from = r.date("date_from"), to = r.date("date_to");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.arr("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "candidate_id") == num(c, "candidate_id") && b.has("timesheet") && within(str(vacancyOf(b), "date"), from, to)) found.add(b);
        }
        found.sort(Comparator.comparing(b -> start(vacancyOf(b))));
        JsonArray out = new JsonArray();
        for (JsonObject b : found) out.add(timesheetJson(b));
        return obj("data", out);
    }

    /** POST multipart candidate/signed_timesheet_update?start_time&end_time&break&total_hours&assigned_vacancy_details_id&...
     *  with parts candidate_signature and authorised_signature; keeps every value sent under its wire name. */
    private JsonObject updateTimesheet(Req r) {
        JsonObject b = booking(r.me(), r.num("assigned_vacancy_details_id"));
        Part cs = r.files.get("candidate_signature"), as = r.files.get("authorised_signature");
        if (cs == null || as == null) throw err(422, "Both the candidate and the authorised signature are required.");
        JsonObject t = new JsonObject();
        r.p.forEach((k, val) -> { if (!k.equals("subdomain") && !k.equals("assigned_vacancy_details_id")) t.addProperty(k, val); });
        t.addProperty("candidate_signature", s.save(cs));
        t.addProperty("authorised_signature", s.save(as));
        t.addProperty("signed_at", s.now());
        b.add("timesheet", t);
        return obj("status", "Success", "message", "Your timesheet has been saved.", "data", timesheetJson(b));
    }
}
