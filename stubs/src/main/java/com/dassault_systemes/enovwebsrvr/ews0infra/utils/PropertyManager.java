// Stand-in of the host's settings, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class PropertyManager {

    /** The system property "section.key", else the default. */
    public static int getIntegerValue(String iSection, String iKey, int iDefault) {
        return Integer.getInteger(iSection + "." + iKey, iDefault);
    }
}
