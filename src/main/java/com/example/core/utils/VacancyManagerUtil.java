/*
 * Turns vacancy and booking JSON arrays from the server into ChildVacancyModel objects, either
 * grouped per calendar day as VacancyModel entries or as flat lists and single objects. The
 * per-day methods walk the given dates in order and, for each date, scan the whole JSON array,
 * keeping entries whose on_date string equals that date as formatted by DateUtil. Every date
 * therefore yields one VacancyModel, even when it has no children. Open vacancies take their rate
 * from staff_rates by employment type, while assigned bookings take rate, times and booking id
 * from their details array. The methods share no state and can be called in any order.
 */
package com.example.core.utils;

import com.example.backend.model.ChildVacancyModel;
import com.example.backend.model.VacancyModel;
import com.example.core.model.WeeklyVacancyDateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacancyManagerUtil {

    /**
     * Builds one VacancyModel per entry of dateModels, in the same order, each holding that day's
     * open vacancies in the order they appear in mVacancies. Entries whose on_date matches none of
     * the dates are dropped, and the cost is dates times vacancies comparisons. Example: seven
     * dates and three vacancies, two on the first date and one outside the week, give seven
     * VacancyModels; the first holds two children and the other six hold none.
     */
    public static ArrayList<VacancyModel> returnVacancyList(int mEmploymentType, ArrayList<WeeklyVacancyDateModel> dateModels, JSONArray mVacancies) {
        ArrayList<VacancyModel> vModel = new ArrayList<>();
        for (int dayIndex = 0; dayIndex < dateModels.size(); dayIndex++) {
            ArrayList<ChildVacancyModel> cModel = new ArrayList<>();
            // The key is compared as plain text with each vacancy's on_date, so both sides must be
            // written in the same text form to match.
            String onDate = DateUtil.returnDateFormat_yyyymmdd(dateModels.get(dayIndex).getDate());
            for (int k = 0; k < mVacancies.length(); k++) {
                ChildVacancyModel vModels = new ChildVacancyModel();
                JSONObject jsonObject = mVacancies.optJSONObject(k);
                if (onDate.equals(jsonObject.optString("on_date"))) {
                    // Client and site details come from the nested business_unit object, while
                    // ids, times and job fields come from the vacancy itself.
                    JSONObject mObject = jsonObject.optJSONObject("business_unit");
                    vModels.setVacancy_id(jsonObject.optInt("id"));
                    vModels.setCode(jsonObject.optString("code"));
                    vModels.setStart_time(jsonObject.optString("start_time"));
                    vModels.setEnd_time(jsonObject.optString("end_time"));
                    vModels.setOn_date(jsonObject.optString("on_date"));
                    vModels.setClient_id(mObject.optInt("client_id"));
                    vModels.setBuisines_unit_name(mObject.optString("business_unit_name"));
                    vModels.setReference_code(mObject.optString("reference_code"));
                    vModels.setAddress_line(mObject.optString("address_line"));
                    vModels.setBusinessUnitEmail(mObject.optString("email"));
                    vModels.setFormatted_number(mObject.optString("formatted_number"));
                    vModels.setLatitude(mObject.optString("latitude"));
                    vModels.setLongitude(mObject.optString("longitude"));
                    vModels.setClient_name(mObject.optString("client_name"));
                    vModels.setBusiness_unit_id(jsonObject.optInt("business_unit_id"));
                    vModels.setShift_id(jsonObject.optInt("shift_id"));
                    // The JSON key is break; optInt gives 0 when it or total_hours is missing.
                    vModels.setBreak_time(jsonObject.optInt("break"));
                    vModels.setTotal_hours(jsonObject.optInt("total_hours"));
                    // Marks a real vacancy, in contrast to the placeholders from
                    // returnUnsheduledList, which set this false.
                    vModels.setVacancyAvailable(true);
                    vModels.setJob_name(jsonObject.optString("job_title"));
                    vModels.setJob_id(jsonObject.optInt("job_id"));
                    vModels.setShift_type(jsonObject.optString("shift_type"));
                    // Starting value only; a non-empty assigned_vacancies array below replaces it.
                    vModels.setAssigned_shift_status(jsonObject.optString("assigned_status"));
                    // Use the staff rate that matches the given employment type
                    if (jsonObject.optJSONArray("staff_rates").length() != 0) {
                        JSONArray staff_rates = jsonObject.optJSONArray("staff_rates");
                        // Every matching entry is applied, so with several entries for the same
                        // employment type the last one wins; if none matches, neither employment
                        // type nor hourly rate is set on the model.
                        for (int i = 0; i < staff_rates.length(); i++) {
                            JSONObject ServicesRateObject = staff_rates.optJSONObject(i);
                            if (ServicesRateObject.optInt("employment_type_id") == mEmploymentType) {
                                vModels.setEmployment_type_id(ServicesRateObject.optInt("employment_type_id"));
                                // A JSON null rate and an empty staff_rates array both store the
                                // text "null" rather than a Java null.
                                if (!ServicesRateObject.isNull("staff_rate")) {
                                    vModels.setHourly_rate(ServicesRateObject.optString("staff_rate"));
                                } else
                                    vModels.setHourly_rate("null");
                            }
                        }
                    } else
                        vModels.setHourly_rate("null");
                    // Each assigned entry's status overwrites assigned_shift_status, so it ends as
                    // the last entry's status, while mStatusList keeps all statuses in array
                    // order; e.g. statuses pending then accepted leave status accepted and a
                    // two-item list. With an empty array the list is not set at all.
                    if (jsonObject.optJSONArray("assigned_vacancies").length() != 0) {
                        ArrayList<String> mStatusList = new ArrayList<>();
                        JSONArray vacancyJsonArray = jsonObject.optJSONArray("assigned_vacancies");
                        for (int k1 = 0; k1 < vacancyJsonArray.length(); k1++) {
                            JSONObject jsonObject1 = vacancyJsonArray.optJSONObject(k1);
                            vModels.setAssigned_shift_status(jsonObject1.optString("status"));
                            mStatusList.add(jsonObject1.optString("status"));
                        }
                        vModels.setmStatusList(mStatusList);
                    }
                    cModel.add(vModels);
                }

            }

            // Added even when cModel is empty, which keeps the result the same length as
            // dateModels.
            vModel.add(new VacancyModel(onDate, cModel));
        }
        return vModel;
    }

    /**
     * Returns one placeholder per date: each VacancyModel holds exactly one ChildVacancyModel
     * carrying only the date, vacancyAvailable false and the text "null" as rate. Three dates give
     * three entries of one child each, and an empty date list gives an empty result.
     */
    public static ArrayList<VacancyModel> returnUnsheduledList(ArrayList<WeeklyVacancyDateModel> mDateModles) {
        ArrayList<VacancyModel> vModel = new ArrayList<>();
        for (int dayIndex = 0; dayIndex < mDateModles.size(); dayIndex++) {
            ArrayList<ChildVacancyModel> cModel = new ArrayList<>();
            // A fresh child per day, so no two days share the same object.
            ChildVacancyModel vModels = new ChildVacancyModel();
            String onDate = DateUtil.returnDateFormat_yyyymmdd(mDateModles.get(dayIndex).getDate());
            vModels.setOn_date(onDate);
            vModels.setVacancyAvailable(false);
            vModels.setHourly_rate("null");
            cModel.add(vModels);
            vModel.add(new VacancyModel(onDate, cModel));
        }
        return vModel;
    }

    /**
     * Groups assigned bookings by day in the same way as returnVacancyList, but reads booking
     * fields: vacancy_id, status and notes come from the top level, and rate, times, booking id
     * and timesheet flag come from details.
     */
    public static ArrayList<VacancyModel> returnAssignedVacancyList(ArrayList<WeeklyVacancyDateModel> dateModels, JSONArray mVacancies) {
        ArrayList<VacancyModel> vModel = new ArrayList<>();
        for (int dayIndex = 0; dayIndex < dateModels.size(); dayIndex++) {
            ArrayList<ChildVacancyModel> cModel = new ArrayList<>();
            String onDate = DateUtil.returnDateFormat_yyyymmdd(dateModels.get(dayIndex).getDate());
            for (int k = 0; k < mVacancies.length(); k++) {

                ChildVacancyModel vModels = new ChildVacancyModel();
                JSONObject jsonObject = mVacancies.optJSONObject(k);
                // The try wraps one booking, so a JSONException skips only that booking. It is
                // added to cModel only after details is read, and the day's list still goes into
                // the result.
                try {
                    if (onDate.equals(jsonObject.optString("on_date"))) {
                        vModels.setCode(jsonObject.optString("code"));
                        vModels.setBusiness_unit_id(jsonObject.optInt("business_unit_id"));
                        vModels.setJob_id(jsonObject.optInt("job_id"));
                        vModels.setShift_id(jsonObject.optInt("shift_id"));
                        vModels.setOn_date(jsonObject.optString("on_date"));
                        vModels.setBreak_time(jsonObject.optInt("break"));
                        vModels.setTotal_hours(jsonObject.optInt("total_hours"));
                        // Here the vacancy id is read from vacancy_id, while the booking's own id
                        // comes from details and is stored as assigned vacancy id.
                        vModels.setVacancy_id(jsonObject.optInt("vacancy_id"));
                        vModels.setAssigned_shift_status(jsonObject.optString("status"));
                        vModels.setNotes(jsonObject.optString("notes"));
                        JSONObject mBusinessUnit = jsonObject.optJSONObject("business_unit");
                        vModels.setClient_id(mBusinessUnit.optInt("client_id"));
                        vModels.setBuisines_unit_name(mBusinessUnit.optString("business_unit_name"));
                        vModels.setReference_code(mBusinessUnit.optString("reference_code"));
                        vModels.setAddress_line(mBusinessUnit.optString("address_line"));
                        vModels.setBusinessUnitEmail(mBusinessUnit.optString("email"));
                        vModels.setFormatted_number(mBusinessUnit.optString("formatted_number"));
                        vModels.setLatitude(mBusinessUnit.optString("latitude"));
                        vModels.setLongitude(mBusinessUnit.optString("longitude"));

                        vModels.setJob_name(jsonObject.optString("job_title"));
                        vModels.setShift_type(jsonObject.optString("shift_type"));
                        JSONArray mDetailsJsonArray = jsonObject.getJSONArray("details");
                        // Each details entry overwrites the previous one, so rate, times and ids
                        // come from the last entry. An empty array leaves them unset; a booking
                        // without the array throws and is skipped.
                        for (int i = 0; i < mDetailsJsonArray.length(); i++) {
                            JSONObject detailsJsonObject = mDetailsJsonArray.getJSONObject(i);
                            vModels.setHourly_rate(detailsJsonObject.optString("staff_rate"));
                            vModels.setStart_time(detailsJsonObject.optString("start_time"));
                            vModels.setEnd_time(detailsJsonObject.optString("end_time"));
                            vModels.setAssigned_vacancy_id(detailsJsonObject.optString("id"));
                            vModels.setIs_timesheet_assigned(detailsJsonObject.optBoolean("is_timesheet_assigned"));
                        }
                        vModels.setVacancyAvailable(true);
                        cModel.add(vModels);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            vModel.add(new VacancyModel(onDate, cModel));
        }
        return vModel;
    }

    /**
     * Builds a flat list of bookings in input order, without grouping by date. Each booking is
     * read as in returnAssignedVacancyList, minus status and the timesheet flag, plus clocking
     * data. A booking without a details array throws and is left out, so the result can be shorter
     * than mVacancies.
     */
    public static ArrayList<ChildVacancyModel> funAssignedVacancyListForHistory(JSONArray mVacancies) {
        ArrayList<ChildVacancyModel> cModel = new ArrayList<>();
        for (int k = 0; k < mVacancies.length(); k++) {

            ChildVacancyModel vModels = new ChildVacancyModel();
            JSONObject jsonObject = mVacancies.optJSONObject(k);
            try {
                vModels.setCode(jsonObject.optString("code"));
                vModels.setBusiness_unit_id(jsonObject.optInt("business_unit_id"));
                vModels.setJob_id(jsonObject.optInt("job_id"));
                vModels.setShift_id(jsonObject.optInt("shift_id"));
                vModels.setOn_date(jsonObject.optString("on_date"));
                vModels.setBreak_time(jsonObject.optInt("break"));
                vModels.setTotal_hours(jsonObject.optInt("total_hours"));
                vModels.setVacancy_id(jsonObject.optInt("vacancy_id"));
                JSONObject mBusinessUnit = jsonObject.optJSONObject("business_unit");
                vModels.setClient_id(mBusinessUnit.optInt("client_id"));
                vModels.setBuisines_unit_name(mBusinessUnit.optString("business_unit_name"));
                vModels.setReference_code(mBusinessUnit.optString("reference_code"));
                vModels.setAddress_line(mBusinessUnit.optString("address_line"));
                vModels.setBusinessUnitEmail(mBusinessUnit.optString("email"));
                vModels.setFormatted_number(mBusinessUnit.optString("formatted_number"));
                vModels.setLatitude(mBusinessUnit.optString("latitude"));
                vModels.setLongitude(mBusinessUnit.optString("longitude"));
                vModels.setJob_name(jsonObject.optString("job_title"));
                vModels.setShift_type(jsonObject.optString("shift_type"));
                vModels.setNotes(jsonObject.optString("notes"));
                JSONArray mDetailsJsonArray = jsonObject.getJSONArray("details");
                // As in the weekly method, later details entries overwrite earlier ones, so the
                // last one decides rate, times and booking id.
                for (int i = 0; i < mDetailsJsonArray.length(); i++) {
                    JSONObject detailsJsonObject = mDetailsJsonArray.getJSONObject(i);
                    vModels.setHourly_rate(detailsJsonObject.optString("staff_rate"));
                    vModels.setStart_time(detailsJsonObject.optString("start_time"));
                    vModels.setEnd_time(detailsJsonObject.optString("end_time"));
                    vModels.setAssigned_vacancy_id(detailsJsonObject.optString("id"));
                }
                // org.json's optInt and optString give 0 and an empty string when a key is
                // missing, so a booking without these keys carries clocking_id 0 and an empty log
                // status.
                int clocking_id = jsonObject.optInt("clocking_id");
                String log_status = jsonObject.optString("clocking_log_status");
                vModels.setClocking_id(clocking_id);
                vModels.setClocking_log_status(log_status);
                cModel.add(vModels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cModel;
    }

    /**
     * Reads bookings like funAssignedVacancyListForHistory, adding the confirmation flag and the
     * top-level id, and returns only those not yet confirmed, in input order.
     */
    public static ArrayList<ChildVacancyModel> funAssignedConfirmBooking(JSONArray mVacancies) {
        ArrayList<ChildVacancyModel> cModel = new ArrayList<>();
        for (int k = 0; k < mVacancies.length(); k++) {

            ChildVacancyModel vModels = new ChildVacancyModel();
            JSONObject jsonObject = mVacancies.optJSONObject(k);
            try {
                vModels.setCode(jsonObject.optString("code"));
                vModels.setBusiness_unit_id(jsonObject.optInt("business_unit_id"));
                vModels.setJob_id(jsonObject.optInt("job_id"));
                vModels.setShift_id(jsonObject.optInt("shift_id"));
                vModels.setOn_date(jsonObject.optString("on_date"));
                vModels.setBreak_time(jsonObject.optInt("break"));
                vModels.setTotal_hours(jsonObject.optInt("total_hours"));
                vModels.setVacancy_id(jsonObject.optInt("vacancy_id"));
                // is_confirm is an int (1 = confirmed), read the same way as by the filter below.
                vModels.setIsConfirm(jsonObject.optInt("is_confirm") == 1);
                // The top-level id here is the booking's own id, kept apart from vacancy_id and
                // from the details id stored as assigned vacancy id.
                vModels.setUnConfirmedAssignedVacancy_id(jsonObject.optInt("id"));
                JSONObject mBusinessUnit = jsonObject.optJSONObject("business_unit");
                vModels.setClient_id(mBusinessUnit.optInt("client_id"));
                vModels.setBuisines_unit_name(mBusinessUnit.optString("business_unit_name"));
                vModels.setReference_code(mBusinessUnit.optString("reference_code"));
                vModels.setAddress_line(mBusinessUnit.optString("address_line"));
                vModels.setBusinessUnitEmail(mBusinessUnit.optString("email"));
                vModels.setFormatted_number(mBusinessUnit.optString("formatted_number"));
                vModels.setLatitude(mBusinessUnit.optString("latitude"));
                vModels.setLongitude(mBusinessUnit.optString("longitude"));
                vModels.setJob_name(jsonObject.optString("job_title"));
                vModels.setShift_type(jsonObject.optString("shift_type"));
                JSONArray mDetailsJsonArray = jsonObject.getJSONArray("details");
                for (int i = 0; i < mDetailsJsonArray.length(); i++) {
                    JSONObject detailsJsonObject = mDetailsJsonArray.getJSONObject(i);
                    vModels.setHourly_rate(detailsJsonObject.optString("staff_rate"));
                    vModels.setStart_time(detailsJsonObject.optString("start_time"));
                    vModels.setEnd_time(detailsJsonObject.optString("end_time"));
                    vModels.setAssigned_vacancy_id(detailsJsonObject.optString("id"));
                }
                int clocking_id = jsonObject.optInt("clocking_id");
                String log_status = jsonObject.optString("clocking_log_status");
                vModels.setClocking_id(clocking_id);
                vModels.setClocking_log_status(log_status);
                // Only bookings that are not yet confirmed are returned
                int confirm_status = jsonObject.optInt("is_confirm");
                // A missing is_confirm reads as 0 and keeps the booking, so every returned model
                // has isConfirm false. Example: values 1, 0 and absent keep the second and third
                // bookings.
                if (confirm_status != 1) {
                    cModel.add(vModels);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cModel;
    }

    /**
     * Builds one open vacancy from a single JSON object, with the same fields and staff_rates rule
     * as returnVacancyList plus notes. It does not read assigned_vacancies, so mStatusList is not
     * set here.
     */
    public static ChildVacancyModel funcVacancyDetails(JSONObject jsonObject, int employmentType) {

        ChildVacancyModel vModels = new ChildVacancyModel();
        JSONObject mObject = jsonObject.optJSONObject("business_unit");
        vModels.setVacancy_id(jsonObject.optInt("id"));
        vModels.setNotes(jsonObject.optString("notes"));
        vModels.setCode(jsonObject.optString("code"));
        vModels.setStart_time(jsonObject.optString("start_time"));
        vModels.setEnd_time(jsonObject.optString("end_time"));
        vModels.setOn_date(jsonObject.optString("on_date"));
        vModels.setClient_id(mObject.optInt("client_id"));
        vModels.setBuisines_unit_name(mObject.optString("business_unit_name"));
        vModels.setReference_code(mObject.optString("reference_code"));
        vModels.setAddress_line(mObject.optString("address_line"));
        vModels.setBusinessUnitEmail(mObject.optString("email"));
        vModels.setFormatted_number(mObject.optString("formatted_number"));
        vModels.setLatitude(mObject.optString("latitude"));
        vModels.setLongitude(mObject.optString("longitude"));
        vModels.setClient_name(mObject.optString("client_name"));
        vModels.setBusiness_unit_id(jsonObject.optInt("business_unit_id"));
        vModels.setShift_id(jsonObject.optInt("shift_id"));
        vModels.setBreak_time(jsonObject.optInt("break"));
        vModels.setTotal_hours(jsonObject.optInt("total_hours"));
        vModels.setVacancyAvailable(true);
        vModels.setJob_name(jsonObject.optString("job_title"));
        vModels.setJob_id(jsonObject.optInt("job_id"));
        vModels.setShift_type(jsonObject.optString("shift_type"));
        vModels.setAssigned_shift_status(jsonObject.optString("assigned_status"));

        // With no entry for employmentType, the rate stays unset rather than becoming "null"; only
        // a null staff_rate or an empty array gives the "null" text.
        if (jsonObject.optJSONArray("staff_rates").length() != 0) {
            JSONArray staff_rates = jsonObject.optJSONArray("staff_rates");
            for (int i = 0; i < staff_rates.length(); i++) {
                JSONObject ServicesRateObject = staff_rates.optJSONObject(i);
                if (ServicesRateObject.optInt("employment_type_id") == employmentType) {
                    vModels.setEmployment_type_id(ServicesRateObject.optInt("employment_type_id"));
                    if (!ServicesRateObject.isNull("staff_rate")) {
                        vModels.setHourly_rate(ServicesRateObject.optString("staff_rate"));
                    } else
                        vModels.setHourly_rate("null");
                }
            }
        } else
            vModels.setHourly_rate("null");
        return vModels;
    }

    /**
     * Reads one assigned booking, combining the fields of funAssignedConfirmBooking with status,
     * notes and the timesheet flag. Unlike the list methods, a failure in details is caught after
     * the top-level fields are set, so a model is still returned, holding whatever the details
     * entries read before the failure set.
     */
    public static ChildVacancyModel funAssignedDetailsById(JSONObject mVacObjct) {
        ChildVacancyModel vModels = new ChildVacancyModel();
        vModels.setCode(mVacObjct.optString("code"));
        vModels.setBusiness_unit_id(mVacObjct.optInt("business_unit_id"));
        vModels.setJob_id(mVacObjct.optInt("job_id"));
        vModels.setShift_id(mVacObjct.optInt("shift_id"));
        vModels.setOn_date(mVacObjct.optString("on_date"));
        vModels.setBreak_time(mVacObjct.optInt("break"));
        vModels.setTotal_hours(mVacObjct.optInt("total_hours"));
        vModels.setVacancy_id(mVacObjct.optInt("vacancy_id"));
        vModels.setIsConfirm(mVacObjct.optInt("is_confirm") == 1);
        vModels.setUnConfirmedAssignedVacancy_id(mVacObjct.optInt("id"));
        JSONObject mBusinessUnit = mVacObjct.optJSONObject("business_unit");
        vModels.setClient_id(mBusinessUnit.optInt("client_id"));
        vModels.setBuisines_unit_name(mBusinessUnit.optString("business_unit_name"));
        vModels.setReference_code(mBusinessUnit.optString("reference_code"));
        vModels.setAddress_line(mBusinessUnit.optString("address_line"));
        vModels.setBusinessUnitEmail(mBusinessUnit.optString("email"));
        vModels.setFormatted_number(mBusinessUnit.optString("formatted_number"));
        vModels.setLatitude(mBusinessUnit.optString("latitude"));
        vModels.setLongitude(mBusinessUnit.optString("longitude"));
        vModels.setJob_name(mVacObjct.optString("job_title"));
        vModels.setShift_type(mVacObjct.optString("shift_type"));
        vModels.setNotes(mVacObjct.optString("notes"));
        vModels.setAssigned_shift_status(mVacObjct.optString("status"));
        try {
            JSONArray mDetailsJsonArray = mVacObjct.getJSONArray("details");
            // The last details entry wins here too, as in the list methods.
            for (int i = 0; i < mDetailsJsonArray.length(); i++) {
                JSONObject detailsJsonObject = mDetailsJsonArray.getJSONObject(i);
                vModels.setHourly_rate(detailsJsonObject.optString("staff_rate"));
                vModels.setStart_time(detailsJsonObject.optString("start_time"));
                vModels.setEnd_time(detailsJsonObject.optString("end_time"));
                vModels.setAssigned_vacancy_id(detailsJsonObject.optString("id"));
                vModels.setIs_timesheet_assigned(detailsJsonObject.optBoolean("is_timesheet_assigned"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vModels;
    }

}
