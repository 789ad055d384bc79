// Stand-in of the host's web part frame, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATWebPartFrame extends CATDialog {

    public CATWebPartFrame(CATDialog iParent, String iName) {
        super(iParent, iName);
    }
}
