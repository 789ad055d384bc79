// Stand-in of the host's vault access, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class DocumentUtilities {

    public static VaultDocOutputStream getVaultDocOutputStream(ENOVIDataObject iObject, String iVaultName, ENOVILogonToken iToken) {
        return new VaultDocOutputStream((ServerStore) iToken);
    }

    /** The bytes of a Document; null without a vault reference. */
    public static VaultDocInputStream getVaultDocInputStream(ENOVIDataObject iDocument, ENOVILogonToken iToken) {
        byte[] bytes = ((ServerStore) iToken).vaultGet(((DataObject) iDocument).vaultDoc);
        return bytes == null ? null : new VaultDocInputStream(bytes);
    }
}
