// Stand-in of the host's attribute, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIAttribute {

    String getName();

    String getID();

    String getAlias();

    boolean isRequired();
}
