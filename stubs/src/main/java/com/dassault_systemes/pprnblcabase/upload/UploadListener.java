// Stand-in of the host's upload listener, written from its callers; not the host's own code.
package com.dassault_systemes.pprnblcabase.upload;

public interface UploadListener {

    /** An upload has been received. */
    void uploadDone();
}
