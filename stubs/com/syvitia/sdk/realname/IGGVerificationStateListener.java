// Stand-in for the game SDK's listener of the real-name state.
package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

public interface IGGVerificationStateListener {
    void onResult(IGGException exception, IGGRealNameVerificationResult result);
}
