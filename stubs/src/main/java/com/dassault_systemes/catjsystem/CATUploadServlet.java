// Stand-in of the host's upload servlet, written from its callers; not the host's own code.
package com.dassault_systemes.catjsystem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Keeps the upload receivers by their ID and delivers an uploaded file to the receiver of an ID. */
public class CATUploadServlet {

    /** What receives an upload. */
    public interface Receiver {
        String getID(CATSession iSession);

        void upload(String iFileName, byte[] iBytes) throws IOException;
    }

    private static final Map<String, Receiver> RECEIVERS = new HashMap<>();

    public static synchronized void register(Receiver iReceiver) {
        RECEIVERS.put(iReceiver.getID(null), iReceiver);
    }

    public static synchronized void unregister(Receiver iReceiver) {
        RECEIVERS.remove(iReceiver.getID(null));
    }

    /** Host side: hands the file to the receiver of that ID; false when none is registered. */
    public static boolean deliver(String iID, String iFileName, byte[] iBytes) throws IOException {
        Receiver receiver;
        synchronized (CATUploadServlet.class) {
            receiver = iID == null ? null : RECEIVERS.get(iID);
        }
        if (receiver == null) return false;
        receiver.upload(iFileName, iBytes);
        return true;
    }
}
