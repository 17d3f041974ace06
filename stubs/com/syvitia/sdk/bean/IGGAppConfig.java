// Stand-in for the game SDK's app config: the config's raw JSON text.
package com.syvitia.sdk.bean;

public class IGGAppConfig {
    private final String rawString;

    public IGGAppConfig(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}
