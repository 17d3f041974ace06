// Stand-in for the game SDK's incident report.
package com.syvitia.sdk.incident;

import java.io.File;

public class IGGIncident {
    String gid;
    String deviceId;
    String deviceMode;
    String iggId;
    int devicePlatform;
    String gameVersion;
    String summary;
    String vcsVersion;
    File postFile;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public void setDevicePlatform(int devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVcsVersion(String vcsVersion) {
        this.vcsVersion = vcsVersion;
    }

    public void setPostFile(File postFile) {
        this.postFile = postFile;
    }
}
