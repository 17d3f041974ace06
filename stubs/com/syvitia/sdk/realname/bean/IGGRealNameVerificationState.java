// Stand-in for the game SDK's real-name states.
package com.syvitia.sdk.realname.bean;

public enum IGGRealNameVerificationState {
    IGGRealNameVerificationUnknow,
    IGGRealNameVerificationUnauthorized,
    IGGRealNameVerificationSumbitted,
    IGGRealNameVerificationDenied,
    IGGRealNameVerificationAuthorized
}
