// Stand-in for the game SDK's service URL builder: the stand-in service needs no URLs.
package com.syvitia.sdk.service.request;

public class IGGServiceURLBuilderManager {
    private static final IGGServiceURLBuilderManager instance = new IGGServiceURLBuilderManager();

    public static IGGServiceURLBuilderManager sharedInstance() {
        return instance;
    }

    public void init() {
    }
}
