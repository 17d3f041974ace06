/*
 * Buffers analytics data in memory and flushes it to internal files, which the upload events read
 * later. Click counts gather in eventMap and are written to EVENT_PATH. Route entries queue in
 * eventQueue and are written to EVENT_ROUTE_PATH. Per-scene frame data merges in eventFrameMap and
 * is written to EVENT_FRAME_PATH. Each cache method locks its own buffer and flushes it once a
 * size threshold is crossed. reportEvent and reportFrameEvent flush whatever is left under the
 * same lock, then start the matching upload.
 */
package com.syvitia.libstatistics.control;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.util.MLog;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.constant.Constant;
import com.syvitia.libstatistics.control.model.FrameEvent;
import com.syvitia.libstatistics.control.model.LocalEvent;
import com.syvitia.libstatistics.event.ClickEvent;
import com.syvitia.libstatistics.event.FrameUploadEvent;
import com.syvitia.libstatistics.http.HttpReportHelper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * @Description 事件采集控制器
 * @File EventControler.java
 */
public class EventControler {

	/**
	 * Created eagerly when the class loads, so getInstance only returns it.
	 */
	private static EventControler eventControl = new EventControler();
	/**
	 * Counts cacheEventFrame calls since the last frame flush, not distinct scenes. It is reset to
	 * zero after each save.
	 */
	private int eventFrameCount;
	public Hashtable<String, Integer> eventMap = new Hashtable<>();
	public LinkedList<LocalEvent> eventQueue = new LinkedList<>();
	public Hashtable<String, FrameEvent> eventFrameMap = new Hashtable<>();

	public static synchronized EventControler getInstance(){
		return eventControl;
	}
	
	private EventControler(){
	}

	/**
	 * 采集事件--local
	 * @param context
	 * @param eventName 事件ID
	 */
	public void cacheEvent(Context context, String eventName)
	{
		synchronized (eventMap)
		{
			int size = 0;

			if (!TextUtils.isEmpty(eventName))
			{
				int count = 0;
				if (eventMap.get(eventName) != null)
				{
					count = eventMap.get(eventName);
				}

				count += 1;
				eventMap.put(eventName, count);
				size = count;
			}

			// Flushes when five distinct names are buffered or the current name's total exceeds
			// five. Example: the sixth call for the same name gives size 6, so the map is written
			// and emptied.
			if (eventMap.size() >= 5 || size > 5)
			{
				saveEventMap(context);
			}
		}
	}
	
	/**
	 * 采集用户行为--online
	 * @param context
	 * @param eventName
	 */
	public void cacheEventRoute(Context context, String eventName)
	{
		synchronized (eventQueue)
		{
			if (!TextUtils.isEmpty(eventName))
			{
				LocalEvent event = new LocalEvent(System.currentTimeMillis(),
                        eventName);
				eventQueue.offer(event);
			}

			// Saves once the queue holds eleven entries, because the check is strictly greater
			// than ten. saveEventRoute then empties the queue.
			if (eventQueue.size() > 10)
			{
				saveEventRoute(context);
			}
		}
	}

