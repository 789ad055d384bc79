// Stand-in of the host's vault input stream, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import java.io.ByteArrayInputStream;

/** Reads the bytes of one vault document. */
public class VaultDocInputStream extends ByteArrayInputStream {

    public VaultDocInputStream(byte[] iBytes) {
        super(iBytes);
    }

    public int getFileSize() {
        return buf.length;
    }
}
