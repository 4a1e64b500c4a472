/*
 * Creates a typed API client from an interface; Retrofit parses bodies with Gson and wraps calls
 * in RxJava observables.
 */
package com.example.backend.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Builds the Retrofit client for the given API. The system property backend.url, when set,
     * takes the place of baseUrl, so a run can point the app at another server.
     */
    public static <T> T createRetrofit2RxJavaService(Class<T> clazz, String baseUrl) {
        // Retrofit throws IllegalArgumentException for a base URL without a trailing "/", whether
        // the URL came from the argument or from the backend.url property.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
