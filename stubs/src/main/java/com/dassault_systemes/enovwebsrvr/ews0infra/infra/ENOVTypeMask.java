// Stand-in of the host's type masks, written from their callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

public class ENOVTypeMask {

    public static final int READ_MASK = 1;
    public static final int CREATE_MASK = 2;
}
