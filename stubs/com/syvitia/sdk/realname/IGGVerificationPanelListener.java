// Stand-in for the game SDK's listener of the real-name panel.
package com.syvitia.sdk.realname;

public interface IGGVerificationPanelListener {
    void onClose();
}
