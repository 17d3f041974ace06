/*
 * Reads files packaged in the app's assets through the current Unity activity, either into a byte
 * array or by copying them to a filesystem path. Both readers use one lazily allocated static 1
 * MiB buffer, so the buffer is shared across every call. Failures are logged and returned as an
 * empty array or false rather than thrown.
 */
package com.syvitia.game.util;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileHelper {
    /**
     * Allocated on first use as 1024 * 1024 bytes and kept for the rest of the process.
     */
    private static byte[] ms_buffer = null;

    private static byte[] GetBuffer() {
        if (ms_buffer == null) {
            ms_buffer = new byte[1024 * 1024];
        }
        else {
            // On reuse, the previous contents are zeroed before the buffer is handed out again.
            Arrays.fill(ms_buffer, (byte)0);
        }
        return ms_buffer;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, so callers must check for
     * null.
     */
    private static InputStream LoadFileStream(String assetPath) {
        InputStream stream = null;
        try {
            stream = UnityPlayer.currentActivity.getAssets().open(assetPath);
        }
        catch(Exception e) {
            Log.v(Helper.TAG, "LoadFileStream Failed: " + e.getMessage());
        }
        return stream;
    }

    /**
     * Opens the asset and closes it at once. Any exception, including a missing asset, reads as
     * absent.
     */
    public static boolean IsAssetExist(String assetPath) {
        try {
            InputStream stream = UnityPlayer.currentActivity.getAssets().open(assetPath);
            stream.close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns an empty array, never null, when the asset cannot be opened. If an IOException
     * happens partway through, the bytes read so far are returned.
     */
    public static byte[] LoadFile(String assetPath) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream stream = LoadFileStream(assetPath);
        if (stream != null) {
            try {
                byte[] block = GetBuffer();
                int nLength;
                // Each pass copies only nLength bytes, because the last block is usually shorter
                // than the buffer.
                while ((nLength = stream.read(block)) != -1) {
                    buffer.write(block, 0, nLength);
                }
                buffer.close();
                stream.close();
            }
            catch(IOException e) {
                Log.v(Helper.TAG, "LoadFile Failed: " + e.getMessage());
            }
            finally {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Returns false without touching systemPath when the asset cannot be opened. Otherwise any
     * existing file is deleted and recreated, and true means the whole asset was written.
     */
    public static boolean CopyFileTo(String assetPath, String systemPath) {
        InputStream stream = null;
        OutputStream output = null;
        try{
            stream = LoadFileStream(assetPath);
            if (stream == null) return false;

            File fout = new File(systemPath);
            if (fout.exists()) {
                fout.delete();
            }

            fout.createNewFile();
            output = new FileOutputStream(fout);

            byte[] data = GetBuffer();
            int count;
            while ((count = stream.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            stream.close();
            return true;
        } catch (IOException e) {
            Log.v(Helper.TAG, "CopyFileTo Failed:" + e.getMessage());
        } finally {
            try {
                if (output != null) output.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
            }
        }
        return false;
    }
}
