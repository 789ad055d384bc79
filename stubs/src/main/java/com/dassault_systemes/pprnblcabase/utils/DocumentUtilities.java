// Stand-in of the host's document checks, written from their callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

public class DocumentUtilities {

    /** True when every revision given is checked out, else pushes a message. */
    public static boolean preCheck(ENOVIDataObject[] iRevisions, CATSession iSession, String iCheck) {
        for (ENOVIDataObject revision : iRevisions) {
            if (!"false".equals(revision.getAttrString("V_IsCheckedIn"))) {
                MessageStack.pushErrorMessage("DocumentUtilities", iCheck, new String[] { revision.getAttrString("V_ID") }, iSession);
                return false;
            }
        }
        return true;
    }
}
