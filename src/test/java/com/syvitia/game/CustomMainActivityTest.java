/*
 * Checks that UnityInit ends with an OnInit message carrying an empty argument, after which the
 * activity reports itself initialized and returns its game id.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CustomMainActivityTest extends PluginTestCase {

    @Test
    public void unityInitEndsInOnInit() {
        assertFalse(activity.UnityIsInited());
        init();
        assertTrue(sentToUnity().contains("OnInit "));
        assertTrue(activity.UnityIsInited());
        assertEquals("YOUR_GAME_ID_EN", activity.UnityGetGameId());
    }
}
