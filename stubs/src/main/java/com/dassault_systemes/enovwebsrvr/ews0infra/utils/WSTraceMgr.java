// Stand-in of the host's trace manager, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr {

    public static WSTrace startMethod(String iTraceName, String iMethod) {
        return new WSTrace(iTraceName + " " + iMethod);
    }

    public static void printError(Throwable iError) {
        new WSTrace("WSTraceMgr").printError(iError);
    }
}
