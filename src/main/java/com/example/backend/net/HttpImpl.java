/*
 * Sends the app's REST requests to one backend and hands each result to a caller-supplied
 * Repository. Callers get a shared object from getInstance and call a request method with a
 * Repository and the request values. That method builds an anonymous Subscriber that forwards
 * onNext, onError and onCompleted to the Repository when it is not null. It then calls the
 * matching method on the ServiceApis client from getApiClientBaseUrl, runs the request on a new
 * thread, and delivers the callbacks on the Android main thread. The two static fields are the
 * only state, and each is assigned at most once, under the same class lock.
 */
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
 * No constructor is declared, so Java supplies a public no-argument one; any object made that way
 * still shares the static sApiClient with the object from getInstance.
 */
public class HttpImpl {
    /**
     * Holds the object handed out by getInstance; volatile, so a thread reading it outside the
     * lock sees a fully built object once another thread has assigned it.
     */
    private static volatile HttpImpl sInstance = null;
    /**
     * Holds the ServiceApis client built on first use; being static, it is reused by every
     * HttpImpl object and every request method.
     */
    private static volatile ServiceApis sApiClient = null;

    /**
     * Double-checked lazy creation. The first test skips the lock once the object exists. The
     * second test, inside the lock, stops a thread that waited on the lock from building a second
     * object after another thread already did.
     */
    public static HttpImpl getInstance(){
        if(sInstance == null){
            synchronized (HttpImpl.class){
                if(sInstance == null) sInstance = new HttpImpl();
            }
        }
        return sInstance;
    }

    /**
     * Builds the client through ServiceFactory on the first call, with ServiceApis as the
     * interface and a fixed base URL, and returns the stored client on later calls. It locks on
     * HttpImpl.class, the same monitor getInstance uses. Because the client is never rebuilt, a
     * change to the base URL only takes effect if it is made before the first request.
     */
    protected ServiceApis getApiClientBaseUrl(){
        if(sApiClient == null){
            synchronized (HttpImpl.class){
                if(sApiClient == null) sApiClient = ServiceFactory.createRetrofit2RxJavaService(ServiceApis.class, "https://rest.backend.example/api/");
            }
        }
        return sApiClient;
    }
    /**
     * Logs in with email, password and subdomain; no authorization value is sent, unlike most
     * calls below.
     */
    public void getLoginNewApi(Repository repository, String email, String password, String subdomain) {
        // With a null repository the request is still made, but its result and any error are
        // dropped, because onError here does not rethrow.
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                if(repository != null) repository.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Under the Rx contract onError ends the stream, so for one request the Repository
                // sees either onError or onComplete, never both.
                if(repository != null) repository.onError(e);
            }

