// Stand-in of the host's label, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATLabel extends CATDialog {

    public CATLabel(CATDialog iParent, String iName) {
        super(iParent, iName);
    }
}
