// Stand-in of the host's document manager, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

/** Stacks dialogs on the current document of a dialog's session. */
public class CATDocumentManager {

    private final CATDialog _dialog;

    private CATDocumentManager(CATDialog iDialog) {
        _dialog = iDialog;
    }

    public static CATDocumentManager getDocumentManager(CATDialog iDialog) {
        return new CATDocumentManager(iDialog);
    }

    public void stack(String iName, String iParameter) {
        _dialog.getSession().stackDialog(iName, iParameter);
    }
}
