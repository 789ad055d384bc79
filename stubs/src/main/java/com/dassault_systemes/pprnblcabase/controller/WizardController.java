// Stand-in of the host's wizard controller, written from its callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATNotification;

/** A dialog of frames shown one at a time; OK (Next) processes the frame, then shows the next. */
public abstract class WizardController extends LCABaseDialogController {

    public CATDialogBox _dialogBox;
    private String[] _frameNames;
    private int _frame;

    protected abstract boolean processFrame();

    protected abstract String[] getFrameNames();

    @Override
    public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData) {
        super.onCreate(iDialog, iNotification, iData);
        _frameNames = getFrameNames();
    }

    /** Shows the frame of that index and hides the others. */
    protected void showFrame(int iFrame) {
        _frame = iFrame;
        for (int i = 0; i < _frameNames.length; i++) _dialogBox.find(_frameNames[i]).setVisibility(i == iFrame);
    }

    public void onOK(CATDialog iDialog, CATNotification iNotification, Object iData) {
        if (processFrame() && _frame + 1 < _frameNames.length) showFrame(_frame + 1);
    }
}
