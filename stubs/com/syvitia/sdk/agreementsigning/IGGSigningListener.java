// Stand-in for the game SDK's listener of a signing.
package com.syvitia.sdk.agreementsigning;

import com.syvitia.sdk.error.IGGException;

public interface IGGSigningListener {
    void onSigned(IGGException exception);
}
