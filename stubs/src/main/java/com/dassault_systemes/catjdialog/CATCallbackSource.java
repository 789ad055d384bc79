// Stand-in of the host's callback source, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public interface CATCallbackSource {

    /** Calls iTarget.iMethod(source, notification, iData) when the source sends iNotification. */
    void addCallback(CATNotification iNotification, Object iTarget, String iMethod, Object iData);
}
