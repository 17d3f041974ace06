// Stand-in for the game SDK's observer of its settings.
package com.syvitia.sdk;

public interface IGGSDKObservior {
    void SDKValueChanged(String key, String value);
}
