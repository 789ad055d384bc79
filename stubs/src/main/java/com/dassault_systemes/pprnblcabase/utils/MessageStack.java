// Stand-in of the host's message stack, written from its callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;

import java.util.Arrays;

public class MessageStack {

    /** Copies a command's messages to the session. */
    public static void pushMessages(ENOVICommand iCommand, CATSession iSession) {
        iSession.messages.addAll(iCommand.getMessages());
    }

    public static void pushErrorMessage(String iCatalog, String iKey, String[] iArguments, CATSession iSession) {
        iSession.messages.add(iCatalog + ":" + iKey + (iArguments == null ? "" : " " + Arrays.toString(iArguments)));
    }

    public static void pushErrorMessage(String iCatalog, String iKey, CATSession iSession) {
        pushErrorMessage(iCatalog, iKey, null, iSession);
    }
}
