// Stand-in of the host's logon token, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

/** One user's logon; it reaches that user's store on the server. */
public interface ENOVILogonToken {
}
