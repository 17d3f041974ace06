// Stand-in for the game SDK's support URLs: built from the service's URL templates with the
// game id, the data centre and the current session.
package com.syvitia.sdk;

import com.syvitia.sdk.account.IGGSession;

import java.util.Locale;

public class IGGURLBundle {
    private static final IGGURLBundle instance = new IGGURLBundle();

    public static IGGURLBundle sharedInstance() {
        return instance;
    }

    public String forumURL() {
        return build("forum");
    }

    public String livechatURL() {
        return build("livechat");
    }

    public String paymentLivechatURL() {
        return build("payment_livechat");
    }

    public String serviceURL() {
        return build("service");
    }

    private String build(String name) {
        IGGSDK sdk = IGGSDK.sharedInstance();
        IGGSession session = IGGSession.currentSession;
        boolean signedIn = session != null && session.isValid();
        String idc = sdk.getDataCenter() == null ? "" : sdk.getDataCenter().name().toLowerCase(Locale.US);
        return StandInService.data().optJSONObject("urls").optString(name)
                .replace("{idc}", idc)
                .replace("{game}", String.valueOf(sdk.getGameId()))
                .replace("{iggid}", signedIn ? session.getIGGId() : "")
                .replace("{key}", signedIn ? session.getAccesskey() : "");
    }
}
