// Stand-in of the host's vault output stream, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;

import java.io.ByteArrayOutputStream;

/** Collects the bytes; on close stores them in the vault under a new vault UUID. */
public class VaultDocOutputStream extends ByteArrayOutputStream {

    private final ServerStore _store;
    private byte[] _uuid;

    public VaultDocOutputStream(ServerStore iStore) {
        _store = iStore;
    }

    @Override
    public void close() {
        if (_uuid == null) _uuid = _store.vaultPut(toByteArray());
    }

    public byte[] getVaultDocUUID() {
        return _uuid;
    }

    public long getFileSize() {
        return size();
    }
}
