// Stand-in of the host's upload form, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATUploadServlet;

import java.io.IOException;

/** A form that sends a file to the upload receiver of its ID. */
public class CATUploadForm extends CATDialog {

    private String _id;

    public CATUploadForm(CATDialog iParent, String iName) {
        super(iParent, iName);
    }

    public void setID(String iID) { _id = iID; }

    public String getID() { return _id; }

    /** Host side: the user sends a file; false when no receiver has the form's ID. */
    public boolean upload(String iFileName, byte[] iBytes) throws IOException {
        return CATUploadServlet.deliver(_id, iFileName, iBytes);
    }

    @Override
    protected void describeState(StringBuilder iOut) { iOut.append(" id=").append(_id); }
}
