// Stand-in of the host's trace, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

/** One traced method. Prints to standard error only when run with -Dwstrace=true. */
public class WSTrace {

    private final String _name;

    WSTrace(String iName) {
        _name = iName;
        println("begin");
    }

    public boolean isEnabled() {
        return Boolean.getBoolean("wstrace");
    }

    public void println(String iText) {
        if (isEnabled()) System.err.println("[" + _name + "] " + iText);
    }

    public void printError(String iText) {
        println("ERROR " + iText);
    }

    public void printError(Throwable iError) {
        println("ERROR " + iError);
    }

    public void endMethod() {
        println("end");
    }
}
