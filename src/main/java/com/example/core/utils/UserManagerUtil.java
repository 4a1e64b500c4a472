/*
 * Static parsers from org.json objects into the app's model beans; none of them keeps state. They
 * read fields with the opt methods, so a missing key yields 0 or "" instead of an exception. The
 * two grouping methods build ordered section lists for list headers by collecting items in a
 * LinkedHashMap keyed by section name.
 */
package com.example.core.utils;

import com.example.backend.model.JobDetails;
import com.example.core.model.DetailsTimesSheetModel;
import com.example.core.model.DocumentChildModel;
import com.example.core.model.DocumentCustomModel;
import com.example.core.model.TimesheetModel;
import com.example.core.model.UserDetailsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns user, document, timesheet and job JSON from the server into models.
 */
public class UserManagerUtil {

    /**
     * Without a "candidate_data" object the bean comes back unfilled rather than null, so callers
     * can store it as it is.
     */
    public static UserDetailsBean parseUserDetails(JSONObject success) {
        UserDetailsBean bean = new UserDetailsBean();
        JSONObject candidate = success.optJSONObject("candidate_data");
        if (candidate == null) {
            return bean;
        }
        bean.setCandidate_id(candidate.optInt("candidate_id"));
        bean.setUser_id(candidate.optInt("user_id"));
        bean.setName(candidate.optString("full_name"));
        bean.setJobName(candidate.optString("job_name"));
        bean.setJobIds(candidate.optString("job_ids"));
        // A missing image is stored as the text "null", not as "" or a null reference.
        bean.setProfile_img(candidate.optString("profile_img", "null"));
        bean.setEmployment_type_id(candidate.optInt("employment_type_id"));
        return bean;
    }

    /**
     * Groups documents by category name in the order each category first appears: items A(X),
     * B(Y), C(X) give [X: A, C] then [Y: B]. Entries that are not objects are skipped, and a
     * missing category name makes a "" group.
     */
    public static ArrayList<DocumentCustomModel> funcDocumentCustomList(JSONArray documents) {
        LinkedHashMap<String, ArrayList<DocumentChildModel>> groups = new LinkedHashMap<>();
        for (int i = 0; i < documents.length(); i++) {
            JSONObject document = documents.optJSONObject(i);
            if (document == null) {
                continue;
            }
            DocumentChildModel model = new DocumentChildModel();
            model.setId(document.optInt("id"));
            model.setDocument_category_id(document.optInt("document_category_id"));
            model.setDocument_title(document.optString("document_title"));
            model.setUpload_title(document.optString("upload_title"));
            model.setDocuments_url(document.optString("documents_url", "null"));
            model.setIssue_date(document.optString("issue_date"));
            model.setExpiry_date(document.optString("expiry_date"));
            model.setDescription(document.optString("description"));

            String category = document.optString("document_category_name");
            ArrayList<DocumentChildModel> group = groups.get(category);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(category, group);
            }
            group.add(model);
        }
        ArrayList<DocumentCustomModel> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DocumentChildModel>> entry : groups.entrySet()) {
            list.add(new DocumentCustomModel(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * Pairs the two lists by index, so unitNames.get(i) is the section of timesheets.get(i); when
     * the lengths differ, the extra items are dropped. Example: sheets t0, t1, t2 with names Ward
     * A, Ward B, Ward A give [Ward A: t0, t2] then [Ward B: t1].
     */
    public static ArrayList<TimesheetModel> funcSectionHeader(ArrayList<DetailsTimesSheetModel> timesheets, ArrayList<String> unitNames) {
        LinkedHashMap<String, ArrayList<DetailsTimesSheetModel>> groups = new LinkedHashMap<>();
        for (int i = 0; i < timesheets.size() && i < unitNames.size(); i++) {
            String name = unitNames.get(i);
            ArrayList<DetailsTimesSheetModel> group = groups.get(name);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(name, group);
            }
            group.add(timesheets.get(i));
        }
        ArrayList<TimesheetModel> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DetailsTimesSheetModel>> entry : groups.entrySet()) {
            list.add(new TimesheetModel(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * Keeps only the id and name of each job, skipping array entries that are not objects.
     */
    public static ArrayList<JobDetails> funParseJobDetails(JSONArray jobs) {
        ArrayList<JobDetails> list = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.optJSONObject(i);
            if (job == null) {
                continue;
            }
            JobDetails jobDetails = new JobDetails();
            jobDetails.setId(job.optInt("id"));
            jobDetails.setName(job.optString("name"));
            list.add(jobDetails);
        }
        return list;
    }
}
