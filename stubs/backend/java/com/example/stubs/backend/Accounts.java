/*
 * Stand-in for the agency's REST API server (part of BackendServer): sign-in, agencies and branches,
 * jobs, admins, app version, the candidate's profile and documents.
 */
package com.example.stubs.backend;

import static com.example.stubs.backend.BackendServer.err;
import static com.example.stubs.backend.BackendServer.num;
import static com.example.stubs.backend.BackendServer.obj;
import static com.example.stubs.backend.BackendServer.str;

import com.example.stubs.backend.BackendServer.ApiError;
import com.example.stubs.backend.BackendServer.Part;
import com.example.stubs.backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Accounts {
    private final BackendServer s;

    Accounts(BackendServer s) {
        this.s = s;
        s.route("candidate/login", false, this::login);
        s.route("candidate/logout", false, this::logout);
        s.route("tenants_by_email", false, this::tenants);
        s.route("branches", false, r -> obj("data", list(s.agencyBySub(r.req("subdomain")).getAsJsonArray("branches"), "name", "slug")));
        s.route("jobs", false, r -> obj("data", list(s.agencyBySub(r.req("subdomain")).getAsJsonArray("jobs"), "id", "name")));
        s.route("agency/admins", false, this::admins);
        s.route("get_app_version", false, this::appVersion);
        s.route("candidate/profile", true, r -> profile(r.me(), r.opt("subdomain")));
        s.route("candidate/update_profile", true, this::updateProfile);
        s.route("candidate/documents", true, r -> obj("data", documents(r.me(), null)));
        s.route("candidate/upload_documents", true, this::uploadDocument);
        s.route("candidate/update_firebase_uin", true, this::firebase);
    }

    /** POST candidate/login?subdomain with email and password in the form body -> profile + token. */
    private JsonObject login(Req r) {
        if (r.query.containsKey("password")) throw err(400, "The password must be sent in the request body.");
        String email = r.req("email").trim(), password = r.req("password");
        JsonObject agency = s.agencyBySub(r.req("subdomain"));
        for (JsonElement e : s.arr("candidates")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("email").getAsString().equalsIgnoreCase(email) || num(c, "agency") != num(agency, "id")) continue;
            if (!c.get("password").getAsString().equals(password)) throw new ApiError(401, 0, "The password you entered is incorrect.");
            if (c.has("deleted") && c.get("deleted").getAsBoolean()) throw new ApiError(401, 1, "Your account has been deleted.");
            String token = UUID.randomUUID().toString().replace("-", "");
            s.data().getAsJsonObject("tokens").addProperty(token, num(c, "candidate_id"));
            JsonObject out = profile(c, r.opt("subdomain"));
            out.addProperty("token", token);
            return out;
        }
        throw new ApiError(401, 0, "No account matches this email for " + agency.get("name").getAsString() + ".");
    }

    /** POST candidate/logout?user_id&candidate_id&subdomain (no token) -> the candidate's tokens stop working. */
    private JsonObject logout(Req r) {
        JsonObject c = s.find("candidates", "candidate_id", r.num("candidate_id"));
        if (c == null || num(c, "user_id") != r.num("user_id")) throw err(404, "No such user.");
        JsonObject tokens = s.data().getAsJsonObject("tokens");
        for (String t : List.copyOf(tokens.keySet()))
            if (tokens.get(t).getAsInt() == num(c, "candidate_id")) tokens.remove(t);
        return obj("message", "You have been logged out.");
    }

    /** POST tenants_by_email?email -> agencies having a candidate with that email. */
    private JsonObject tenants(Req r) {
        String email = r.req("email").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.arr("agencies")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement c : s.arr("candidates"))
                if (c.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email) && num(c.getAsJsonObject(), "agency") == num(a, "id")) {
                    out.add(obj("id", num(a, "id"), "name", str(a, "name"), "subdomain", str(a, "subdomain"),
                            "isBranchExist", a.getAsJsonArray("branches").size() > 0));
                    break;
                }
        }
        if (out.size() == 0) throw err(404, "No agency found for this email address.");
        return obj("data", out);
    }

    /** POST agency/admins?subdomain -> data: the admins' user ids (ChatAdminFragment reads a list of ints). */
    private JsonObject admins(Req r) {
        JsonArray ids = new JsonArray();
        for (JsonElement a : s.agencyBySub(r.req("subdomain")).getAsJsonArray("admins")) ids.add(a.getAsJsonObject().get("id"));
        return obj("data", ids);
    }

    /** GET get_app_version?platform&subdomain -> data {version, feature, force_update}. */
    private JsonObject appVersion(Req r) {
        s.agencyBySub(r.req("subdomain"));
        JsonObject versions = s.data().getAsJsonObject("app_version");
        JsonElement v = versions == null ? null : versions.get(r.req("platform"));
        if (v == null) throw err(404, "No version for platform " + r.opt("platform") + ".");
        return obj("data", v.deepCopy());
    }

    /** success of login/profile: {subdomain, agency_email, tenant_id, candidate_data}. */
    private JsonObject profile(JsonObject c, String sub) {
        JsonObject a = s.agency(num(c, "agency"));
        List<String> names = new ArrayList<>();
        for (String id : String.valueOf(str(c, "job_ids")).split(","))
            for (JsonElement j : a.getAsJsonArray("jobs"))
                if (j.getAsJsonObject().get("id").getAsString().equals(id.trim())) names.add(j.getAsJsonObject().get("name").getAsString());
        JsonObject cd = obj("candidate_id", num(c, "candidate_id"), "user_id", num(c, "user_id"), "full_name", str(c, "full_name"),
                "email", str(c, "email"), "job_name", String.join(", ", names), "job_ids", str(c, "job_ids"),
                "profile_img", s.fileUrl(c.get("profile_img")), "employment_type_id", num(c, "employment_type_id"),
                "place", str(c, "place"), "dob", str(c, "dob"), "nationality", str(c, "nationality"), "gender", str(c, "gender"),
                "mobile_number", str(c, "mobile_number"));
        return obj("subdomain", sub == null || sub.isEmpty() ? str(a, "subdomain") : sub, "agency_email", str(a, "email"),
                "tenant_id", num(a, "id"), "candidate_data", cd);
    }

    /** POST candidate/update_profile?job_ids&candidate_id&station&nationality&dob&gender&subdomain [+ part profile_img]. */
    private JsonObject updateProfile(Req r) {
        JsonObject c = r.me();
        String dob = r.opt("dob");
        if (dob != null && !dob.isEmpty()) {
            try { dob = LocalDate.parse(dob, DateTimeFormatter.ofPattern("yyyy-M-d")).toString(); }
            catch (RuntimeException e) { throw err(422, "The dob is not a valid date."); }
            c.addProperty("dob", dob);
        }
        String[][] fields = {{"job_ids", "job_ids"}, {"station", "place"}, {"nationality", "nationality"}, {"gender", "gender"}};
        for (String[] f : fields) if (r.opt(f[0]) != null) c.addProperty(f[1], r.opt(f[0]));
        Part photo = r.files.get("profile_img");
        if (photo != null) c.addProperty("profile_img", s.save(photo));
        return obj("status", "Success", "message", "Your profile has been updated.");
    }

    /** The documents the candidate's agency asks for, flat, with the candidate's uploads (CONVENTIONS shape). */
    private JsonArray documents(JsonObject c, Integer only) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.arr("document_types")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "agency") != num(c, "agency") || (only != null && num(t, "id") != only)) continue;
            JsonObject d = upload(c, num(t, "id"), false);
            boolean done = d != null && str(d, "file") != null;
            JsonObject cat = s.find("document_categories", "id", num(t, "category"));
            out.add(obj("id", num(t, "id"), "document_category_id", num(t, "category"), "document_category_name", str(cat, "name"),
                    "document_title", str(t, "title"), "upload_title", done ? "Done" : "Upload",
                    "documents_url", done ? s.fileUrl(d.get("file")) : "null", "status", d == null ? "required" : str(d, "status"),
                    "issue_date", d == null ? null : str(d, "issue_date"), "expiry_date", d == null ? null : str(d, "expiry_date"),
                    "description", d == null ? null : str(d, "description")));
        }
        return out;
    }

    private JsonObject upload(JsonObject c, int docId, boolean create) {
        for (JsonElement e : s.arr("candidate_documents")) {
            JsonObject d = e.getAsJsonObject();
            if (num(d, "candidate_id") == num(c, "candidate_id") && num(d, "document_id") == docId) return d;
        }
        if (!create) return null;
        JsonObject d = obj("candidate_id", num(c, "candidate_id"), "document_id", docId, "file", null, "status", "required");
        s.arr("candidate_documents").add(d);
        return d;
    }

    /** POST candidate/upload_documents?candidate_id&document_id&subdomain[&issue_date&expiry_date&description] [+ part document]. */
    private JsonObject uploadDocument(Req r) {
        JsonObject c = r.me();
        int docId = r.num("document_id");
        if (documents(c, docId).size() == 0) throw err(404, "No such document for your agency.");
        JsonObject d = upload(c, docId, true);
        for (String k : new String[]{"issue_date", "expiry_date", "description"}) if (r.opt(k) != null) d.addProperty(k, r.opt(k));
        Part f = r.files.get("document");
        if (f != null) {
            d.addProperty("file", s.save(f));
            d.addProperty("status", "pending");
            d.addProperty("uploaded_at", s.now());
        }
        return obj("status", "Success", "message", f != null ? "Document uploaded successfully." : "Document details updated.",
                "data", documents(c, docId).get(0));
    }

    /** POST candidate/update_firebase_uin?firebase_uin&candidate_id&subdomain. */
    private JsonObject firebase(Req r) {
        r.me().addProperty("firebase_uin", r.req("firebase_uin"));
        return obj("message", "Firebase token saved.");
    }

    /** Copies the named keys of each element. */
    private static JsonArray list(JsonArray in, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            out.add(o);
        }
        return out;
    }
}
