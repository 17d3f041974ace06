/*
 * Covers the activity's device queries, the full-screen web dialog and FileHelper's asset access.
 * The web test works the dialog through its layout children and the web view's client. The asset
 * test uses a file that already holds longer content, so a copy that fails to replace the old
 * bytes would show up.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitia.game.util.FileHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DeviceTest extends PluginTestCase {

    @Test
    public void countryComesFromTheFirstSystemLocale() {
        assertEquals("US", activity.UnityGetCountry());
        // Changing the qualifiers changes the system locale, and the country follows it.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertEquals("FR", activity.UnityGetCountry());
        assertTrue(activity.UnityIsSupportCG());
    }

    @Test
    public void openWebShowsThePageFullScreenUntilClosed() {
        activity.UnityOpenWeb("https://example.com/help");
        CustomWebView dialog = (CustomWebView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Masking the window flags with FLAG_FULLSCREEN checks only that one bit.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Child 0 of the layout is the close button and child 1 is the web view.
        View close = dialog.m_layout.getChildAt(0);
        WebView web = (WebView) dialog.m_layout.getChildAt(1);
        assertEquals("https://example.com/help", shadowOf(web).getLastLoadedUrl());
        assertEquals(R.drawable.exit, shadowOf(close.getBackground()).getCreatedFromResId());
        // Pressing down swaps the button's background from exit to exit_press.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.exit_press, shadowOf(close.getBackground()).getCreatedFromResId());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client returns false for http and file links, so they load in the web view, and it
        // starts no activity for them.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/faq"));
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/faq.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A mailto link is handed to an ACTION_VIEW intent, and the client returns true because
        // the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void assetsAreFoundReadAndCopied() throws Exception {
        String text = "Syvitia test asset\n";
        assertTrue(FileHelper.IsAssetExist("test_asset.txt"));
        assertEquals(text, new String(FileHelper.LoadFile("test_asset.txt"), "UTF-8"));
        File copy = new File(activity.getFilesDir(), "copy.txt");
        // The target starts with longer content, so the check below proves the copy replaced the
        // whole file.
        Files.write(copy.toPath(), "older and longer content".getBytes("UTF-8"));
        assertTrue(FileHelper.CopyFileTo("test_asset.txt", copy.getPath()));
        assertEquals(text, new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        // The path runs under a regular file, so its folder cannot exist and the copy fails.
        assertFalse(FileHelper.CopyFileTo("test_asset.txt", new File(copy, "no/folder").getPath()));
        assertFalse(FileHelper.IsAssetExist("missing.txt"));
        // A missing asset loads as an empty array, not null.
        assertEquals(0, FileHelper.LoadFile("missing.txt").length);
        assertFalse(FileHelper.CopyFileTo("missing.txt", copy.getPath()));
    }
}
