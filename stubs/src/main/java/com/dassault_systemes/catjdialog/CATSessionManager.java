// Stand-in of the host's session manager, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

/** Opens dialogs in command windows of a session. */
public class CATSessionManager {

    private final CATSession _session;

    private CATSessionManager(CATSession iSession) {
        _session = iSession;
    }

    public static CATSessionManager getSessionManager(CATSession iSession) {
        return new CATSessionManager(iSession);
    }

    /** The new command window, which opens the dialog that it activates. */
    public CATSessionManager newCommandWindow(String iName, boolean iShow) {
        return this;
    }

    public void activate(String iName, String iParameter) {
        _session.stackDialog(iName, iParameter);
    }
}
