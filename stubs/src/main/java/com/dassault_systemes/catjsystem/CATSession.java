// Stand-in of the host's user session, written from its callers; not the host's own code.
package com.dassault_systemes.catjsystem;

import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's session: its store on the server (reached through its logon token), the selection,
 * properties, the messages pushed, the last status, the notifications raised, the stack of open
 * dialogs and the host's own dialogs opened.
 */
public class CATSession {

    private final ServerStore _store = new ServerStore();
    private final Map<String, Object> _properties = new HashMap<>();
    private ENOVIDataObject[] _selection = new ENOVIDataObject[0];
    private Boolean _status;
    public final List<String> messages = new ArrayList<>();
    public final List<String> notifications = new ArrayList<>();
    public final List<String> hostDialogs = new ArrayList<>();
    public final Deque<CATDialogBox> dialogs = new ArrayDeque<>();

    public ServerStore getLogonToken() { return _store; }

    public ENOVIDataObject[] getSelection() { return _selection; }

    public void setSelection(ENOVIDataObject... iObjects) { _selection = iObjects; }

    public void setProperty(String iName, Object iValue) { _properties.put(iName, iValue); }

    public Object getProperty(String iName) { return _properties.get(iName); }

    public Boolean getStatus() { return _status; }

    public void setStatus(boolean iOK) { _status = iOK; }

    /** Records the update notification of an object. */
    public void raiseObjectUpdated(ENOVIDataObject iObject) { notifications.add("updated " + iObject.getObjectUUID()); }

    /** The open dialog on top of the stack, or null. */
    public CATDialogBox getDialog() { return dialogs.peek(); }

    /** Opens a dialog: one of the project's views, else one of the host's own, recorded. */
    public void stackDialog(String iName, String iParameter) {
        if (!CATDialogBox.open(this, iName, iParameter)) hostDialogs.add(iName + " " + iParameter);
    }
}
