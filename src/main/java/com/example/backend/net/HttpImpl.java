package com.example.backend.net;

import com.example.backend.interfaces.Repository;
import com.example.backend.model.AddAvailability;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wrapper around ServiceApis. Every public method starts one request and forwards its onNext,
 * onError and onCompleted to the given Repository. Nothing here caches, retries or merges results,
 * so each call makes a new request.
 */
public class HttpImpl {
    private static volatile HttpImpl sInstance = null;
    private static volatile ServiceApis sApiClient = null;

    public static HttpImpl getInstance(){
        if(sInstance == null){
            synchronized (HttpImpl.class){
                if(sInstance == null) sInstance = new HttpImpl();
            }
        }
        return sInstance;
    }

    /**
     * Creates the API client on first use, with one fixed base URL shared by every endpoint in
     * this class. Changing that URL redirects all calls at once.
     */
    protected ServiceApis getApiClientBaseUrl(){
        if(sApiClient == null){
            synchronized (HttpImpl.class){
                if(sApiClient == null) sApiClient = ServiceFactory.createRetrofit2RxJavaService(ServiceApis.class, "https://rest.backend.example/api/");
            }
        }
        return sApiClient;
    }
    public void getLoginNewApi(Repository repository, String email, String password, String deviceId) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                // A null repository does not stop the request; its result is simply dropped. Every
                // subscriber in this class uses the same null guard.
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // Each call runs its request on a fresh thread and hands every callback to the Android
        // main thread, so a repository may touch views from its callbacks. Under the Rx contract a
        // repository receives either onError or onComplete for a request, never both. Every method
        // below follows this pattern.
        getApiClientBaseUrl().loginNew(email, password, deviceId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getLogout(Repository repository, String authorization, String deviceId, String deviceType) {
        // The response is forwarded untyped, so the repository receives whatever value the logout
        // call emits. Only the server call happens here; no local state is cleared.
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(Object o) {
                if(repository != null) repository.onNext(o);
            }
        };
        getApiClientBaseUrl().logout(authorization, deviceId, deviceType).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getCandidateProfile(Repository repository, String authorization, int userId, String deviceId) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // Unlike the other calls, unsubscription is also moved to the io scheduler. Teardown of
        // this request therefore does not run on the thread that unsubscribes.
        getApiClientBaseUrl().candidateProfile(authorization, userId, deviceId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    public void getJobDetails(Repository repository,String authorization) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().jobDetails(authorization).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void getAvailability(Repository repository,String authorization,int id, String fromDate, String toDate,String Devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                if(repository != null) repository.onNext(jsonObject);
            }
        };
        // The availability query is built as a map. The id is sent as a decimal string (42 becomes
        // "42"), and the Devicetype argument is sent under the key "subdomain".
        Map<String, String> params = new HashMap<>();
        params.put("candidate_id", String.valueOf(id));
        params.put("date_from", fromDate);
        params.put("date_to", toDate);
        params.put("subdomain", Devicetype);
        getApiClientBaseUrl().availabiltiy(authorization, params).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * jsonObject is handed to addAvailability as given; nothing here checks its contents.
     */
    public void addAvailability(final Repository repository,String authorization,JsonElement jsonObject) {
        // The response is parsed into the AddAvailability model instead of a raw JsonObject, so
        // the repository receives that type in onNext.
        Subscriber<AddAvailability> subscriber = new Subscriber<AddAvailability>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(AddAvailability addAvailability) {
                if(repository != null) repository.onNext(addAvailability);
            }
        };
        getApiClientBaseUrl().addAvailability(authorization,jsonObject).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getVacancies(Repository repository, String authorization, String lat, String lng, int id, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().vacancies(authorization, lat, lng, id, device).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void appplyForVacancy(Repository repository, String authorization, int vacancyId, int candidateId, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // vacancyId 7 and candidateId 42 are sent as "7" and "42". The device argument is sent
        // under the key "subdomain", as in getAvailability.
        Map<String, String> params = new HashMap<>();
        params.put("vacancy_id", String.valueOf(vacancyId));
        params.put("candidate_id", String.valueOf(candidateId));
        params.put("subdomain", device);
        getApiClientBaseUrl().applyForVacancy(authorization, params).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void assignedVacancies(Repository repository, String authorization,String lat,String lng, int id, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().assignedVacancy(authorization,lat,lng, id, device).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * file is optional; see the branch below. The text fields are passed to both endpoints in the
     * same order.
     */
    public void updateProfile(Repository repository, String authorization, String firstName, String lastName, String email,String Address,String Contact,String countryCode,
                              File file,String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // Without a file, the profile goes to updateProfileWith, which takes no image part. With a
        // file, its contents travel in a part named "profile_img" under the file's own name.
        if (file!=null) {
            // OkHttp reads a File body when the request is written, not when it is created. The
            // file must still exist and be readable when the background thread sends the call.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("profile_img", file.getName(), requestFile);
            getApiClientBaseUrl().updateProfile(authorization, firstName, lastName, email,Address,Contact, countryCode,body, device).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } else {
            getApiClientBaseUrl().updateProfileWith(authorization, firstName, lastName, email,Address,Contact,countryCode, device).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }


    }
    public void pushNotification(Repository repository, String authorization, String token, String type, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().postPushNotification(authorization, token, type, device).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * The candidate id arrives as a string and is sent unchanged.
     */
    public void dailySignedTimeSheet(Repository repository, String authorization, String canditeID, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getDailyTimesheet(authorization, canditeID, device).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * search, canditeID and status are passed as received; no defaults are filled in here for
     * empty or null values.
     */
    public void signedTimeSheet(Repository repository, String authorization, String search, String canditeID, String status, String device) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getSignedTimesheet(authorization, search, canditeID, status, device).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


public void updateSignedTimesheet(Repository repository, String authorization, String timesheetID,String devicetype,String status,String rejectReason,String comment,File candidateSignature,
                                  File authorisedSignature, String candidateSignatureType,String authorisedSignatureType, String candidateName,String authorisedName,String userID,int isAbsence,
                                  String absenceCategory,String temporaryDate,String permanentDate,String apptStartTime,String reason,String state,String currentDate,String llid) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // Both signature files are required. A null candidateSignature or authorisedSignature
        // throws before any request is made, and the repository then gets no callback.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), candidateSignature);
        MultipartBody.Part body = MultipartBody.Part.createFormData("candidate_signature", candidateSignature.getName(), requestFile);

        RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), authorisedSignature);
        MultipartBody.Part  body2 = MultipartBody.Part.createFormData("authorised_signature", authorisedSignature.getName(), requestFile1);
    // Only isAbsence equal to 1 selects the absence endpoint. Any other value, including 0 or 2,
    // posts the plain update, and absenceCategory, temporaryDate, permanentDate, apptStartTime,
    // reason, state and currentDate are then not sent at all.
    if (isAbsence==1) {
        getApiClientBaseUrl().postUpdateSignedTimesheetAberness(authorization, timesheetID, devicetype, status, rejectReason, comment, body, body2, authorisedSignatureType,
                candidateSignatureType, candidateName, authorisedName, userID, absenceCategory, temporaryDate, permanentDate,apptStartTime,reason,state,currentDate,llid).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    } else {
        getApiClientBaseUrl().postUpdateSignedTimesheet(authorization, timesheetID, devicetype, status, rejectReason, comment, body, body2, authorisedSignatureType,
                candidateSignatureType, candidateName, authorisedName, userID, llid).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}

public void getDocumentList(Repository repository, String authorization, String id, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getUploadDocumentList(authorization, id, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void uploadDocument(Repository repository, String authorization, String id, String devicetype,File file,String llid) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // file must not be null here. Unlike newuploadDocument, this method has no branch without
        // a file. Its contents go in a part named "document" under the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("document", file.getName(), requestFile);

        getApiClientBaseUrl().uploadDocument(authorization, id, devicetype,body,llid).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void newuploadDocument(Repository repository, String authorization, String id, String devicetype,File file,String llid,String expiryDate,String title,String source) {
        String exdate =null, d_source=null,d_title=null;
        // expiryDate, source and title must not be null, because isEmpty() is called on each. An
        // empty string is turned into null before sending: title "" is passed on as null, while a
        // non-empty title is passed on as given.
        if (!expiryDate.isEmpty()){
            exdate = expiryDate;
        }
        if (!source.isEmpty()){
            d_source = source;
        }
        if (!title.isEmpty()){
            d_title = title;
        }


        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // A null file selects the endpoint without a document part. The id, llid, expiry date,
        // title and source are passed to both endpoints the same way.
        if(file!=null){
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("document", file.getName(), requestFile);

            getApiClientBaseUrl().newuploadDocument(authorization, id, devicetype,body,llid,exdate,d_title,d_source).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }else {
            getApiClientBaseUrl().newuploadDocumentWithoutFile(authorization, id, devicetype,llid,exdate,d_title,d_source).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }

    }
    /**
     * This list call and the two after it send only the subdomain, with no authorization value.
     */
    public void getBranchList(Repository repository,String subdomain) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getBranchList(subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void getAgencyList(Repository repository,String subdomain) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getAgencyList(subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void getAdminList(Repository repository,String subdomain) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getAdminList(subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Coordinates are doubles here, unlike the String lat and lng taken by getVacancies and
     * assignedVacancies. They are passed on without any formatting.
     */
    public void getLocationInRange(Repository repository,String authorization,String shiftId,double lat,double lng, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().locationInRange(authorization, shiftId, lat, lng, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * There is no separate authorization argument. token is passed in third position, after lat
     * and lng, exactly as received.
     */
    public void getShiftClockIn(Repository repository,String lat,String lng,String token,String device, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().shiftClockIn(lat,lng,token,device, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Only lat and breakId are sent with the authorization, and there is no longitude argument.
     * breakId is passed as an int.
     */
    public void getShiftBreakResume(Repository repository, String authorization, String lat, int breakId, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().shiftBreakResume(authorization, lat, breakId, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * As with the break call, only lat and the shift id are sent with the authorization.
     */
    public void getShiftClockOut(Repository repository, String authorization, String lat, int shiftId, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().shiftClockOut(authorization, lat, shiftId, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * confirmBooking maps to bookingVacancy on the client. The vacancy id is an int here, whereas
     * confirmAssignedBooking takes both ids as strings.
     */
    public void confirmBooking(Repository repository, String authorization, String lat, int vacancyId, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().bookingVacancy(authorization, lat, vacancyId, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Both ids are strings and are sent as received, with no conversion here.
     */
    public void confirmAssignedBooking(Repository repository, String authorization, String canditeID, String vacanciyID, String deviceType) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().confirmAssignedVacancy(authorization, canditeID, vacanciyID, deviceType).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * userID is passed as an int after the device type, unlike most calls, where the id comes
     * before it.
     */
    public void getNotifications(Repository repository, String authorization, String userType, String devicetype,int userID) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getNotifications(authorization, userType, devicetype,userID).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void viewNotifications(Repository repository, String authorization, int notification, String devicetype) {
        // The response is forwarded untyped, so the repository must not assume a JsonObject.
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(Object jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().viewNotifications(authorization, notification, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void deleteNotifications(Repository repository, String authorization, int notification, String devicetype) {
        // The response is forwarded untyped, so the repository must not assume a JsonObject.
        // deleteAllNotifications, by contrast, emits a JsonObject.
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(Object jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().deleteNotifications(authorization, notification, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void deleteAllNotifications(Repository repository, String authorization, int canditeID, String devicetype) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().deleteAllNotifications(authorization, canditeID, devicetype).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The vacancy id is passed as an int, while the candidate id is converted to a string.
     */
    public void getVacancyDetailById(Repository repository, String authorization, int canditeID, String devivetype, int vacanciId) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // The candidate id is sent as a string here (42 becomes "42"), while getAssignedDetailById
        // passes the same kind of id as an int.
        getApiClientBaseUrl().getVacancyById(authorization, String.valueOf(canditeID), devivetype, vacanciId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void getAssignedDetailById(Repository repository, String authorization, int canditeID, String devivetype, int vacID) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getAssignedVacancyById(authorization, canditeID, devivetype, vacID).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getAppVersion(Repository repository, String authtoken, String subdomain, String app_type) {
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        getApiClientBaseUrl().getAppVersion(authtoken, subdomain, app_type).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


}
