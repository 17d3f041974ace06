// Stand-in for the game SDK's server info bean.
package com.syvitia.sdk.bean;

public class IGGServerInfo {
    private int serverId;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
