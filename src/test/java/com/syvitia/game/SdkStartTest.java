/*
 * Checks device-id handling and language switching at SDK start. Each test calls the helpers
 * init() and startPlugin() in turn, then compares the registered id, the device preferences and
 * the recorded messages with expected values. deviceId() also checks, on every lookup, that the id
 * in memory matches the JSON stored under device_uid.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class SdkStartTest extends PluginTestCase {

    private SharedPreferences deviceStore() {
        // Mode 0 is Context.MODE_PRIVATE. The store is read and cleared directly so that tests can
        // plant legacy values.
        return activity.getSharedPreferences("igg_device", 0);
    }

    private IGGSDK.IGGDeviceIdInfo deviceId() {
        IGGSDK.IGGDeviceIdInfo id = IGGSDK.sharedInstance().getDeviceRegisterId();
        assertEquals(id.toJson(), deviceStore().getString("device_uid", null));
        return id;
    }

    @Test
    public void unityInitKeepsTheDeviceIdAndConvertsLegacyIds() throws Exception {
        init();
        String uuid = deviceId().uuid;
        assertNotNull(uuid);
        assertFalse(deviceId().isEmulator);
        startPlugin();
        init();
        assertEquals(uuid, deviceId().uuid);
        // clear() drops every other key as well, so the next start sees only the legacy
        // "uuid=u1,gaid=g1" text and must rewrite it as JSON with is_emulator false.
        deviceStore().edit().clear().putString("device_uid", "uuid=u1,gaid=g1").commit();
        startPlugin();
        init();
        assertEquals("{\"is_emulator\":false,\"uuid\":\"u1\",\"gaid\":\"g1\"}", deviceId().toJson());
        assertTrue(activity.UnityIsInited());
    }

    @Test
    public void anEmulatorGetsItsOwnUuidUnlessTheGameIsLegacy() throws Exception {
        // With this build fingerprint the id is flagged as an emulator's, and the flag is also
        // saved under the emulator key.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu");
        init();
        assertTrue(deviceId().isEmulator);
        assertTrue(deviceStore().getBoolean("emulator", false));
        deviceStore().edit().clear().commit();
        startPlugin();
        // The store is emptied and this game id is set before init, so the new id is not flagged
        // even though the fingerprint is unchanged.
        IGGSDK.sharedInstance().setGameId("1051029902");
        init();
        assertFalse(deviceId().isEmulator);
        assertTrue(activity.UnityIsInited());
    }

    @Test
    public void setLanguageStoresItAndRestartsTheSdkForItsGame() {
        init();
        activity.UnitySetLanguage("de");
        settle();
        assertEquals("de", activity.UnityGetLanguage());
        assertEquals("de", activity.getSharedPreferences("custom_game_cache", 0).getString("CUSTOM_LANGUAGE", null));
        assertEquals("YOUR_GAME_ID_DE", activity.UnityGetGameId());
        assertEquals(IGGSDKConstant.IGGIDC.EU, IGGSDK.sharedInstance().getDataCenter());
        // One OnInit comes from the first init and one from the restart after the language change.
        assertEquals(2, Collections.frequency(sentToUnity(), "OnInit "));
        assertTrue(standIns().contains("AppsFlyer: setCustomerUserId {\"g_id\":\"YOUR_GAME_ID_DE\"}"));
        // An unknown code falls back to the EN game id.
        activity.UnitySetLanguage("xx");
        settle();
        assertEquals("YOUR_GAME_ID_EN", activity.UnityGetGameId());
        assertTrue(activity.UnityIsInited());
    }
}
