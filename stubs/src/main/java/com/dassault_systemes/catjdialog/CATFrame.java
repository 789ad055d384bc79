// Stand-in of the host's frame, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATFrame extends CATDialog {

    public CATFrame(CATDialog iParent, String iName) {
        super(iParent, iName);
    }

    public void setConstraints(CATDialog iWidget, GC iConstraints) {
    }
}
