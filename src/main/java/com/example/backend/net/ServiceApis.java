/*
 * Declares the backend's HTTP endpoints as Retrofit methods, each returning an RxJava Observable,
 * so a request is sent only when a caller subscribes. Paths are relative and resolve against
 * BASE_URL. Nearly every call carries a subdomain query parameter. Protected calls take the token
 * as an Authorization header, while the agency, branch, job, login and logout calls take none.
 * Several paths are served by more than one method, which split multipart and plain forms, or
 * wider and narrower parameter sets, of the same request.
 */
package com.example.backend.net;

import com.example.backend.model.AddAvailability;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceApis {


    /**
     * The base ends with a slash and no path below starts with one, so Retrofit appends each path
     * after the api segment. For example, candidate/login resolves to this base followed by
     * candidate/login, whereas a path starting with "/" would replace the api segment.
     */
    public static final String BASE_URL = "https://restapi.rota-service.example/api/";


    /**
     * The body is passed as a prebuilt JsonElement, and the response is mapped into
     * AddAvailability, the only typed model here. Every other call returns a raw JsonObject (or
     * Object) for the caller to read.
     */
    @Headers("Content-Type: application/json")
    @POST("candidate/add_availability")
    Observable<AddAvailability> addAvailability(@Header("Authorization") String token,
                                                @Body JsonElement jsonData);

    /**
     * The map becomes the JSON body through the converter configured on the Retrofit instance, so
     * its keys must match the field names the server reads.
     */
    @Headers("Content-Type: application/json")
    @POST("candidate/apply_for_vacancy")
    Observable<JsonObject> applyForVacancy(@Header("Authorization") String token,
                                           @Body Map<String, String> mParams);


    /**
     * Shares its path with bookingVacancy; this form bounds the range with both date_from and
     * date_to.
     */
    @POST("candidate/assigned_vacancies")
    Observable<JsonObject> assignedVacancy(@Header("Authorization") String token, @Query("date_from") String dateFrom,
                                           @Query("date_to") String dateTo, @Query("candidate_id") int candidateId,
                                           @Query("subdomain") String subdomain);


    /**
     * Parameters travel in the map body instead of the query string, and unlike applyForVacancy no
     * explicit JSON Content-Type header is declared.
     */
    @POST("candidate/get_availability")
    Observable<JsonObject> availabiltiy(@Header("Authorization") String token, @Body Map<String, String> mParams);


    /**
     * Posts to the same path as assignedVacancy but sends no date_to, so only the start of the
     * range is given.
     */
    @POST("candidate/assigned_vacancies")
    Observable<JsonObject> bookingVacancy(@Header("Authorization") String token, @Query("date_from") String dateFrom,
                                          @Query("candidate_id") int candidate_id, @Query("subdomain") String subdomain);

    /**
     * The candidate id is an int here, while several other calls pass candidate_id as a String;
     * Retrofit turns both into query text, so 42 and "42" produce the same URL.
     */
    @POST("candidate/profile")
    Observable<JsonObject> candidateProfile(@Header("Authorization") String token,
                                            @Query("candidate_id") int candidateId,
                                            @Query("subdomain") String subdomain);


    /**
     * Both ids are Strings and go into the query string of a POST that has no body parameters.
     */
    @POST("candidate/assigned_vacancy_confirm")
    Observable<JsonObject> confirmAssignedVacancy(@Header("Authorization") String token,
                                           @Query("candidate_id") String mCandidateId,
                                           @Query("assigned_vacancy_id") String AssignedVacancyID,
                                           @Query("subdomain") String subdomain);

    /**
     * Clears notifications keyed by user_id, whereas getNotifications is keyed by candidate_id.
     */
    @POST("candidate/delete_all_notifications")
    Observable<JsonObject> deleteAllNotifications(@Header("Authorization") String token,
                                                  @Query("user_id") int userId,
                                                  @Query("subdomain") String subdomain);


    /**
     * Removes one notification by its numeric id, the same id and subdomain pair that
     * viewNotifications sends.
     */
    @POST("candidate/delete_notification")
    Observable<JsonObject> deleteNotifications(@Header("Authorization") String token, @Query("notification_id") int notificationId,
                                               @Query("subdomain") String subdomain);


    /**
     * Takes no Authorization header, only the subdomain.
     */
    @POST("agency/admins")
    Observable<JsonObject> getAdminList(@Query("subdomain") String subdomain);


    /**
     * Takes just an email, with neither subdomain nor token.
     */
    @POST("tenants_by_email")
    Observable<JsonObject> getAgencyList(@Query("email") String email);

    /**
     * One of the two GET calls; platform and subdomain go in the query string alongside the token
     * header.
     */
    @GET("get_app_version")
    Observable<JsonObject> getAppVersion(@Header("Authorization") String token,@Query("platform") String platform, @Query("subdomain") String subdomain);


    /**
     * Fetches one assignment by assign_id; candidate_id and the id are both ints here.
     */
    @POST("candidate/assigned_vacancy")
    Observable<JsonObject> getAssignedVacancyById(@Header("Authorization") String Token, @Query("candidate_id") int candidateId,
                                                  @Query("subdomain") String subdomain, @Query("assign_id") int vacancyId);


    @POST("branches")
    Observable<JsonObject> getBranchList(@Query("subdomain") String subdomain);

    /**
     * Fetches one signed timesheet by assigned_vacancy_details_id, the same key that the
     * signed_timesheet_update methods send.
     */
    @POST("candidate/signed_timesheet")
    Observable<JsonObject> getDailyTimesheet(@Header("Authorization") String token,
                                             @Query("assigned_vacancy_details_id") String assignedVacancyDetailsId,
                                             @Query("subdomain") String subdomain);

    /**
     * A GET whose page number selects which page of notifications is returned.
     */
    @GET("candidate/get_notifications")
    Observable<JsonObject> getNotifications(@Header("Authorization") String token,
                                            @Query("candidate_id") String candidate_id,
                                            @Query("subdomain") String subdomain,
                                            @Query("page") int page);

    /**
     * Lists signed timesheets between date_from and date_to; the path is the plural form of the
     * one getDailyTimesheet uses.
     */
    @POST("candidate/signed_timesheets")
    Observable<JsonObject> getSignedTimesheet(@Header("Authorization") String token, @Query("candidate_id") String candidateId,
                                              @Query("date_from") String dateFrom, @Query("date_to") String dateTo,
                                              @Query("subdomain") String subdomain);


    @POST("candidate/documents")
    Observable<JsonObject> getUploadDocumentList(@Header("Authorization") String token,
                                                 @Query("candidate_id") String candidateId,
                                                 @Query("subdomain") String subdomain);

    /**
     * Looks up a vacancy by its numeric vacancy_id, while candidate_id is a String here.
     */
    @POST("candidate/vacancy")
    Observable<JsonObject> getVacancyById(@Header("Authorization") String Token, @Query("candidate_id") String candidateId,
                                          @Query("subdomain") String subdomain,@Query("vacancy_id") int vacancyId);

    @POST("jobs")
    Observable<JsonObject> jobDetails(@Query("subdomain") String subdomain);

    /**
     * The doubles are sent as query text (for example, 51.5 becomes "51.5") together with
     * business_unit_id.
     */
    @POST("candidate/in_range")
    Observable<JsonObject> locationInRange(@Header("Authorization") String token,
                                           @Query("subdomain") String subdomain,
                                           @Query("latitude") double latitude,
                                           @Query("longitude") double longitude,
                                           @Query("business_unit_id") String businessUnitId);

    /**
     * Form-encoded, so email and password travel as fields in the request body while subdomain
     * stays in the URL; no Authorization header is taken.
     */
    @FormUrlEncoded
    @POST("candidate/login")
    Observable<JsonObject> loginNew(@Field("email") String email,
                                    @Field("password") String password,
                                    @Query("subdomain") String subdomain);


    /**
     * Returns Observable<Object>, so the response is not read as a JsonObject; it sends user and
     * candidate ids but no Authorization header.
     */
    @POST("candidate/logout")
    Observable<Object> logout(@Query("user_id")String userId ,
                              @Query("candidate_id")String candidateId,
                              @Query("subdomain")String subdomain);

    @Multipart
    @POST("candidate/upload_documents")
    Observable<JsonObject> newuploadDocument(@Header("Authorization") String token,
                                             @Query("candidate_id") String mCandidateId,
                                             @Query("document_id") String docId,
                                             @Part MultipartBody.Part file,
                                             @Query("subdomain") String subdomain,
                                             @Query("issue_date") String issue_date,
                                             @Query("expiry_date") String expiry_date,
                                             @Query("description") String description);


    @POST("candidate/upload_documents")
    Observable<JsonObject> newuploadDocumentWithoutFile(@Header("Authorization") String token,
                                             @Query("candidate_id") String mCandidateId,
                                             @Query("document_id") String docId,
                                             @Query("subdomain") String subdomain,
                                             @Query("issue_date") String issue_date,
                                             @Query("expiry_date") String expiry_date,
                                             @Query("description") String description);


    @POST("candidate/update_firebase_uin")
    Observable<JsonObject> postPushNotification(@Header("Authorization") String token,
                                                @Query("firebase_uin") String uin,
                                                @Query("candidate_id") String candidateId,
                                                @Query("subdomain") String subdomain);

    /**
     * The two signature images go as multipart parts, while the times, totals and other fields are
     * query parameters; the break length is sent under the key break.
     */
    @Multipart
    @POST("candidate/signed_timesheet_update")
    Observable<JsonObject> postUpdateSignedTimesheet(@Header("Authorization") String token,@Query("start_time") String sTime,
                                                     @Query("end_time") String eTime,
                                                     @Query("break") String break_time,
                                                     @Query("total_hours") String hours,
                                                     @Query("assigned_vacancy_details_id") String assigned_details_id,
                                                     @Part MultipartBody.Part candidate_signature,
                                                     @Part MultipartBody.Part authorised_signature,
                                                     @Query("comments") String comments,
                                                     @Query("authorised_name") String authorisedName,
                                                     @Query("mileage") String mileage,
                                                     @Query("no_of_workers") String no_of_workers,
                                                     @Query("driver_service") String driverService,
                                                     @Query("subdomain") String subdomain);

    /**
     * Posts to the same path as postUpdateSignedTimesheet with the same leading parameters, and
     * adds ref_number, had_induction through standards_of_care, and travel_expenses.
     */
    @Multipart
    @POST("candidate/signed_timesheet_update")
    Observable<JsonObject> postUpdateSignedTimesheetAbsence(@Header("Authorization") String token,@Query("start_time") String sTime,
                                                             @Query("end_time") String eTime, @Query("break") String break_time,
                                                             @Query("total_hours") String hours, @Query("assigned_vacancy_details_id") String assigned_details_id,
                                                             @Part MultipartBody.Part candidate_signature, @Part MultipartBody.Part authorised_signature,
                                                             @Query("comments") String comments, @Query("authorised_name") String authorisedName,
                                                             @Query("mileage") String mileage, @Query("no_of_workers") String no_of_workers,
                                                             @Query("driver_service") String driverService,
                                                             @Query("ref_number") String ref_number,
                                                             @Query("had_induction") String had_induction,
                                                             @Query("satisfactory_timekeeping") String satisfactory_timekeeping,
                                                             @Query("dressed_appropriately") String dressed_appropriately,
                                                             @Query("team_player") String team_player,
                                                             @Query("standards_of_care") String standards_of_care,
                                                             @Query("travel_expenses") String travel_expenses,
                                                             @Query("subdomain") String subdomain);



    /**
     * Keyed by the integer clocking_id that shiftClockOut also takes; log_status is sent as given.
     */
    @POST("candidate/shift_break")
    Observable<JsonObject> shiftBreakResume(@Header("Authorization") String token,
                                                       @Query("subdomain") String subdomain,
                                                       @Query("clocking_id") int clocking_id,
                                                       @Query("log_status") String log_status);

    /**
     * Clock-in is keyed by candidate, vacancy and assignment ids, all Strings, while the break and
     * clock-out calls take the integer clocking_id instead.
     */
    @POST("candidate/shift_clock_in")
    Observable<JsonObject> shiftClockIn(@Header("Authorization") String token,
                                                    @Query("subdomain") String subdomain,
                                                    @Query("candidate_id") String id,
                                                    @Query("vacancy_id") String vacancyId,
                                                    @Query("assigned_vacancy_id") String assignedId);

    @POST("candidate/shift_clock_out")
    Observable<JsonObject> shiftClockOut(@Header("Authorization") String token,
                                                     @Query("subdomain") String subdomain,
                                                     @Query("clocking_id") int clocking_id,
                                                     @Query("candidate_id") String candidate_id);

    /**
     * Sends a file part with the profile fields; updateProfileWith posts the same query fields to
     * the same path without a part.
     */
    @Multipart
    @POST("candidate/update_profile")
    Observable<JsonObject> updateProfile(@Header("Authorization") String token,
                                         @Query("job_ids") String job_ids,
                                         @Query("candidate_id") String candidate_id,
                                         @Query("station") String station,
                                         @Query("nationality") String nationality,
                                         @Query("dob") String dob,
                                         @Query("gender") String gender,
                                         @Part MultipartBody.Part file,
                                         @Query("subdomain") String subdomain);

    @POST("candidate/update_profile")
    Observable<JsonObject> updateProfileWith(@Header("Authorization") String token,
                                             @Query("job_ids") String job_ids,
                                             @Query("candidate_id") String candidate_id,
                                             @Query("station") String station,
                                             @Query("nationality") String nationality,
                                             @Query("dob") String dob,
                                             @Query("gender") String gender,
                                             @Query("subdomain") String subdomain);


    /**
     * The smallest upload form, with only candidate, document and file; newuploadDocument uses the
     * same path and adds issue_date, expiry_date and description.
     */
    @Multipart
    @POST("candidate/upload_documents")
    Observable<JsonObject> uploadDocument(@Header("Authorization") String token,
                                         @Query("candidate_id") String candidate_id,
                                         @Query("document_id") String documentId,
                                         @Part MultipartBody.Part file,
                                         @Query("subdomain") String subdomain);


    /**
     * The Java parameter is named sub_domain, but the value is still sent under the query key
     * subdomain.
     */
    @POST("candidate/vacancy_list")
    Observable<JsonObject> vacancies(@Header("Authorization") String token,
                                        @Query("date_from") String date_from,
                                        @Query("date_to") String date_to,
                                        @Query("candidate_id") int candidateId,
                                        @Query("subdomain") String sub_domain);


    @POST("candidate/view_notification")
    Observable<JsonObject> viewNotifications(@Header("Authorization") String token,
                                             @Query("notification_id") int notification_id,
                                             @Query("subdomain") String subdomain);

}
