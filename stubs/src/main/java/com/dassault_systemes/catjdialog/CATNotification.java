// Stand-in of the host's notification, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATNotification {

    private final String _name;

    public CATNotification(String iName) {
        _name = iName;
    }

    @Override
    public String toString() {
        return _name;
    }
}
