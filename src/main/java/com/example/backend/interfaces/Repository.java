/*
 * Declares the generic callback that network calls use to hand a typed result, or a failure, back
 * to a screen.
 */
package com.example.backend.interfaces;

/**
 * Receives the result of one HttpImpl request on the main thread: onNext with the response, then
 * onComplete, or onError alone.
 */
public interface Repository<T> {
    void onComplete();

    void onError(Throwable e);

    void onNext(T t);
}
