// Stand-in for the game SDK's notification message centre: it keeps its settings only.
package com.syvitia.sdk.push;

import android.app.Application;
import android.content.Context;

public class IGGNotificationMessageCenter {
    private static final IGGNotificationMessageCenter instance = new IGGNotificationMessageCenter();
    private final Config config = new Config();
    private Application application;

    public static class Config {
        private boolean customHandle;

        public void setCustomHandle(Context context, boolean isCustom) {
            customHandle = isCustom;
        }
    }

    public static IGGNotificationMessageCenter sharedInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Config getConfig() {
        return config;
    }
}
