// Stand-in for the game SDK's listener of a password change.
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

public interface IGGEmailPasswordModifyListener {
    void onResult(IGGException exception);
}
