// Stand-in for Google Play services' auth failure exception.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    GoogleAuthException(String message) {
        super(message);
    }
}
