/*
 * Holds the parsed reply of an availability submission; Gson fills the private fields by
 * reflection, so no setters are needed.
 */
package com.example.backend.model;

/**
 * Gson model of the candidate/add_availability response: {"success":{"message":String}}.
 */
public class AddAvailability {

    private SuccessBean success;

    public SuccessBean getSuccess() {
        return success;
    }

    public static class SuccessBean {

        private String message;

        public String getMessage() {
            return message;
        }
    }
}
