/*
 * Holds shared string keys and codes as static fields: session and tenant keys, single-letter
 * shift codes, and agency and update keys.
 */
package com.example.backend.util;

public class StringConstant {

	public static String ACCESS_TOKEN = "access_token";
	public static String TENANT_ID = "tenant_id";
	public static String IS_LOGGEDIN = "isLoggedIn";
	public static String SUBDOMAIN = "subdomain";

	/**
	 * One-letter codes, one for each shift kind plus one for unavailability.
	 */
	public static String EARLY = "E";
	public static String LATE = "L";
	public static String NIGHT = "N";
	public static String UNAVAILABLE = "U";

	public static String AGENCY_NAME = "agency_name";
	public static String AGENCY_EMAIL = "agency_email";
	public static String APP_UPDATE = "app_update";
	public static String Is_Saved_update= "saved_update";

}
