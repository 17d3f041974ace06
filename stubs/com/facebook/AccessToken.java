// Stand-in for a Facebook access token: just the token string returned by the login screen.
package com.facebook;

public class AccessToken {

    private final String token;

    // Public because LoginManager (package com.facebook.login) creates it.
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
