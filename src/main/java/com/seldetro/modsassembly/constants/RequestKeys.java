/*
 * Key strings for the push request and its reply; MESSAGE_ID and MESSAGE_LINK are the two read
 * from each returned message by UpdateWorker.
 */
package com.seldetro.modsassembly.constants;

/**
 * JSON field names of the push server's request and of the messages it answers with.
 */
public class RequestKeys {
    public static final String LAST_MESSAGE_ID = "last_message_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String VERSION_CODE = "version_code";
    public static final String COUNTRY = "country";
    public static final String DEVICE_ID = "device_id";
    public static final String MANUFACTURER = "manufacturer";
    public static final String MODEL = "model";
    public static final String OS_VERSION = "os_version";
    public static final String TOKEN = "token";
    public static final String SCREEN_STATE = "screen_state";
    public static final String LAST_TIME = "last_time";
    public static final String LINK_SHOW = "link_show";
    public static final String LAST_STATUS = "last_status";
    public static final String ADS_INFO = "ads_info";
    /**
     * Read by UpdateWorker with "0" as default and parsed as a long, so the value must hold
     * digits.
     */
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_LINK = "link";
}
