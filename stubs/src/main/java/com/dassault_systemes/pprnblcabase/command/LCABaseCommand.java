// Stand-in of the host's command base, written from its callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.command;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

/** A command the host runs on a session, on the session's selection. */
public abstract class LCABaseCommand {

    public abstract void execute(CATSession session);

    protected ENOVIDataObject[] getObjects(CATSession session) {
        return session.getSelection();
    }

    protected ENOVILogonToken getLogonToken(CATSession session) {
        return session.getLogonToken();
    }

    /** The command's parameters; none are set here. */
    protected Object getParameter(String name) {
        return null;
    }

    protected void stackSingleObjectDialog(CATSession session, String name, String parameters, boolean newWindow) {
        session.stackDialog(name, parameters);
    }

    protected void stackDialog(CATSession session, String name, String parameter, boolean newWindow) {
        session.stackDialog(name, parameter);
    }

    protected void raiseObjectUpdatedNotification(CATSession session, ENOVIDataObject object) {
        session.raiseObjectUpdated(object);
    }

    protected void showStatusMessage(CATSession session, boolean ok) {
        session.setStatus(ok);
    }
}
