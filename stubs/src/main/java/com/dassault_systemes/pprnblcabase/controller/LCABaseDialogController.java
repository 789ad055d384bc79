// Stand-in of the host's dialog controller base, written from its callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;

import java.util.HashMap;
import java.util.Map;

/** A dialog's controller, connected to its dialog, session and parameters. */
public class LCABaseDialogController {

    protected CATDialog _dialog;
    protected CATSession _session;
    private final Map<String, String> _parameters = new HashMap<>();

    /** Connects the controller; parameters such as "SIM_UUID=u;" or "LCACommandObject;UUID=u". */
    public void init(CATDialog iDialog, CATNotification iNotification, Object iData) {
        _dialog = iDialog;
        _session = iDialog.getSession();
        if (iData != null)
            for (String parameter : String.valueOf(iData).split(";"))
                if (parameter.indexOf('=') > 0) _parameters.put(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
    }

    public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData) {
        init(iDialog, iNotification, iData);
    }

    protected Object getParameter(String iName) {
        return _parameters.get(iName);
    }

    protected ENOVILogonToken getLogonToken() {
        return _session.getLogonToken();
    }

    /** The object whose UUID is the UUID parameter. */
    protected ENOVIDataObject getDataObject(int iMask) {
        return LCAJDialogUtils.getDataObject(_session, (String) getParameter("UUID"), iMask);
    }

    protected void unstack() {
        _session.dialogs.remove(_dialog);
    }

    protected void stack(String iName, String iParameter) {
        _session.stackDialog(iName, iParameter);
    }

    protected void raiseObjectUpdatedNotification(ENOVIDataObject iObject) {
        _session.raiseObjectUpdated(iObject);
    }

    protected void showStatusMessage(boolean iOK) {
        _session.setStatus(iOK);
    }

    protected void addToRelationshipNavigator(ENOVIDataObject iObject) {
        _session.hostDialogs.add("addToRelationshipNavigator " + iObject.getObjectUUID());
    }
}
