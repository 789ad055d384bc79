// Stand-in of the host's check box, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATCheckBox extends CATDialog {

    private final CATNotification _stateChanged = new CATNotification("stateChanged");
    private boolean _state;

    public CATCheckBox(CATDialog iParent, String iName) {
        super(iParent, iName);
    }

    public CATNotification getStateChangedNotification() { return _stateChanged; }

    /** Sets the state from code; no callback runs. */
    public void setState(boolean iState) { _state = iState; }

    public boolean getState() { return _state; }

    @Override
    protected void describeState(StringBuilder iOut) { iOut.append(_state ? " [x]" : " [ ]"); }
}
