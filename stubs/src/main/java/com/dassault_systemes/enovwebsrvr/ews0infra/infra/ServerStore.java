// Stand-in of the server's store and vault, written from the plug-in's callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One user's store on the server stand-in, reached through the user's logon token: the saved
 * objects by UUID and the vault's bytes by vault UUID.
 */
public class ServerStore implements ENOVILogonToken {

    /** The categories, in order; category type i+1 is CATEGORIES[i]. */
    public static final String[] CATEGORIES = { "Context", "Input", "Internal", "Output", "Specification", "Validation" };

    private final Map<String, DataObject> _objects = new LinkedHashMap<>();
    private final Map<String, byte[]> _vault = new HashMap<>();
    private int _next = 0;
    private int _ids = 0;

    /** A new unsaved object; a DocRevision starts at version 1, not checked in. */
    public DataObject newObject(String iType) {
        DataObject object = new DataObject("uuid-" + (++_next), iType);
        if (iType.equals("DocRevision")) {
            object.setAttrValue("V_version", "1");
            object.setAttrValue("V_IsCheckedIn", "false");
        }
        return object;
    }

    public String newId(String iPrefix) {
        return iPrefix + (++_ids);
    }

    public DataObject save(DataObject iObject) {
        _objects.put(iObject.getObjectUUID(), iObject);
        return iObject;
    }

    public DataObject get(String iUUID) {
        return iUUID == null ? null : _objects.get(iUUID);
    }

    /** The saved object of that V_ID, or null. */
    public DataObject byId(String iId) {
        for (DataObject object : _objects.values())
            if (iId.equals(object.getAttrString("V_ID"))) return object;
        return null;
    }

    public Collection<DataObject> objects() {
        return _objects.values();
    }

    /** Stores the bytes under a new vault UUID. */
    public byte[] vaultPut(byte[] iBytes) {
        byte[] uuid = ("vault-" + (++_next)).getBytes(StandardCharsets.UTF_8);
        _vault.put(new String(uuid, StandardCharsets.UTF_8), Arrays.copyOf(iBytes, iBytes.length));
        return uuid;
    }

    /** The bytes of a vault UUID; null for none. */
    public byte[] vaultGet(byte[] iUUID) {
        return iUUID == null ? null : _vault.get(new String(iUUID, StandardCharsets.UTF_8));
    }

    /** The size of a revision's file, or -1 when it has none. */
    public long fileSize(DataObject iRevision) {
        byte[] bytes = iRevision.file == null ? null : vaultGet(iRevision.file.vaultDoc);
        return bytes == null ? -1 : bytes.length;
    }
}
