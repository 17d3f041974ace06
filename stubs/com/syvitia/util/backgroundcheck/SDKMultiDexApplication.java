// Stand-in for the game SDK's base Application class; adds nothing to android.app.Application.
package com.syvitia.util.backgroundcheck;

import android.app.Application;

public class SDKMultiDexApplication extends Application {
}
