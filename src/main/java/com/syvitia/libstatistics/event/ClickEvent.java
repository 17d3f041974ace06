/*
 * Uploads the click counts that EventControler writes to EVENT_PATH. The due check loads and
 * merges that file into count, with no upload when it is empty. It allows an upload at once when
 * the agent is set to report immediately. Otherwise it waits until at least 24 hours have passed
 * since the stored collection date. A successful upload saves the new date and deletes the file;
 * failed does nothing, so the data stays for a later attempt.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 事件上传--local
 */
public class ClickEvent extends BaseEvent {

	public String count;
	public String date;
	public String time;
	
	public final String type = "click";
	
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
		// The body date uses the compact yyyyMMdd form, unlike the date kept for the 24-hour
		// check.
		builder.append(ClickEvent.getDateUP());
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
					Constant.EVENT_PATH);
			count = Utils.mergerEvent(content);
		} catch (Exception e) {
			MLog.e("ClickEvent " + ", content" + " = " + content + " ; e.getMessage = "
					+ e.getMessage());
		}
		
		if(TextUtils.isEmpty(count)){
			return false;
		}
		
		date = getDate();
		time = String.valueOf(System.currentTimeMillis());
		
		String lastDateUP = SharedPref.getString(context, SharedPrefConfig.KEY_COLLECT_EVENT_DATE, "");
		
		//每次上传
		if(IGGAgent.getIGGAgent().isReportImmediately()){
			return true;
		}
		
        int differHour;
        try {
        	differHour = Utils.differHour(lastDateUP, date);
        } catch (Exception e) {
        	// An unparsable stored date is replaced with the current date, which restarts the
        	// 24-hour wait.
        	SharedPref.removeKey(context, SharedPrefConfig.KEY_COLLECT_EVENT_DATE);
        	SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_EVENT_DATE, date);
        	return false;
        }
        // A negative difference resets the stored date to now and skips this upload.
        if(differHour < 0){					//第一次采集或者修改系统时间
        	SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_EVENT_DATE, date);
        	return false;
        }
        
        return differHour >= 24;			//每隔24小时上报一次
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
		// The stored date is moved forward only on success, so failures leave the next check still
		// due.
		SharedPref.putString(context, SharedPrefConfig.KEY_COLLECT_EVENT_DATE, date);
		context.deleteFile(Constant.EVENT_PATH);
	}

	@Override
	public void failed(Context context, String info) {
		
	}
}
