/*
 * Falls back to 0, the show-the-message kind, when the body has no "error" object or that object
 * has no int "type".
 */
package com.example.core.utils;

import org.json.JSONObject;

/**
 * Reads the kind of an error body {"error":{"message":String,"type":int}}:
 * 1 = account deleted, 2 = session timed out, 0 = show the message.
 */
public class ErrorMessageManager {

    public static int funMessageType(JSONObject errorBody) {
        JSONObject error = errorBody.optJSONObject("error");
        if (error == null) {
            return 0;
        }
        return error.optInt("type");
    }
}
