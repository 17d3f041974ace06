// Stand-in for the game SDK's listener of a password reset.
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

public interface IGGEmailPasswordResetListener {
    void onResult(IGGException exception);
}
