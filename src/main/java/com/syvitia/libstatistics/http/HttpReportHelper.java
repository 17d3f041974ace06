/*
 * Keeps two persistent HTTP report counters in SharedPref, one under KEY_REPORT_NUMBER and one
 * under KEY_REPORT_FAIL_NUMBER, and turns them into a summary line. collectReport and
 * collectFailReport each add one to their counter. saveReportCount builds a line from both counts
 * and two key names from IGGAgent, writes it to the internal file at Constant.EVENT_PATH, then
 * resets both counters to zero.
 */
package com.syvitia.libstatistics.http;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.IGGAgent;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.config.SharedPrefConfig;
import com.syvitia.libstatistics.constant.Constant;

public class HttpReportHelper {
    /**
     * Created eagerly with the class, so getInstance needs no null check.
     */
    private static HttpReportHelper reportHelper = new HttpReportHelper();

    private HttpReportHelper() {
    }

    public static synchronized HttpReportHelper getInstance() {
        return reportHelper;
    }

    /**
     * The line is built from the current counts before both are reset, so counts already written
     * are not counted again in the next line.
     */
    public void saveReportCount(Context context) {
        String reportCountInfo = getRequestCountInfo(context, IGGAgent.getIGGAgent().getNUM_ReportCount_Success(), IGGAgent.getIGGAgent().getNUM_ReportCount_Failed());
        if (!TextUtils.isEmpty(reportCountInfo)) {
            Utils.saveFileToInternal(context, reportCountInfo, Constant.EVENT_PATH);
        }
        SharedPref.putInt(context, SharedPrefConfig.KEY_REPORT_NUMBER, 0);
        SharedPref.putInt(context, SharedPrefConfig.KEY_REPORT_FAIL_NUMBER, 0);
    }

    /**
     * Example: success 3, failed 2 and keys S and F give S*3+F*2+. Only failed 2 gives F*2+. Both
     * zero give just +, so the result is never empty. A zero count drops its part and the joining
     * plus.
     */
    private String getRequestCountInfo(Context context, String reportSuccessKey, String reportFailedKey) {
        int reportSuccessCount = SharedPref.getInt(context, SharedPrefConfig.KEY_REPORT_NUMBER, 0);
        int reportFailedCount = SharedPref.getInt(context, SharedPrefConfig.KEY_REPORT_FAIL_NUMBER, 0);
        StringBuilder reportCountInfo = new StringBuilder();
        StringBuilder reportFailedInfo = new StringBuilder();
        if (reportSuccessCount != 0) {
            reportCountInfo.append(reportSuccessKey).append("*").append(reportSuccessCount);
        }
        if (reportFailedCount != 0) {
            reportFailedInfo.append(reportFailedKey).append("*").append(reportFailedCount);
        }

        if (!TextUtils.isEmpty(reportCountInfo) && !TextUtils.isEmpty(reportFailedInfo)) {
            reportCountInfo.append("+");
        }
        reportCountInfo.append(reportFailedInfo);
        reportCountInfo.append("+");
        return reportCountInfo.toString();
    }

    /**
     * Read, add and write run under the instance lock, so two concurrent calls through getInstance
     * both count.
     */
    public synchronized void collectReport(Context context) {
        int reportCount = SharedPref.getInt(context, SharedPrefConfig.KEY_REPORT_NUMBER, 0) + 1;
        SharedPref.putInt(context, SharedPrefConfig.KEY_REPORT_NUMBER, reportCount);
    }

    /**
     * Same as collectReport, but for the failure counter.
     */
    public synchronized void collectFailReport(Context context) {
        int reportCount = SharedPref.getInt(context, SharedPrefConfig.KEY_REPORT_FAIL_NUMBER, 0) + 1;
        SharedPref.putInt(context, SharedPrefConfig.KEY_REPORT_FAIL_NUMBER, reportCount);
    }
}
