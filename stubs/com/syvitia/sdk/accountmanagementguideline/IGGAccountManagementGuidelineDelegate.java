// Stand-in for the game SDK's account management delegate, told when an account call finds its
// session stale.
package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

public interface IGGAccountManagementGuidelineDelegate {
    void onSessionExpired(IGGSession session);
}
