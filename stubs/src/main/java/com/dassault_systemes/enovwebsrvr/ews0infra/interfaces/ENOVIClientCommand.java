// Stand-in of the host's client command, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIClientCommand extends ENOVICommand {

    void setParameter(String iName, Object iValue);

    void setParameter(String iName, Object iValue, boolean iFlag);

    ENOVIDataObject getObjectResult(String iName);

    ENOVIDataObject[] getObjectResults(String iName);

    Integer getIntegerResult(String iName);

    int[] getIntegerResults(String iName);

    Double getDoubleResult(String iName);

    String[] getStringResults(String iName);
}
