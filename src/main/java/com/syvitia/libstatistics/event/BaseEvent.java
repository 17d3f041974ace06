/*
 * Defines the upload flow shared by event types. report first asks the subclass whether data is
 * due, then builds the body and prefixes the signed head from HttpHead. It posts head plus body to
 * the configured URL. Subclasses load their data inside isReportImmediately, build the body in
 * getBody, and react through success or failed, which the HTTP callback calls.
 */
package com.syvitia.libstatistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.http.HttpReportHelper;
import com.syvitia.libstatistics.http.HttpUtility;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @Description 数据封包上报基类
 */
public abstract class BaseEvent {

	private static final String TAG = "BaseEvent";

	/**
	 * Cached body. It is built only when empty, so a second report on the same instance resends
	 * the first body.
	 */
	private String mBody;

	/**
	 * 成功，删除该条数据及相关数据
	 * @param context
	 */
	protected abstract void success(Context context);

	/**
	 * 失败
	 * @param context
	 * @param info
	 */
	public abstract void failed(Context context, String info);
	
	/**
	 * 是否立即上报
	 * @param context
	 * @return
	 */
	protected abstract boolean isReportImmediately(Context context);
	
	/**
	 * 获取body
	 * @param context
	 * @return
	 */
	protected abstract String getBody(Context context);

	/**
	 * 上报
	 * @param context
	 */
	@Deprecated
	public void report(final Context context) {
		// Must run before getBody, because subclasses load their file data and set count here.
		if(isReportImmediately(context)){
			if(TextUtils.isEmpty(mBody))
				mBody = getBody(context);
			String head = null;
			
			try {
				head = HttpHead.getInstance(context).getHead(context, mBody, new OnHeadCallBack() {

					@Override
					public void addOtherData(StringBuilder builder) {
						addOtherHeadData(builder);
					}
				});
			} catch (Exception e) {
				// An empty body is reported through failed. Any other error is only printed. Both
				// cases return without sending.
				if("body = null".equals(e.getMessage()))
					failed(context, e.getMessage());
				else
					e.printStackTrace();
				return;
			}
			HttpUtility.sendPostRequest(context, head + mBody, Utils.getUrl(context), new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					response.close();
					// Success is judged by the HTTP reason phrase equal to "ok", ignoring case.
					// Any other phrase counts as a failed report.
					if(!"ok".equalsIgnoreCase(response.message())){
						HttpReportHelper.getInstance().collectFailReport(context);
						failed(context, "respone != ok");
					}else{
						success(context);
					}
				}

				@Override
				public void onFailure(Call call, IOException e) {
					HttpReportHelper.getInstance().collectFailReport(context);
					failed(context, e.getMessage());
				}
			});
				
		}
	}
	
	/**
	 * Hook for subclasses to add extra head fields. These are inserted before isguest; the default
	 * adds nothing.
	 */
	protected void addOtherHeadData(StringBuilder builder) {}

	public interface OnHeadCallBack{

		void addOtherData(StringBuilder builder);
	}
}
