// Stand-in for the game SDK's platform profile: nothing to fetch here.
package com.syvitia.sdk;

public class IGGAppProfile {
    private static final IGGAppProfile instance = new IGGAppProfile();

    public static IGGAppProfile sharedInstance() {
        return instance;
    }

    public void initialize() {
        StandInService.log("IGG: SDK initialising for game " + IGGSDK.sharedInstance().getGameId());
    }
}
