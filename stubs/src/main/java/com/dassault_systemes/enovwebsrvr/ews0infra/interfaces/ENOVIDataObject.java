// Stand-in of the host's data object, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.Enumeration;

public interface ENOVIDataObject {

    String getObjectUUID();

    String getObjectType();

    String getObjectName();

    ENOVIType getWebType();

    Enumeration getAttributes();

    Object getAttrValue(ENOVIAttribute iAttr);

    String getAttrString(ENOVIAttribute iAttr);

    String getAttrString(String iName);

    void setAttrValue(String iName, Object iValue);
}