	/**
	 * 采集事件--local
	 * @param context
	 * @param eventName
	 * @param count
	 */
	public void cacheEvent(Context context, String eventName, int count)
	{
		synchronized (eventMap)
		{
			int size = 0;

			try
			{
				if (!TextUtils.isEmpty(eventName))
				{
					int countInt = 0;
					if (eventMap.get(eventName) != null)
					{
						countInt = eventMap.get(eventName);
					}

					// Adds count as given. A negative value lowers the stored total, and the
					// threshold below then uses that lower total.
					countInt += count;
					eventMap.put(eventName, countInt);
					size = countInt;
				}

				if (eventMap.size() >= 5 || size > 5)
				{
					saveEventMap(context);
				}
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * 保存事件到本地
	 * @param context
     */
	private void saveEventMap(Context context){
		try
		{
			// Each entry is written as name*count+, so a map holding a=2 and b=1 becomes
			// "a*2+b*1+". The order follows the Hashtable iteration order.
			Iterator<Map.Entry<String, Integer>> it = eventMap.entrySet()
					.iterator();
			StringBuilder sBuffer = new StringBuilder();
			while (it.hasNext())
			{
				Map.Entry<String, Integer> entry = it.next();
				String eventName = entry.getKey();
				int count = entry.getValue();
				sBuffer.append(eventName).append("*").append(count)
						.append("+");
				// Removing through the iterator empties the map as it is written, so later flushes
				// do not write the same counts again.
				it.remove();
				eventMap.remove(eventName);
			}

			Utils.saveFileToInternal(context, sBuffer.toString(),
					Constant.EVENT_PATH);
		} catch (Exception e)
		{
			e.printStackTrace();
			// If writing fails, all remaining counts are dropped rather than kept for a later
			// flush.
			eventMap.clear();
		}
	}
	
	/**
	 * 保存用户行为
	 * @param context
     */
	public void saveEventRoute(Context context){
		try
		{
			StringBuilder builder = new StringBuilder();
			for (LocalEvent event : eventQueue)
			{
				builder.append(event.toString());
			}
			// Each flush writes one line: every queued event's text joined together, followed by a
			// newline.
			builder.append("\n");
			
			// The helper receives a 1 MB limit and the backup file name. Its true result only
			// causes a log line, and the write below happens either way.
			if (Utils.checkAndBackupFile(context, 1024 * 1024,
					Constant.EVENT_ROUTE_PATH, Constant.EVENT_ROUTE_PATH_BACKUP))
			{
				MLog.d("EventController:", "backup event route");
			}

			Utils.saveFileToInternal(context, builder.toString(),
					Constant.EVENT_ROUTE_PATH);
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			// Runs in finally, so the queued route entries are discarded even when the write
			// fails.
			eventQueue.clear();
		}
	}

	/**
	 * 上报事件
	 * @param context
     */
	public void reportEvent(Context context)
	{
		synchronized (eventMap)
		{
			if (eventMap != null && eventMap.size() > 0)
			{
				saveEventMap(context);
			}
			
			// Stores the report count and then starts the click upload, which reads EVENT_PATH
			// just written above.
			HttpReportHelper.getInstance().saveReportCount(context);
			new ClickEvent().report(context);		// Event
		}
	}
	
	/**
	 * 缓存FPS
	 * @param sceneId
	 * @param skipFrame
     */
	public void cacheEventFrame(Context context, String sceneId, int skipFrame){
		synchronized (eventFrameMap) {
			try {
				if (!TextUtils.isEmpty(sceneId)) {
					FrameEvent frame = eventFrameMap.get(sceneId);
					if (frame != null) 
						frame.conbindFrameEvent(1, skipFrame);	
					else{
						frame = new FrameEvent(sceneId);
						frame.aveCount = 1;
						frame.skipFrame = skipFrame;
						frame.eventId = sceneId;
						eventFrameMap.put(sceneId, frame);
					}
					
					eventFrameCount ++;
					
					// Flushes on the 51st call since the last reset, however many distinct scenes
					// those calls covered.
					if (eventFrameCount > 50) {
						saveEventFrame(context);
						eventFrameCount = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 本地存储FPS数据
	 * @param context
     */
	public void saveEventFrame(Context context){
		try {
			StringBuilder builder = new StringBuilder();
			for (FrameEvent event : eventFrameMap.values()) {
				builder.append(event.toString());
			}
			Utils.saveFileToInternal(context, builder.toString(), Constant.EVENT_FRAME_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cleared in finally, so frame data is lost if the write fails.
			eventFrameMap.clear();
		}
	}
	
	/**
	 * 上传FPS数据
	 * @param context
     */
	public void reportFrameEvent(Context context){
		synchronized (eventFrameMap) {
			if (eventFrameMap != null && eventFrameMap.size() > 0) 
				saveEventFrame(context);
			
			// The upload runs even when nothing was saved here, because FrameUploadEvent reads
			// whatever is already in the frame file.
			new FrameUploadEvent().report(context);
		}
	}
}
