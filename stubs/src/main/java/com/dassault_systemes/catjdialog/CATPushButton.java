// Stand-in of the host's push button, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATPushButton extends CATDialog {

    private final CATNotification _activated = new CATNotification("activated");

    public CATPushButton(CATDialog iParent, String iName) {
        super(iParent, iName);
    }

    public CATNotification getActivatedNotification() { return _activated; }
}
