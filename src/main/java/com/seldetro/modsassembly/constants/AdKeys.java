/*
 * String constants for the keys read from the ad settings JSON; the string values must match the
 * server's field names, while the constant names are free to change.
 */
package com.seldetro.modsassembly.constants;

/**
 * JSON field names of the ad settings that the settings server sends.
 */
public class AdKeys {
    public static final String NETWORK = "network";
    public static final String APP_ID = "id_app";
    public static final String BANNER_LIST = "id_banner";
    public static final String BANNER = "id_banner";
    public static final String FULL = "id_full";
    public static final String VIDEO = "id_video";
    public static final String COUNTRY_SUB = "is_country_sub";
    public static final String COUNTRY_CONTENT = "is_country_content";
    public static final String APP_APK_ID = "id_app_apk";
    public static final String LINK_APK = "link_apk";
}
