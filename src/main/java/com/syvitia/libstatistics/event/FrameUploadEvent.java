/*
 * Uploads the per-scene frame data that EventControler writes to EVENT_FRAME_PATH. The due check
 * reads the file and folds repeated scene entries into one FrameEvent each. It rewrites the file
 * with that merged text and uses the text as count. When count is empty, nothing is sent.
 * Otherwise the upload goes ahead at once in immediate mode, or after at least 24 hours since the
 * stored frame collection date. That date is kept apart from the click date, so the two uploads
 * are paced separately. A successful upload stores the new date and deletes the file.
 */
package com.syvitia.libstatistics.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.util.MLog;
import com.syvitia.libstatistics.IGGAgent;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.config.SharedPrefConfig;
import com.syvitia.libstatistics.constant.Constant;
import com.syvitia.libstatistics.control.model.FrameEvent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 事件上传--local
 */
public class FrameUploadEvent extends BaseEvent {

    public String count;

    public String date;

    public String time;

    /**
     * Sent as the type field of the body, which tells this upload apart from click uploads.
     */
    public final String type = "InterfaceStutterSummary";

    @Override
    protected String getBody(Context context) {
        time = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("type=");
        builder.append(type);
        builder.append(";");
        builder.append("count=");
        builder.append(count);
        builder.append(";");
        builder.append("date=");
        builder.append(FrameUploadEvent.getDateUP());
        builder.append(";");
        builder.append("time=");
        builder.append(time);
        builder.append(";");

        return builder.toString();
    }

    @Override
    protected boolean isReportImmediately(Context context) {
        String content = "";
        try {
            content = Utils.loadInternalFile(context,
                    Constant.EVENT_FRAME_PATH);
            // Merging also rewrites the frame file, so a later read sees the compacted entries
            // even if this upload is skipped.
            count = mergeLocalFile(context, content);
        } catch (Exception e) {
            MLog.e("FrameEvent " + ", content" + " = " + content + " ; e.getMessage = "
                    + e.getMessage());
        }

        if(TextUtils.isEmpty(count)){
            return false;
        }

        date = getDate();
        time = String.valueOf(System.currentTimeMillis());

        String lastDateUP = SharedPref.getString(context, SharedPrefConfig.KEY_COLLECT_FRAME_EVENT_DATE, "");

        //每次上传
        if(IGGAgent.getIGGAgent().isReportImmediately()){
            return true;
        }

        int differHour;
        try {
            differHour = Utils.differHour(lastDateUP, date);
        } catch (Exception e) {
            // An unparsable stored date is replaced with now, and this upload is skipped.
            SharedPref.removeKey(context, SharedPrefConfig.KEY_COLLECT_FRAME_EVENT_DATE);
            SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_FRAME_EVENT_DATE, date);
            return false;
        }
        // A negative difference resets the stored date to now and skips this upload.
        if(differHour < 0){					//第一次采集或者修改系统时间
            SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_FRAME_EVENT_DATE, date);
            return false;
        }

        // With a valid earlier date, an upload is due only after 24 or more whole hours.
        return differHour >= 24;			//每隔24小时上报一次
    }

    /**
     * Parses entries of the form name*skipFrame*count+ and merges duplicate scenes into one
     * FrameEvent. It writes the merged text back to the frame file and returns it. Null or empty
     * input returns an empty string without touching the file.
     */
    private String mergeLocalFile(Context context, String info){
        if(info == null || info.equalsIgnoreCase(""))
            return "";

        Map<String, FrameEvent> uploadMap = new HashMap<>();

        // Example: "s1*3*2+s1*1*1+" gives two entries for s1. The first creates a FrameEvent with
        // aveCount 2 and skipFrame 3. The second calls conbindFrameEvent(1, 1) on it.
        String[] eventEntry = info.split("\\+");
        for (int i = 0; i < eventEntry.length; i++){
            String[] eventCount = eventEntry[i].split("\\*");
            try {
                // Entries with fewer than three fields are skipped.
                if(eventCount.length > 2) {
                    String eventName = eventCount[0];
                    int skipFrame = Integer.parseInt(eventCount[1]);
                    int count = Integer.parseInt(eventCount[2]);
                    FrameEvent frame = uploadMap.get(eventName);
                    if (frame == null) {
                        frame = new FrameEvent(eventName);
                        frame.aveCount = count;
                        frame.skipFrame = skipFrame;
                        frame.eventId = eventName;
                        uploadMap.put(eventName, frame);
                    } else {
                        frame.conbindFrameEvent(count, skipFrame);
                    }
                }
            } catch (Exception e){}
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, FrameEvent> event : uploadMap.entrySet()) {
            builder.append(event.getValue().toString());
        }

        // Entry order follows the HashMap, so it can differ from the file order.
        info = builder.toString();
        FileOutputStream op = null;
        try {
            // MODE_PRIVATE replaces the file, so after this step it holds exactly the merged text.
            // If no entry was valid, that text is empty.
            op = context.openFileOutput(Constant.EVENT_FRAME_PATH, Context.MODE_PRIVATE);
            op.write(info.getBytes());
            op.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (op != null) {
                try {
                    op.close();
                } catch (IOException e) {
                }
            }
        }

        // An empty result makes isReportImmediately return false.
        return info;
    }

    /**
     * 本次时间戳
     *
     * @return 返回时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-M-d HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 本次上报时间戳
     *
     * @return 返回时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateUP() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    @Override
    protected void success(Context context) {
        // Deletes the frame file only after the server answered ok.
        SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_FRAME_EVENT_DATE, date);
        context.deleteFile(Constant.EVENT_FRAME_PATH);
    }

    @Override
    public void failed(Context context, String info) {
    }
}
