// Stand-in for the game SDK's login scenes.
package com.syvitia.sdk.accountmanagementguideline.loginscene;

public class IGGAccountLoginScene {
    public IGGGuestLoginScene getGuestLoginScene() {
        return new IGGGuestLoginScene();
    }
}
