// Stand-in of the host's type, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.Enumeration;

public interface ENOVIType {

    String getNoun();

    Enumeration getAttributes();
}
