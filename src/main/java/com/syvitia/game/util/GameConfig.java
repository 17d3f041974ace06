/*
 * Holds the static per-language game configuration: a game id, a secret key and an IDC value for
 * each game language code. There are separate tables for China mainland builds and for all other
 * builds, plus two tables that convert language codes. The static initialiser fills every table
 * once, and after that the tables are only read. Lookups fall back to the "*" entry when the
 * language is empty or not listed. The mainland table holds only "*", so for mainland builds
 * IsSupport accepts no real language code.
 */
package com.syvitia.game.util;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.Map;

public final class GameConfig {
    /**
     * One table row: the identifier, key and IDC setting that belong to a language.
     */
    public static final class GameInfo{
        public String GameID;
        public String SecretKey;
        public IGGSDKConstant.IGGIDC Idc;

        public GameInfo(String game_id, String secret_key, IGGSDKConstant.IGGIDC _idc) {
            GameID = game_id;
            SecretKey = secret_key;
            Idc = _idc;
        }
    }

    public static final String WegameId = "YOUR_WEGAME_ID";
    public static final String WegameSessionKey = "YOUR_WEGAME_SESSION_KEY";
    public static final String GCMSenderId = "YOUR_GCM_SENDER_ID";
    public static final String AppsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    public static final String NotificationIcon = "ic_stat_game";

    public static final String PaymentKeyDemo ="YOUR_PAYMENT_PUBLIC_KEY_DEMO";
    public static final String PaymentKeyRelease = "YOUR_PAYMENT_PUBLIC_KEY_RELEASE";

    /**
     * Keyed by game language code, such as "en" or "zh-TW". GetGameInfo uses the "*" key as its
     * fallback.
     */
    private static final Map<String, GameInfo> GameInfoMap = new HashMap<>();
    /**
     * Holds only "*", so every language resolves to the same row for mainland builds.
     */
    private static final Map<String, GameInfo> GameInfoMapCN = new HashMap<>();

    /**
     * Maps system locale language codes to game codes where the two differ.
     */
    private static final Map<String, String> LocaleMap = new HashMap<>();
    /**
     * Maps game codes back to standard codes for translated text. "id" has no entry here, so it
     * passes through unchanged.
     */
    private static final Map<String, String> TranslateMap = new HashMap<>();

    static {
        GameInfoMap.put("en", new GameInfo("YOUR_GAME_ID_EN","YOUR_SECRET_KEY_EN", IGGSDKConstant.IGGIDC.SND));
        GameInfoMap.put("de", new GameInfo("YOUR_GAME_ID_DE","YOUR_SECRET_KEY_DE", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("fr", new GameInfo("YOUR_GAME_ID_FR","YOUR_SECRET_KEY_FR", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("ru", new GameInfo("YOUR_GAME_ID_RU","YOUR_SECRET_KEY_RU", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("jp", new GameInfo("YOUR_GAME_ID_JP","YOUR_SECRET_KEY_JP", IGGSDKConstant.IGGIDC.TW));
        GameInfoMap.put("es", new GameInfo("YOUR_GAME_ID_ES","YOUR_SECRET_KEY_ES", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("th", new GameInfo("YOUR_GAME_ID_TH","YOUR_SECRET_KEY_TH", IGGSDKConstant.IGGIDC.SG));
        GameInfoMap.put("id", new GameInfo("YOUR_GAME_ID_ID","YOUR_SECRET_KEY_ID", IGGSDKConstant.IGGIDC.SG));
        GameInfoMap.put("it", new GameInfo("YOUR_GAME_ID_IT","YOUR_SECRET_KEY_IT", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("kr", new GameInfo("YOUR_GAME_ID_KR","YOUR_SECRET_KEY_KR", IGGSDKConstant.IGGIDC.TW));
        GameInfoMap.put("vn", new GameInfo("YOUR_GAME_ID_VN","YOUR_SECRET_KEY_VN", IGGSDKConstant.IGGIDC.SG));
        GameInfoMap.put("tr", new GameInfo("YOUR_GAME_ID_TR","YOUR_SECRET_KEY_TR", IGGSDKConstant.IGGIDC.EU));
        GameInfoMap.put("pt", new GameInfo("YOUR_GAME_ID_PT","YOUR_SECRET_KEY_PT", IGGSDKConstant.IGGIDC.SND));
        GameInfoMap.put("zh-CN", new GameInfo("YOUR_GAME_ID_ZH_CN","YOUR_SECRET_KEY_ZH_CN", IGGSDKConstant.IGGIDC.TW));
        GameInfoMap.put("zh-TW", new GameInfo("YOUR_GAME_ID_ZH_TW","YOUR_SECRET_KEY_ZH_TW", IGGSDKConstant.IGGIDC.TW));
        GameInfoMapCN.put("*", new GameInfo("YOUR_GAME_ID_CN","YOUR_SECRET_KEY_CN", IGGSDKConstant.IGGIDC.TW));
        // The "*" row has the same values as "en", so unlisted languages get the English
        // configuration.
        GameInfoMap.put("*", new GameInfo("YOUR_GAME_ID_EN","YOUR_SECRET_KEY_EN", IGGSDKConstant.IGGIDC.SND));
        // System locale language codes to game language codes
        LocaleMap.put("in", "id");
        LocaleMap.put("ko", "kr");
        LocaleMap.put("vi", "vn");
        LocaleMap.put("ja", "jp");
        // Game Language To Translate Text
        TranslateMap.put("kr", "ko");
        TranslateMap.put("vn", "vi");
        TranslateMap.put("jp", "ja");
    }

    /**
     * Example: ("fr", false) gives the FR row with EU. ("pl", false) and ("", false) both give the
     * "*" row. Any language with true gives the single CN row.
     */
    public static GameInfo GetGameInfo(String language, boolean isChinaMainland){
        Map<String, GameInfo> map;
        if (isChinaMainland) {
            map = GameConfig.GameInfoMapCN;
        }
        else {
            map = GameConfig.GameInfoMap;
        }

        if (!language.isEmpty() && map.containsKey(language)) {
            return map.get(language);
        } else {
            return map.get("*");
        }
    }

    /**
     * Example: "kr" returns "ko". Codes without an entry, such as "en", come back as given.
     */
    public static String ConvertTranslatorLanguage(String source) {
        if (TranslateMap.containsKey(source)) {
            return TranslateMap.get(source);
        }
        return source;
    }

    /**
     * Example: "ja" returns "jp", and "en" is returned unchanged.
     */
    public static String ConvertLanguage(String source) {
        if (LocaleMap.containsKey(source)) {
            return LocaleMap.get(source);
        }
        return source;
    }

    /**
     * Exact key match with no fallback. With isChinaMainland true, only "*" matches.
     */
    public static boolean IsSupport(String language, boolean isChinaMainland){
        Map<String, GameInfo> map;
        if (isChinaMainland) {
            map = GameConfig.GameInfoMapCN;
        }
        else {
            map = GameConfig.GameInfoMap;
        }
        return map.containsKey(language);
    }
}
