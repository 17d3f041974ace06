/*
 * Builds the head line placed before each upload body. It is a run of key=value; fields for app,
 * device, OS, version, optional user, channel, language, subclass extras, guest flag and an MD5
 * checksum, ending in a newline. One shared instance is refilled by getInstance on each call and
 * then written by getHead, so getInstance must come first. The checksum covers only the body's
 * first line, the key and the device id.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.common.Utils;

public class HttpHead {// 每次都在变

    private String type = "head";// 默认head
    private String appId;
    private String userId;
    private String deviceId;
    private String os = "android";
    private int version;
    private boolean isGuest;
    private String down;
    private String lang;
    private String checksum;

    /**
     * Mixed into the checksum input and never written into the head itself.
     */
    private static final String KEY = "CHECKSUM_KEY_PLACEHOLDER";

    private static HttpHead head = new HttpHead();

    private HttpHead() {
    }

    /**
     * Refreshes every identity field from settings and the device on each call, so the head
     * reflects current values.
     */
    public static HttpHead getInstance(Context context) {
        head.appId = Utils.getAppId(context);
        head.userId = Utils.getUserIdentifier(context);
        head.down = Utils.getChannel(context);
        head.lang = Utils.getLanguage(context);
        head.deviceId = WeGamersUtil.getDeviceID(context);
        head.version = WeGamersUtil.getVersionCode(context);
        head.isGuest = Utils.isGuest(context);

        return head;
    }

    public String getHead(Context context, String body, BaseEvent.OnHeadCallBack callBack) throws Exception {
        if(TextUtils.isEmpty(body)){
            throw new Exception("body = null");
        }
        // checksum over the first line of the body, the key and the device id
        String[] result = body.split("\\n");
        // For a body such as "a\nb", only "a" is hashed. A body made only of newlines splits to an
        // empty array, so the whole body is hashed instead.
        if(result.length > 0){
            checksum = WeGamersUtil.getMD5OfBytes((result[0] + KEY + WeGamersUtil.getDeviceID(context)).getBytes());
        }else{
            checksum = WeGamersUtil.getMD5OfBytes((body + KEY + WeGamersUtil.getDeviceID(context)).getBytes());
        }
        head.checksum = checksum;
        StringBuilder builder = new StringBuilder();

        builder.append("type=");
        builder.append(type);
        builder.append(";");

        builder.append("appId=");
        builder.append(appId);
        builder.append(";");

        builder.append("deviceId=");
        builder.append(deviceId);
        builder.append(";");

        builder.append("os=");
        builder.append(os);
        builder.append(";");

        builder.append("version=");
        builder.append(String.valueOf(version));
        builder.append(";");

        // The userId field is left out entirely when empty. The other fields are always written,
        // even if null.
        if(!TextUtils.isEmpty(userId)){
            builder.append("userId=");
            builder.append(userId);
            builder.append(";");
        }

        builder.append("down=");
        builder.append(down);
        builder.append(";");

        builder.append("lang=");
        builder.append(lang);
        builder.append(";");

        // Subclass fields go after lang and before isguest.
        if(callBack != null){
            callBack.addOtherData(builder);
        }

        builder.append("isguest=");
        // The guest flag is sent as 1 or 0.
        builder.append(isGuest ? 1 : 0);
        builder.append(";");

        builder.append("checksum=");
        builder.append(checksum);
        builder.append(";");

        // The newline ends the head. BaseEvent appends the body directly after it.
        builder.append("\n");


        return builder.toString();
    }
}
