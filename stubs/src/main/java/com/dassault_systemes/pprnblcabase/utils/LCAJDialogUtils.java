// Stand-in of the host's dialog helpers, written from their callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class LCAJDialogUtils {

    /** The object of that UUID, or null when there is none. */
    public static ENOVIDataObject getDataObject(CATSession iSession, String iUUID, int iMask) {
        return iSession.getLogonToken().get(iUUID);
    }

    public static ENOVILogonToken getLogonToken(CATSession iSession) {
        return iSession.getLogonToken();
    }

    public static void hideOKButton(CATDialogBox iDialogBox) {
        iDialogBox.setOKVisible(false);
    }
}
