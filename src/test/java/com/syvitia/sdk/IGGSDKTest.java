/*
 * Checks how IGGSDK device id info is written to JSON, read back and converted from stored
 * strings, and how game id changes reach observers and the device id strategy. Converted strings
 * may be JSON or a comma-separated key=value form. The last test works on the instance that
 * sharedInstance returns and leaves its first observer registered.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.game.PluginTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IGGSDKTest extends PluginTestCase {

    private IGGSDK.IGGDeviceIdInfo convert(String stored) {
        return IGGSDK.IGGUpdateDeviceIdHelper.createNewFormatDeviceId(activity, stored);
    }

    @Test
    public void deviceIdInfoLeavesOutEmptyIdsAndPicksTheIdByKind() {
        IGGSDK.IGGDeviceIdInfo info = new IGGSDK.IGGDeviceIdInfo();
        info.uuid = "";
        info.gaid = "g";
        // The empty uuid is left out of the JSON, while is_emulator is written though it was never
        // set.
        assertEquals("{\"is_emulator\":false,\"gaid\":\"g\"}", info.toJson());
        info = IGGSDK.IGGDeviceIdInfo.fromJson("{\"is_emulator\":false,\"uuid\":\"u\",\"gaid\":\"g\"}");
        // On a non-emulator both lookups prefer gaid, giving "g" over "u".
        assertEquals("g", info.toGuestDeviceId());
        assertEquals("g", info.toGooglePlusDeviceId());
        // Marking it an emulator makes both fall back to uuid.
        info.isEmulator = true;
        assertEquals("u", info.toGuestDeviceId());
        assertEquals("u", info.toGooglePlusDeviceId());
        info = IGGSDK.IGGDeviceIdInfo.fromJson("{\"uuid\":\"u\"}");
        assertEquals("u", info.toGuestDeviceId());
        assertEquals("u", info.toGooglePlusDeviceId());
        // Unparsable input does not throw, and the lookups then differ: null for the guest id, an
        // empty string for the Google Plus id.
        info = IGGSDK.IGGDeviceIdInfo.fromJson("not json");
        assertNull(info.toGuestDeviceId());
        assertEquals("", info.toGooglePlusDeviceId());
    }

    @Test
    public void storedDeviceIdsTakeTheNewForm() {
        assertTrue(convert("{\"is_emulator\":true,\"uuid\":\"u1\"}").isEmulator);
        IGGSDK.IGGDeviceIdInfo legacy = convert("uuid=u1,gaid=g1");
        assertEquals("{\"is_emulator\":false,\"uuid\":\"u1\",\"gaid\":\"g1\"}", legacy.toJson());
        // An entry with a second '=' ("uuid=u=1") is dropped, while the valid gaid entry is kept.
        assertEquals("{\"is_emulator\":false,\"gaid\":\"g1\"}", convert("uuid=u=1,gaid=g1").toJson());
        // A uuid without a gaid is replaced by DeviceIdHelper's UUID, which then serves as the
        // guest id.
        legacy = convert("uuid=u1");
        assertNotEquals("u1", legacy.uuid);
        assertEquals(new DeviceIdHelper(activity).getUUID(), legacy.toGuestDeviceId());
        assertEquals("{\"is_emulator\":false}", convert("").toJson());
    }

    @Test
    public void listedGameIdsSwitchToLegacyAndObserversHearEachChange() {
        IGGSDK sdk = IGGSDK.sharedInstance();
        final List<String> heard = new ArrayList<>();
        IGGSDKObservior second = (key, value) -> heard.add("second " + value);
        sdk.addValueObservor((key, value) -> heard.add(key + " " + value));
        sdk.addValueObservor(second);
        sdk.setGameId("YOUR_GAME_ID_EN");
        assertEquals(IGGSDKConstant.DeviceIdStrategy.STANDARD, sdk.getDeviceIdStrategy());
        sdk.removeValueObservor(second);
        sdk.setApplication(activity.getApplication());
        sdk.setGameId("1051089911");
        // This id switches the strategy to LEGACY and is saved under game_id in the igg_push
        // preferences.
        assertEquals(IGGSDKConstant.DeviceIdStrategy.LEGACY, sdk.getDeviceIdStrategy());
        assertEquals("1051089911", activity.getSharedPreferences("igg_push", Context.MODE_PRIVATE).getString("game_id", null));
        sdk.setGameId("YOUR_GAME_ID_EN");
        // A later id does not switch it back.
        assertEquals(IGGSDKConstant.DeviceIdStrategy.LEGACY, sdk.getDeviceIdStrategy());
        // Each change reaches the observers registered at that moment, in the order added; the
        // removed one hears only the first.
        assertEquals(Arrays.asList("gameId YOUR_GAME_ID_EN", "second YOUR_GAME_ID_EN", "gameId 1051089911", "gameId YOUR_GAME_ID_EN"), heard);
    }
}
