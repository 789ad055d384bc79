// Stand-in of the host's text field, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

public class CATTextField extends CATDialog {

    private String _text = "";

    public CATTextField(CATDialog iParent, String iName) {
        super(iParent, iName);
    }

    public void setText(String iText) { _text = iText; }

    public String getText() { return _text; }

    @Override
    protected void describeState(StringBuilder iOut) { iOut.append(" text=\"").append(_text).append('"'); }
}
