// Stand-in for the game SDK's login delegate, told when a call finds its session stale.
package com.syvitia.sdk.account;

public interface IGGLoginDelegate {
    void onSessionExpired(IGGSession session);
}
