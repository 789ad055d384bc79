// Stand-in of the host's servlet base, written from its callers; not the host's own code.
package com.dassault_systemes.catjsystem;

import java.io.IOException;

public abstract class CATServlet {

    public abstract void request(String iPathInfo, CATSession iSession, CATServletRequest iRequest) throws IOException;
}
