// Stand-in for the game SDK's listener of the assigned agreements.
package com.syvitia.sdk.agreementsigning;

import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements;
import com.syvitia.sdk.error.IGGException;

public interface IGGAssignedAgreementsRequestListener {
    void onResponse(IGGException exception, IGGAssignedAgreements agreements);
}
