/*
 * Relaunches the plug-in under chosen locales, stored preferences and manifest meta-data, then
 * checks what launch, resume, permission results, activity results and teardown do. relaunch and
 * the meta-data tests call startPlugin again after changing inputs, because @Before has already
 * launched once with the defaults. The default locale is process-wide, so it is restored after
 * each test.
 */
package com.syvitia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.syvitia.game.util.Helper;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class LaunchTest extends PluginTestCase {
    /**
     * Captured when the instance is made, before any test changes it, and put back in
     * restoreLocale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The package's meta-data bundle, which the next startPlugin reads, so a key must be put here
     * before relaunching.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.syvitia.game").applicationInfo.metaData;
    }

    /**
     * Mode 0 is MODE_PRIVATE. This file holds the stored language and region.
     */
    private static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("custom_game_cache", 0);
    }

    /** Starts the game again on this locale, with or without the stored language. */
    private String relaunch(Locale locale, String stored, boolean storedInChina) throws Exception {
        Locale.setDefault(locale);
        // Clearing first keeps a language stored by an earlier launch from deciding this one.
        cache().edit().clear().commit();
        if (stored != null) {
            cache().edit().putString("CUSTOM_LANGUAGE", stored).putBoolean("CUSTOM_CHINA_MAINLAND", storedInChina).commit();
        }
        startPlugin();
        // The launch must store the same language it reports.
        assertEquals(activity.UnityGetLanguage(), cache().getString("CUSTOM_LANGUAGE", null));
        return activity.UnityGetLanguage();
    }

    @Test
    public void launchStartsTheServicesAndStoresTheLanguage() {
        // The @Before launch with the default locale starts each service and stores en.
        assertTrue(standIns().contains("Fabric: initializeFabric Android com.syvitia.game"));
        assertTrue(standIns().contains("AppsFlyer: setCustomerUserId {\"g_id\":\"YOUR_GAME_ID_EN\"}"));
        assertTrue(standIns().contains("AppsFlyer: startTracking com.syvitia.game"));
        assertEquals("en", cache().getString("CUSTOM_LANGUAGE", null));
        // Without the OBB meta-data, launch starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void languageComesFromTheStoredChoiceOrTheLocales() throws Exception {
        // Chinese with a CN region maps to zh-CN, while bare zh maps to zh-TW. Japan maps to jp,
        // and an unlisted language such as sw falls back to en.
        assertEquals("zh-CN", relaunch(Locale.SIMPLIFIED_CHINESE, null, false));
        assertEquals("zh-TW", relaunch(new Locale("zh"), null, false));
        assertEquals("jp", relaunch(Locale.JAPAN, null, false));
        assertEquals("en", relaunch(new Locale("sw"), null, false));
        // A recognised stored choice wins over the locale, while an unknown one such as xx is
        // ignored.
        assertEquals("de", relaunch(Locale.JAPAN, "de", false));
        assertEquals("jp", relaunch(Locale.JAPAN, "xx", false));
        // The region changed since the choice was stored: it is dropped.
        assertEquals("jp", relaunch(Locale.JAPAN, "zh-CN", true));
    }

    @Test
    public void chinaMainlandUsesTheCnGame() throws Exception {
        metaData().putBoolean("IS_CHINA_MAINLAND", true);
        startPlugin();
        init();
        assertEquals("YOUR_GAME_ID_CN", activity.UnityGetGameId());
        assertTrue(Helper.IsChinaMainland());
    }

    @Test
    public void resumeStartsTheObbDownloaderWhileTheMainFileIsMissing() throws Exception {
        metaData().putBoolean("IS_ENABLE_OBB", true);
        // The downloader check needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startPlugin();
        // The main OBB file is missing, so launch starts the downloader. The extra names the
        // activity that the downloader returns to.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityDownloaderActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(CustomMainActivity.class.getName(), download.getStringExtra("unityplayer.Activity"));
        File obb = new File(Helper.GetObbPath(true));
        obb.getParentFile().mkdirs();
        // The file name is the failure message, so a failed create shows which path was used.
        assertTrue(obb.getName(), obb.createNewFile());
        // Resume checks again, and with the file present it starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStorageClosesTheGameAfterTheDialog() {
        activity.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // 0 is PERMISSION_GRANTED and shows no dialog, while -1 is PERMISSION_DENIED and shows the
        // refusal dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission is Denied. The game was refused to enter", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle() runs whatever the click queued before the finish is checked.
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsReachBothManagersAndDestroyEndsStoreAndPush() {
        login();
        activity.UnityBuy("1001");
        settle();
        // The cancelled result goes back to the purchase activity that UnityBuy started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(standIns().contains("Store: purchase failed, cancelled"));
        // The sign-in request code routes the cancel to login, which sends OnLoginCancel with an
        // empty argument.
        activity.onActivityResult(LoginMgr.REQUEST_SIGN_IN_REQUIRED, Activity.RESULT_CANCELED, null);
        assertEquals("OnLoginCancel ", sentToUnity().get(sentToUnity().size() - 1));
        // Full teardown closes both the store and push.
        controller.pause().stop().destroy();
        assertTrue(standIns().contains("Store: closed"));
        assertTrue(standIns().contains("Push: stopped"));
    }
}
