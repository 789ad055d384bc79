// Stand-in of the host's servlet manager, written from its callers; not the host's own code.
package com.dassault_systemes.catjsystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Servlets are declared by the project in servlets.properties (name=class). */
public class CATServletManager {

    public static String getURI(CATSession iSession, String iName) {
        return "/servlet/" + iName;
    }

    /** Host side: a GET of /servlet/NAME/REST[?a=b&amp;...] runs the servlet NAME on "/REST". */
    public static CATServletRequest get(CATSession iSession, String iURL) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        int query = iURL.indexOf('?');
        if (query >= 0) {
            for (String pair : iURL.substring(query + 1).split("&")) {
                String[] nameValue = pair.split("=", 2);
                parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
            iURL = iURL.substring(0, query);
        }
        String rest = iURL.substring("/servlet/".length());
        int slash = rest.indexOf('/');
        Properties servlets = new Properties();
        try (InputStream in = CATServletManager.class.getResourceAsStream("/servlets.properties")) {
            if (in != null) servlets.load(in);
        }
        String className = servlets.getProperty(slash < 0 ? rest : rest.substring(0, slash));
        if (className == null) throw new IOException("no servlet for " + iURL);
        CATServlet servlet = (CATServlet) Class.forName(className).getDeclaredConstructor().newInstance();
        CATServletRequest request = new CATServletRequest(parameters);
        servlet.request(slash < 0 ? "" : rest.substring(slash), iSession, request);
        return request;
    }
}
