// Stand-in of the host's type engine, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.ArrayList;
import java.util.List;

public class ENOVTypeFactory {

    private static final String[] DOC_ATTRIBUTES = { "V_ID", "V_name", "V_version", "V_description", "V_IsCheckedIn" };

    private final ServerStore _store;

    private ENOVTypeFactory(ServerStore iStore) {
        _store = iStore;
    }

    public static ENOVTypeFactory getTypeEngine(ENOVILogonToken iToken) {
        return new ENOVTypeFactory((ServerStore) iToken);
    }

    /** The attributes of a type; V_version is required. */
    public ENOVIType getType(String iName, int iMask) {
        List<ENOVIAttribute> attrs = new ArrayList<>();
        for (String name : DOC_ATTRIBUTES) attrs.add(new DataObject.Attr(name, name.equals("V_version")));
        return new DataObject.WebType(iName, attrs);
    }

    /** A new unsaved object of that type. */
    public ENOVIDataObject createInstance(String iType) {
        return _store.newObject(iType);
    }
}
