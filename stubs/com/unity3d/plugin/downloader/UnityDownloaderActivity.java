// Stand-in for Unity's OBB downloader screen: a plain Activity that only logs that it started;
// nothing is downloaded.
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityDownloaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("StandIn", "Unity: OBB downloader started");
    }
}
