// Stand-in for the game SDK's guest login: one guest account per device id, kept by the
// stand-in service (StandInService). Results come back on the main looper.
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;


import org.json.JSONObject;

public class IGGGuestLoginScene {
    public interface IGGGuestLoginCheckingListener {
        void onComplete(IGGException exception, boolean isBound, String iggId);
    }

    public interface IGGGuestLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    public interface IGGGuestCreateAndLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    /**
     * Whether this device already has a guest account, and its IGG id.
     */
    public void checkCandidate(final IGGGuestLoginCheckingListener listener) {
        String device = StandInService.deviceId();
        if (device == null || device.isEmpty()) {
            StandInService.post(() -> listener.onComplete(IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised"), false, ""));
            return;
        }
        final String id = StandInService.findBound(StandInService.db(), "guest", device);
        StandInService.post(() -> listener.onComplete(IGGException.none(), id != null, id == null ? "" : id));
    }

    public void login(final IGGGuestLoginListener listener) {
        run(false, (exception, session) -> listener.onComplete(exception, session));
    }

    /**
     * A new guest account takes this device's guest binding from the one that had it.
     */
    public void createAndLogin(final IGGGuestCreateAndLoginListener listener) {
        run(true, (exception, session) -> listener.onComplete(exception, session));
    }

    private void run(final boolean create, final IGGGuestLoginListener listener) {
        IGGException error = IGGException.none();
        IGGSession session = null;
        try {
            String device = StandInService.deviceId();
            if (device == null || device.isEmpty()) {
                throw IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised");
            }
            JSONObject db = StandInService.db();
            String id = StandInService.findBound(db, "guest", device);
            if (create) {
                if (id != null) {
                    StandInService.account(db, id).getJSONObject("binds").remove("guest");
                }
                id = StandInService.createAccount(db, "guest", device);
            } else if (id == null) {
                throw IGGException.error(StandInService.ACCOUNT_NOT_FOUND, "no guest account on this device");
            }
            session = StandInService.signIn(db, id, IGGSDKConstant.IGGLoginType.GUEST);
            StandInService.log("IGG: " + id + " logged in as guest");
        } catch (IGGException e) {
            error = e;
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        final IGGSession signedIn = session;
        StandInService.post(() -> listener.onComplete(result, signedIn));
    }
}
