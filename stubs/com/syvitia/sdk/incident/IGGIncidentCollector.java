// Stand-in for the game SDK's incident upload: the report and its attachment are read and
// written to the log instead of being sent. An unreadable attachment fails. Results come back on
// the main looper.
package com.syvitia.sdk.incident;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.error.IGGException;

import java.io.FileInputStream;
import java.io.InputStream;

public class IGGIncidentCollector {
    public interface IncidentListener {
        void onFinished(IGGException exception, boolean success, String statusCode, String message);
    }

    public void saveIncident(IGGIncident incident, final IncidentListener listener) {
        long size = 0;
        try {
            InputStream in = new FileInputStream(incident.postFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                size += n;
            }
            in.close();
        } catch (Exception e) {
            final IGGException error = IGGException.error(StandInService.NOT_FOUND, e.getMessage());
            StandInService.post(() -> listener.onFinished(error, false, "404", "attachment not readable"));
            return;
        }
        StandInService.log("Support: incident \"" + incident.summary + "\" from " + incident.iggId + " on " + incident.deviceMode
                + ", game " + incident.gid + " " + incident.gameVersion + ", unity " + incident.vcsVersion
                + ", attached " + incident.postFile.getName() + " (" + size + " bytes)");
        StandInService.post(() -> listener.onFinished(IGGException.none(), true, "200", "saved"));
    }
}
