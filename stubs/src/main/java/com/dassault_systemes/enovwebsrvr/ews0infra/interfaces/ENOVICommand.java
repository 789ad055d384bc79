// Stand-in of the host's command engine, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.List;

public interface ENOVICommand {

    void setCommandName(String iName);

    void setObject(String iUUID);

    void addParameter(String iName, Object iValue);

    boolean execute();

    ENOVIDataObject[] getResults();

    /** The messages of the last execute, for MessageStack. */
    List<String> getMessages();
}
