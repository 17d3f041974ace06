// Stand-in for the game SDK's listener of the signing status.
package com.syvitia.sdk.agreementsigning;

import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus;
import com.syvitia.sdk.error.IGGException;

public interface IGGStatusRequestListener {
    void onResponse(IGGException exception, IGGAgreementSigningStatus status);
}