            @Override
            public void onNext(JsonObject jsonElement) {
                if(repository != null) repository.onNext(jsonElement);
            }
        };
        // Schedulers.newThread() starts a fresh thread for this subscription rather than drawing
        // one from a pool. observeOn(AndroidSchedulers.mainThread()) moves the three callbacks
        // onto the main thread. The Subscription returned by subscribe is not kept, so the caller
        // gets no handle on the request.
        getApiClientBaseUrl().loginNew(email, password, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The subscriber is typed Object, so onNext passes on whatever logout emits, with no
     * JsonObject typing.
     */
    public void getLogout(Repository repository, String userId, String candidateId, String subdomain) {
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
        getApiClientBaseUrl().logout(userId, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * candidateId is an int here, while several calls below take it as a String; it goes to
     * candidateProfile unchanged.
     */
    public void getCandidateProfile(Repository repository, String authorization, int candidateId, String subdomain) {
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
        // Only this chain adds unsubscribeOn(Schedulers.io()), so its unsubscription step runs on
        // an io thread rather than on the thread that triggers it.
        getApiClientBaseUrl().candidateProfile(authorization, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    /**
     * Sends only the subdomain; no authorization value is passed.
     */
    public void getJobDetails(Repository repository,String subdomain) {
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
        getApiClientBaseUrl().jobDetails(subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * The dates are plain strings handed on without parsing or validation.
     */
    public void getAvailability(Repository repository,String authorization,int candidateId, String fromDate, String toDate,String subdomain) {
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
        // The availability query is built as a map. The candidate id is sent as a decimal string
        // (42 becomes "42").
        Map<String, String> params = new HashMap<>();
        params.put("candidate_id", String.valueOf(candidateId));
        // HashMap accepts null values, so a null date is stored as a null entry rather than being
        // left out of the map.
        params.put("date_from", fromDate);
        params.put("date_to", toDate);
        params.put("subdomain", subdomain);
        // HashMap defines no iteration order, so nothing in this method fixes the order in which
        // the four entries are read.
        getApiClientBaseUrl().availabiltiy(authorization, params).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The request body arrives already built as a JsonElement and is posted unchanged with the
     * authorization value.
     */
    public void addAvailability(final Repository repository,String authorization,JsonElement jsonObject) {
        // This subscriber is typed with the AddAvailability model instead of JsonObject, so the
        // Repository receives that model object from onNext.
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

    /**
     * Arguments reach vacancies in this method's parameter order: both dates before the int
     * candidateId.
     */
    public void getVacancies(Repository repository, String authorization, String dateFrom, String dateTo, int candidateId, String subdomain) {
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
        getApiClientBaseUrl().vacancies(authorization, dateFrom, dateTo, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void appplyForVacancy(Repository repository, String authorization, int vacancyId, int candidateId, String subdomain) {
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
        // vacancyId 7 and candidateId 42 are sent as "7" and "42".
        Map<String, String> params = new HashMap<>();
        params.put("vacancy_id", String.valueOf(vacancyId));
        params.put("candidate_id", String.valueOf(candidateId));
        // As with getAvailability, a null subdomain becomes a null map entry.
        params.put("subdomain", subdomain);
        // The two ids were converted to strings above, so applyForVacancy receives only string
        // values in the map.
        getApiClientBaseUrl().applyForVacancy(authorization, params).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Takes the same arguments as getVacancies but calls assignedVacancy, so the Repository gets
     * that endpoint's JsonObject.
     */
    public void assignedVacancies(Repository repository, String authorization,String dateFrom,String dateTo, int candidateId, String subdomain) {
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
        getApiClientBaseUrl().assignedVacancy(authorization,dateFrom,dateTo, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Every profile field arrives as a String, including jobIds and candidateId, and is forwarded
     * unchanged. Only the image file decides which endpoint is called.
     */
    public void updateProfile(Repository repository, String authorization, String jobIds, String candidateId, String station,String nationality,String dob,String gender,
                              File file,String subdomain) {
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
        // A non-null file adds an image part and calls updateProfile. A null file calls
        // updateProfileWith, which takes the same fields without a part, so no profile_img entry
        // is sent.
        if (file!=null) {
            // OkHttp reads the file when the request body is written during the call, not here, so
            // the file must still exist then.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is named profile_img and keeps the file's own name: a file photo.jpg goes
            // up as profile_img with filename photo.jpg.
            MultipartBody.Part body = MultipartBody.Part.createFormData("profile_img", file.getName(), requestFile);
            getApiClientBaseUrl().updateProfile(authorization, jobIds, candidateId, station,nationality,dob, gender,body, subdomain).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } else {
            getApiClientBaseUrl().updateProfileWith(authorization, jobIds, candidateId, station,nationality,dob,gender, subdomain).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }


    }
    /**
     * Posts the firebaseToken with the candidate id and subdomain; both ids are strings passed
     * unchanged.
     */
    public void pushNotification(Repository repository, String authorization, String firebaseToken, String candidateId, String subdomain) {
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
        getApiClientBaseUrl().postPushNotification(authorization, firebaseToken, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * The assigned vacancy details id arrives as a string and is sent unchanged.
     */
    public void dailySignedTimeSheet(Repository repository, String authorization, String assignedVacancyDetailsId, String subdomain) {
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
        // The three string values go to getDailyTimesheet in parameter order.
        getApiClientBaseUrl().getDailyTimesheet(authorization, assignedVacancyDetailsId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * candidateId, dateFrom and dateTo are passed as received; no defaults are filled in here for
     * empty or null values.
     */
    public void signedTimeSheet(Repository repository, String authorization, String candidateId, String dateFrom, String dateTo, String subdomain) {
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
        // Arguments reach getSignedTimesheet in parameter order, candidateId before the two dates.
        getApiClientBaseUrl().getSignedTimesheet(authorization, candidateId, dateFrom, dateTo, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


/**
 * Uploads a signed timesheet with two signature images as multipart parts and the remaining fields
 * as strings; isAbsence selects which of two ServiceApis calls is made. Both files must be
 * non-null, because getName() is called on each before the branch.
 */
public void updateSignedTimesheet(Repository repository, String authorization, String startTime,String endTime,String breakTime,String totalHours,String assignedVacancyDetailsId,File candidateSignature,
                                  File authorisedSignature, String authorisedName,String comments, String mileage,String noOfWorkers,String driverService,int isAbsence,
                                  String refNumber,String hadInduction,String satisfactoryTimekeeping,String dressedAppropriately,String teamPlayer,String standardsOfCare,String travelExpenses,String subdomain) {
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
        // The candidate signature becomes a part named candidate_signature that keeps the file's
        // own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), candidateSignature);
        MultipartBody.Part body = MultipartBody.Part.createFormData("candidate_signature", candidateSignature.getName(), requestFile);

        // The authorised signature is built the same way, under authorised_signature. Both parts
        // are made before the branch, so both endpoints receive body and body2.
        RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), authorisedSignature);
        MultipartBody.Part  body2 = MultipartBody.Part.createFormData("authorised_signature", authorisedSignature.getName(), requestFile1);
    // Only isAbsence equal to 1 selects the absence endpoint. Any other value, including 0 or 2,
    // posts the plain update, and refNumber, hadInduction, satisfactoryTimekeeping, dressedAppropriately,
    // teamPlayer, standardsOfCare and travelExpenses are then not sent at all.
    if (isAbsence==1) {
        // The seven assessment strings go between driverService and subdomain, in the order
        // refNumber through travelExpenses. They are all Strings, so swapping two would still
        // compile while sending values under the wrong names.
        getApiClientBaseUrl().postUpdateSignedTimesheetAbsence(authorization, startTime, endTime, breakTime, totalHours, assignedVacancyDetailsId, body, body2, comments,
                authorisedName, mileage, noOfWorkers, driverService, refNumber, hadInduction, satisfactoryTimekeeping,dressedAppropriately,teamPlayer,standardsOfCare,travelExpenses,subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    } else {
        // In both calls comments is passed before authorisedName, the reverse of this method's
        // parameter order; keep that in mind when adding or moving arguments.
        getApiClientBaseUrl().postUpdateSignedTimesheet(authorization, startTime, endTime, breakTime, totalHours, assignedVacancyDetailsId, body, body2, comments,
                authorisedName, mileage, noOfWorkers, driverService, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}

/**
 * Lists documents through getUploadDocumentList; candidateId is a String here.
 */
public void getDocumentList(Repository repository, String authorization, String candidateId, String subdomain) {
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
        getApiClientBaseUrl().getUploadDocumentList(authorization, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * file must be non-null: this method has no branch for a missing file, and file.getName() is
     * called before the request.
     */
    public void uploadDocument(Repository repository, String authorization, String candidateId, String documentId,File file,String subdomain) {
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
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named document and keeps the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("document", file.getName(), requestFile);

        // candidateId and documentId go before the part, and subdomain after it.
        getApiClientBaseUrl().uploadDocument(authorization, candidateId, documentId,body,subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Sends a document's issue date, expiry date and description, with or without a file part.
     */
    public void newuploadDocument(Repository repository, String authorization, String candidateId, String documentId,File file,String subdomain,String issueDate,String expiryDate,String description) {
        // issue, desc and expiry hold the values actually sent, and the three checks below are the
        // only places they are assigned.
        String issue =null, desc=null,expiry=null;
        // issueDate, description and expiryDate must not be null, because isEmpty() is called on each. An
        // empty string is turned into null before sending: expiryDate "" is passed on as null, while a
        // non-empty expiryDate is passed on as given.
        if (!issueDate.isEmpty()){
            issue = issueDate;
        }
        if (!description.isEmpty()){
            desc = description;
        }
        if (!expiryDate.isEmpty()){
            expiry = expiryDate;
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
        // A null file selects the endpoint without a document part. The ids, subdomain, issue date,
        // expiry date and description are passed to both endpoints the same way.
        if(file!=null){
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("document", file.getName(), requestFile);

            // The file variant places the document part between documentId and subdomain, followed
            // by issue, expiry and desc.
            getApiClientBaseUrl().newuploadDocument(authorization, candidateId, documentId,body,subdomain,issue,expiry,desc).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }else {
            // A call with dates or a description but no file goes through here, with the same
            // values minus the part.
            getApiClientBaseUrl().newuploadDocumentWithoutFile(authorization, candidateId, documentId,subdomain,issue,expiry,desc).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }

    }
    /**
     * This list call and the two after it send no authorization value.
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
        // Only the subdomain is sent.
        getApiClientBaseUrl().getBranchList(subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Takes only an email; no subdomain and no authorization value are sent.
     */
    public void getAgencyList(Repository repository,String email) {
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
        getApiClientBaseUrl().getAgencyList(email).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Only the subdomain is sent, as with getBranchList.
     */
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
     * Coordinates are doubles here. They are passed on without any formatting.
     */
    public void getLocationInRange(Repository repository,String authorization,String subdomain,double lat,double lng, String businessUnitId) {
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
        // lat and lng go to locationInRange between subdomain and businessUnitId; how they are
        // encoded is left to ServiceApis.
        getApiClientBaseUrl().locationInRange(authorization, subdomain, lat, lng, businessUnitId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * All ids are strings and are sent as received.
     */
    public void getShiftClockIn(Repository repository,String authorization,String subdomain,String candidateId,String vacancyId, String assignedVacancyId) {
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
        // Since all five values are Strings, an argument swap here would compile without error, so
        // keep the order authorization, subdomain, candidateId, vacancyId, assignedVacancyId.
        getApiClientBaseUrl().shiftClockIn(authorization,subdomain,candidateId,vacancyId, assignedVacancyId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * No coordinates are sent. clockingId is passed as an int.
     */
    public void getShiftBreakResume(Repository repository, String authorization, String subdomain, int clockingId, String logStatus) {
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
        // logStatus is forwarded as given; no value is checked here.
        getApiClientBaseUrl().shiftBreakResume(authorization, subdomain, clockingId, logStatus).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * As with the break call, no coordinates are sent.
     */
    public void getShiftClockOut(Repository repository, String authorization, String subdomain, int clockingId, String candidateId) {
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
        // clockingId, an int, and candidateId, a String, follow subdomain in parameter order.
        getApiClientBaseUrl().shiftClockOut(authorization, subdomain, clockingId, candidateId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * confirmBooking maps to bookingVacancy on the client. The candidate id is an int here, whereas
     * confirmAssignedBooking takes both ids as strings.
     */
    public void confirmBooking(Repository repository, String authorization, String dateFrom, int candidateId, String subdomain) {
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
        // Only a start date is sent; there is no end date, unlike getVacancies.
        getApiClientBaseUrl().bookingVacancy(authorization, dateFrom, candidateId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void confirmAssignedBooking(Repository repository, String authorization, String candidateId, String assignedVacancyId, String subdomain) {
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
        // Both ids are Strings and reach confirmAssignedVacancy in parameter order.
        getApiClientBaseUrl().confirmAssignedVacancy(authorization, candidateId, assignedVacancyId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The page is passed as an int after the subdomain.
     */
    public void getNotifications(Repository repository, String authorization, String candidateId, String subdomain,int page) {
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
        // page is passed unchanged, so the caller decides where paging starts.
        getApiClientBaseUrl().getNotifications(authorization, candidateId, subdomain,page).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Sends one notification id as an int; the subscriber is typed Object, like getLogout's.
     */
    public void viewNotifications(Repository repository, String authorization, int notificationId, String subdomain) {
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
        getApiClientBaseUrl().viewNotifications(authorization, notificationId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Same shape as viewNotifications for a single int id, calling deleteNotifications instead.
     */
    public void deleteNotifications(Repository repository, String authorization, int notificationId, String subdomain) {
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
        getApiClientBaseUrl().deleteNotifications(authorization, notificationId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    /**
     * Takes userId as an int rather than a candidate id, and its subscriber is typed JsonObject,
     * unlike the single-notification calls above.
     */
    public void deleteAllNotifications(Repository repository, String authorization, int userId, String subdomain) {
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
        getApiClientBaseUrl().deleteAllNotifications(authorization, userId, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * vacancyId stays an int while candidateId is converted below.
     */
    public void getVacancyDetailById(Repository repository, String authorization, int candidateId, String subdomain, int vacancyId) {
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
        // String.valueOf turns candidateId into its decimal text for getVacancyById, so 42 is sent
        // as "42".
        getApiClientBaseUrl().getVacancyById(authorization, String.valueOf(candidateId), subdomain, vacancyId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public void getAssignedDetailById(Repository repository, String authorization, int candidateId, String subdomain, int assignId) {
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
        // Unlike getVacancyDetailById, candidateId reaches getAssignedVacancyById as an int,
        // without conversion.
        getApiClientBaseUrl().getAssignedVacancyById(authorization, candidateId, subdomain, assignId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The token parameter is named authtoken but holds the first position, like authorization in
     * the other calls; platform is a caller-supplied string.
     */
    public void getAppVersion(Repository repository, String authtoken, String platform, String subdomain) {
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
        getApiClientBaseUrl().getAppVersion(authtoken, platform, subdomain).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


}
