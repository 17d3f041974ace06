// Stand-in for the auth failure the user can fix: carries the screen (e.g. consent) to show.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    // A copy, so the caller cannot change the stored intent.
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
