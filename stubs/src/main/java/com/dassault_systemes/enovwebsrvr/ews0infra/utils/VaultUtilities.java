// Stand-in of the host's vault settings, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class VaultUtilities {

    public static String getDefaultVaultName() {
        return "LocalVault";
    }
}
