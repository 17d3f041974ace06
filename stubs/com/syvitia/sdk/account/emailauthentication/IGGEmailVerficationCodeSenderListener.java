// Stand-in for the game SDK's listener of a mailed verification code.
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

public interface IGGEmailVerficationCodeSenderListener {
    void onSend(IGGException exception, IGGEmailVerficationCodeSenderResult result);
}
