// Stand-in for a Graph API response: an optional error plus the HTTP connection the answer came
// over (a local object holding the status code; no network is used).
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GraphResponse {

    private final FacebookRequestError error;
    private final HttpURLConnection connection;

    GraphResponse(FacebookRequestError error, int responseCode) {
        this.error = error;
        this.connection = new AnsweredConnection(responseCode);
    }

    public FacebookRequestError getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    // A connection that was already answered: it only reports its status code.
    private static final class AnsweredConnection extends HttpURLConnection {

        AnsweredConnection(int code) {
            super(meUrl());
            responseCode = code;
            connected = true;
        }

        private static URL meUrl() {
            try {
                return new URL("https://graph.facebook.com/me");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public void connect() throws IOException {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
