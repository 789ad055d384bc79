// Stand-in of the host's servlet request, written from its callers; not the host's own code.
package com.dassault_systemes.catjsystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** One GET: its parameters in; the headers, content type and length and the bytes written out. */
public class CATServletRequest {

    private final Map<String, String> _parameters;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String contentType;
    public int contentLength = -1;
    public final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public CATServletRequest(Map<String, String> iParameters) {
        _parameters = iParameters;
    }

    public String getMethod() { return "GET"; }

    public String getParameter(String iName) { return _parameters.get(iName); }

    public void setContentType(String iType) { contentType = iType; }

    public void setHeader(String iName, String iValue) { headers.put(iName, iValue); }

    public void setDateHeader(String iName, long iDate) { headers.put(iName, String.valueOf(iDate)); }

    public void setContentLength(int iLength) { contentLength = iLength; }

    public OutputStream getOutput() { return body; }
}
