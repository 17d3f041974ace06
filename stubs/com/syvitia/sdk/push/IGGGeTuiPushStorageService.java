// Stand-in for the game SDK's push storage, kept in the app's SharedPreferences.
package com.syvitia.sdk.push;

import android.content.Context;

public class IGGGeTuiPushStorageService {
    private final Context context;

    public IGGGeTuiPushStorageService(Context context) {
        this.context = context;
    }

    public void setGameId(String gameId) {
        context.getSharedPreferences("igg_push", Context.MODE_PRIVATE).edit().putString("game_id", gameId).commit();
    }
}
