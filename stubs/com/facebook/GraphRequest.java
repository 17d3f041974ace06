// Stand-in for Facebook's Graph API /me request: answers from the token itself (no network) on a
// background thread, then reports on the main thread as the real request does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.android.util.WeGamersUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = accessToken != null ? accessToken.getToken() : null;
                final JSONObject object;
                final GraphResponse response;
                if (!isUsable(token)) {
                    object = null;
                    response = new GraphResponse(new FacebookRequestError("Invalid OAuth access token"), 400);
                } else {
                    object = new JSONObject();
                    try {
                        object.put("id", userId(token));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    response = new GraphResponse(null, 200);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getError() != null) {
                            Log.i("StandIn", "Facebook: /me error " + response.getError().getErrorMessage());
                        } else {
                            Log.i("StandIn", "Facebook: /me " + object);
                        }
                        if (callback != null) {
                            callback.onCompleted(object, response);
                        }
                    }
                });
            }
        }, "GraphRequest-me").start();
    }

    // A blank token, or one containing whitespace, is not a valid OAuth token.
    private static boolean isUsable(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        for (int i = 0; i < token.length(); i++) {
            if (Character.isWhitespace(token.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // The same token always maps to the same user id: the first 16 hex chars of its MD5.
    private static String userId(String token) {
        return WeGamersUtil.getMD5OfBytes(token.getBytes(Charset.forName("UTF-8"))).substring(0, 16);
    }
}
