/*
 * Holds the preference keys for stored settings, including the two last-collection dates that
 * ClickEvent and FrameUploadEvent read and rewrite to decide when a 24-hour upload is due.
 */
package com.syvitia.libstatistics.config;

public class SharedPrefConfig {
    public final static String APP_ID = "app_id";
    public final static String CHANNEL = "channel";
    public final static String LANG = "language";
    public final static String URL = "url";
    public final static String USER_ID = "userId";
    public final static String KEY_ISGUEST = "key_isguest";
    public final static String KEY_REPORT_NUMBER = "report_number";
    public final static String KEY_COLLECT_EVENT_DATE = "collect_event_date";
    public final static String KEY_COLLECT_FRAME_EVENT_DATE = "collect_frame_event_date";
    public final static String KEY_REPORT_FAIL_NUMBER = "report_fail_number";
}
