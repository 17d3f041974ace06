/*
 * Checks the static region table in GameConfig: the game id, secret and data center chosen by game
 * code and region flag, the exact-match support check, and the two language-code conversions.
 */
package com.syvitia.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant;

import org.junit.Test;

public class GameConfigTest {

    @Test
    public void gameInfoFallsBackToTheStarEntryOfItsRegion() {
        GameConfig.GameInfo jp = GameConfig.GetGameInfo("jp", false);
        assertEquals("YOUR_GAME_ID_JP", jp.GameID);
        assertEquals("YOUR_SECRET_KEY_JP", jp.SecretKey);
        assertEquals(IGGSDKConstant.IGGIDC.TW, jp.Idc);
        // An empty code and the locale-style ja both miss the table and fall back to the EN entry.
        // With the second argument true, jp resolves to the CN entry instead.
        assertEquals("YOUR_GAME_ID_EN", GameConfig.GetGameInfo("", false).GameID);
        assertEquals("YOUR_GAME_ID_EN", GameConfig.GetGameInfo("ja", false).GameID);
        assertEquals("YOUR_GAME_ID_CN", GameConfig.GetGameInfo("jp", true).GameID);
    }

    @Test
    public void onlyListedGameCodesAreSupported() {
        assertTrue(GameConfig.IsSupport("zh-TW", false));
        // Matching is case-sensitive, and en is not listed when the second argument is true.
        assertFalse(GameConfig.IsSupport("zh-tw", false));
        assertFalse(GameConfig.IsSupport("ja", false));
        assertFalse(GameConfig.IsSupport("en", true));
    }

    @Test
    public void localeAndTranslatorCodesConvert() {
        String[] locale = {"in", "ko", "vi", "ja", "de"};
        String[] game = {"id", "kr", "vn", "jp", "de"};
        String[] translator = {"id", "ko", "vi", "ja", "de"};
        // Each index forms one chain: for example, locale ko becomes game code kr, which converts
        // back to translator code ko.
        for (int i = 0; i < locale.length; i++) {
            assertEquals(game[i], GameConfig.ConvertLanguage(locale[i]));
            assertEquals(translator[i], GameConfig.ConvertTranslatorLanguage(game[i]));
        }
    }
}
