// Stand-in for the game SDK's app config service: the configs are the service's data
// (service_data.json). Results come back on the main looper.
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGException;

import org.json.JSONObject;

public class IGGAppConfigService {
    public interface AppConfigListener {
        void onAppConfigLoadFinished(IGGException exception, IGGAppConfig appConfig);
    }

    public void load(String name, IGGSDKConstant.IGGAppConfigContentFormat format, final AppConfigListener listener) {
        JSONObject config = StandInService.data().optJSONObject("app_configs").optJSONObject(name);
        final IGGException error = config == null ? IGGException.error(StandInService.NOT_FOUND, "no app config " + name) : IGGException.none();
        final IGGAppConfig appConfig = config == null ? null : new IGGAppConfig(config.toString());
        StandInService.post(() -> listener.onAppConfigLoadFinished(error, appConfig));
    }
}
