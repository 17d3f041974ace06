// Stand-in for the game SDK's AsyncTask class; only loaded by name (CustomApplication.fix), so it
// has no members.
package com.syvitia.util;

public final class AsyncTask {

    private AsyncTask() {
    }
}
