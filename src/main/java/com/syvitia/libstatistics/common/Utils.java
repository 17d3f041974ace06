/*
 * File, date and string helpers for the statistics library, plus getters for the settings that
 * IGGAgent.cache writes to SharedPref. The file helpers use the app's internal storage through
 * Context. On failure they return false or an empty string instead of throwing. differHour is the
 * only method that lets a parse exception escape.
 */
package com.syvitia.libstatistics.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syvitia.libstatistics.config.SharedPrefConfig;
import com.syvitia.libstatistics.constant.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    private static String TAG = "Utils";

    // Appends the text to a file in the app's internal storage
    public static boolean saveFileToInternal(Context context, String src, String fileName) {
        FileOutputStream fos = null;
        try {
            // MODE_APPEND adds to the end of an existing file instead of replacing it. The text is
            // written with the platform's default charset.
            fos = context.openFileOutput(fileName, Context.MODE_APPEND);
            fos.write(src.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * When the file is larger than limitSize bytes, copies it to backup, replacing any earlier
     * backup, and then deletes the original. Example: with limitSize 10240 and a 12000-byte file,
     * two reads of up to 10240 bytes copy it, the original is deleted, and true is returned. A
     * missing file, a file within the limit, or a failed copy returns false and leaves the
     * original in place.
     */
    public static boolean checkAndBackupFile(Context context, int limitSize, String file, String backup) {
        File f = context.getFileStreamPath(file);
        boolean backupFile = false;
        if (!f.exists())
            return false;
        if (f.length() > limitSize) {
    		InputStream fis = null;
    		OutputStream fos = null;
    		try {
    			fis = context.openFileInput(file);
    			fos = context.openFileOutput(backup, Context.MODE_PRIVATE);
    			byte[] buffer = new byte[1024 * 10];
    			int length;
    			do {
    				length = fis.read(buffer);
    				if (length >= 0)
    					fos.write(buffer, 0, length);
    			} while (length >= 0);
    			backupFile = true;
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (fos != null) {
    				try {
    					fos.close();
    				} catch (Exception e) {
    				}
    			}
    			if (fis != null) {
    				try {
    					fis.close();
    				} catch (Exception e) {
    				}
    			}
    		}
        }
        // Deletion happens only after a full copy, so a failed copy never loses data.
        if (backupFile)
            f.delete();

        return backupFile;
    }

    /**
     * Reads the whole file into memory. A missing file, an IO error or an OutOfMemoryError each
     * give an empty string, so callers cannot tell an empty file from a failure.
     */
    public static String loadInternalFile(Context context, String fileName) {
        String retString = "";
        InputStream is = null;
        try {
            is = context.openFileInput(fileName);
        } catch (FileNotFoundException e1) {
            return "";
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.close();
            bis.close();
            // Bytes are decoded with the platform default charset.
            retString = baos.toString();
        } catch (IOException e) {
            return "";
        } catch (OutOfMemoryError e1) {
            return "";
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return retString;
    }

    /**
     * Both strings must match the pattern "yyyy-M-d HH:mm:ss", otherwise the ParseException
     * reaches the caller. An end earlier than the start returns -1. Otherwise the whole hours are
     * returned, cut toward zero: a 5,400,000 ms gap (90 minutes) gives 1.
     */
    public static int differHour(String startDate, String endDate) throws Exception {
        int hour = 0;
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Date sd;
        Date ed;
        sd = fm.parse(startDate);
        ed = fm.parse(endDate);
        long diff = ed.getTime() - sd.getTime();
        if (diff < 0) {
            return -1;
        } else {
            hour = (int) ((diff * 1.0) / (1000 * 60 * 60)); // milliseconds to hours
            return hour;
        }
    }

    public static String getAppKey(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != ai) {
                // If the manifest has no meta-data block, metaData is null. The exception this
                // throws is caught below and "" is returned.
                String appKey = ai.metaData.getString(Constant.APP_KEY);
                if (null != appKey) {
                    return appKey;
                } else {
                    if (Constant.DebugMode) {
                        Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                    }
                }
            }
        } catch (Exception e) {
            if (Constant.DebugMode) {
                Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                e.printStackTrace();
            }
        }
        return "";
    }

    // Sums the counts of equal event ids in "id*count+id*count" form
    public static String mergerEvent(String eventString) {
        if (eventString == null || eventString.equalsIgnoreCase("")) {
            return "";
        } else {
            Map<String, Long> eventMap = new HashMap<>();
            String[] events = eventString.split("\\+");
            for (String e : events) {
                String[] ev = e.split("\\*");
                if (ev != null) {
                    try {
                        if (ev.length > 1) {
                            long value = Long.parseLong(ev[1]);
                            Long lastValue = eventMap.get(ev[0]);
                            if (lastValue == null) {
                                eventMap.put(ev[0], value);
                            } else {
                                eventMap.put(ev[0], lastValue + value);
                            }
                        }
                    } catch (Exception e1) {
                        continue;
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Long> entry : eventMap.entrySet()) {
                sb.append(entry.getKey());
                sb.append('*');
                sb.append(entry.getValue());
                sb.append('+');
            }
            // Removes the '+' that follows the last entry. When nothing was parsed the builder is
            // empty and "" is returned.
            int lastPlus = sb.lastIndexOf("+");
            if (lastPlus >= 0) {
                sb.delete(lastPlus, sb.length());
            }
            return sb.toString();
        }
    }

    public static String getAppId(Context context) {
        // Values come from IGGAgent.cache. A key that was never stored reads as "".
        return SharedPref.getString(context, SharedPrefConfig.APP_ID, "");
    }

    public static String getUrl(Context context) {
        return SharedPref.getString(context, SharedPrefConfig.URL, "");
    }

    public static String getUserIdentifier(Context context) {
        return SharedPref.getString(context, SharedPrefConfig.USER_ID, "");
    }

    public static String getChannel(Context context) {
        return SharedPref.getString(context, SharedPrefConfig.CHANNEL, "");
    }

    public static String getLanguage(Context context) {
        return SharedPref.getString(context, SharedPrefConfig.LANG, "");
    }

    public static Boolean isGuest(Context context) {
        // Reads the flag that IGGAgent.cache stores on every call, defaulting to false before the
        // first cache.
        return SharedPref.getBoolean(context, SharedPrefConfig.KEY_ISGUEST, false);
    }

}
