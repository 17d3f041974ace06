/*
 * Holds shared settings and the internal-storage file names where EventControler saves buffered
 * clicks, route entries and frame data before they are uploaded.
 */
package com.syvitia.libstatistics.constant;

public class Constant
{
	public static boolean DebugMode = true;
	public static String APP_KEY = "IGG_APPKEY";
	public static String shareName = "IGG_Agent";
	public final static String EVENT_PATH = "EVENT_PATH.txt";
	public final static String EVENT_ROUTE_PATH = "EVENT_ROUTE_PATH.txt";
	public final static String EVENT_ROUTE_PATH_BACKUP = "EVENT_ROUTE_PATH.bak";
	public final static String EVENT_FRAME_PATH = "EVENT_FRAME_PATH.txt";
}
