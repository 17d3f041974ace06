// Stand-in for the game SDK's result of a mailed verification code.
package com.syvitia.sdk.account.emailauthentication;

public class IGGEmailVerficationCodeSenderResult {
    private final int countdown;

    IGGEmailVerficationCodeSenderResult(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Seconds before another code may be asked for.
     */
    public int getCountdown() {
        return countdown;
    }
}
