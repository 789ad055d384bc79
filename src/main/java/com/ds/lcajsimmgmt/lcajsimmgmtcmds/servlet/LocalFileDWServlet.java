package com.ds.lcajsimmgmt.lcajsimmgmtcmds.servlet;

import com.dassault_systemes.catjsystem.CATServlet;
import com.dassault_systemes.catjsystem.CATServletRequest;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Servlet streaming a file of the temp folder, named by a URL given in the path info.
 */

public class LocalFileDWServlet extends CATServlet {

	private final static String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Servlet";
	
	private final static String MSG_FILE = "ctntLocalFileExtract";
	
	protected String _pathInfo;
	protected String _uri = null;
	protected URL _URL = null;
	protected String _filename = null;
	protected int _fileSize = 0;
	protected CATSession _session;
	protected CATServletRequest _request;
	/**
	 * Default constructor
	 */
	public LocalFileDWServlet() {
		
	}
	
	/**
	 * Tells whether the file should be downloaded or only
	 * displayed if the client allows it.
	 * 
	 * @return <code>true</code> the resource must be downloaded
	 * <code>false</code> otherwise
	 */
	protected boolean forceDownload()
	{
	    WSTraceMgr.startMethod(TRACE_NAME,"LocalFileDownloadServlet::forceDownload1").endMethod();
	    
	    if ("true".equalsIgnoreCase(_request.getParameter("forceDownload")))
		return true;
	    
	    return false;
	}
	
	@Override
	public void request(final String iPathInfo, CATSession iSession, CATServletRequest iRequest) throws IOException {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"LocalFileDownloadServlet::request");
        try {
                _session = iSession;
                _request = iRequest;

                trace.println("_request.getMethod() = " + _request.getMethod());
                trace.println("iPathInfo1 = " + iPathInfo);

                String pathInfo = iPathInfo;
                if (pathInfo != null && pathInfo.length() > 0 && pathInfo.charAt(0) == '/') {
                pathInfo = pathInfo.substring(1);
                }
                trace.println("iPathInfo2 = " + pathInfo);
                _pathInfo = pathInfo;

                // parse resource string		
                if (!parsePathInfo()) {
                    trace.printError("invalid path info: " + pathInfo);
                    writeError("Message.ServletError");
                    return;
                }


                String _mimeType = "zip";


                trace.println("mimeType = " + _mimeType);
                if (_mimeType != null)
                    _request.setContentType(_mimeType);

                String fileName = getFilename();
                trace.println("fileName = [" + fileName + "]");

                if (fileName != null)
                {	
                    String encodedFileName = encodeFileName(fileName) ;
                    trace.println("fileName encoded = [" + encodedFileName + "]");

                    if ( forceDownload() == true )
                    _request.setHeader("Content-disposition", "attachment; filename=" + encodedFileName);
                    else
                    _request.setHeader("Content-disposition", "inline; filename=" + encodedFileName);
                }

                // send content
                sendData();
        }
        finally {
            trace.endMethod();
        }
    }


    /**
     * Percent-encodes the non-ASCII characters of the given filename
     * using their UTF-8 bytes.
     * 
     * @param fileName The filename to be encoded.
     * @return The encoded filename.
     */
    private static String encodeFileName(String fileName){
            try{
                    char filenameChars[] = fileName.toCharArray();
                    StringBuffer encodedFilenameBuffer = new StringBuffer(Math.max(fileName.length()*2, 128));

                    for(int i=0; i < filenameChars.length; i++)
                    {
                            if(filenameChars[i] < 128)
                            {
                                    encodedFilenameBuffer.append(filenameChars[i]);
                                    continue;
                            }

                            // a character outside the BMP is encoded from both of its surrogates
                            int charCount = Character.charCount(fileName.codePointAt(i));
                            String filenameCharString = new String(filenameChars, i, charCount);
                            i += charCount - 1;

                            byte[] filenameCharBytes = filenameCharString.getBytes("UTF-8");

                            for(int j=0; j<filenameCharBytes.length; j++)
                            {
                                    String encodedChar = Integer.toHexString(filenameCharBytes[j]);
                                    if(encodedChar.length() == 1)
                                    {
                                            encodedChar = "0" + encodedChar;
                                    }else if(encodedChar.length() > 2)
                                    {
                                            // negative bytes give a sign-extended hex string, keep the last two digits
                                            encodedChar = encodedChar.substring(encodedChar.length() - 2);
                                    }
                                    encodedFilenameBuffer.append('%');
                                    encodedFilenameBuffer.append(encodedChar.toUpperCase());
                            }  
                    }
                    return encodedFilenameBuffer.toString();
            }
            catch(UnsupportedEncodingException ex)
            {
                    //any error occured return the original file name then
                    ex.printStackTrace(System.out);
                    return fileName;
            }


    }	
	
	/**
	 * Sends back an error.
	 * 
	 * @param iMsgId the id of the message to send to the client
	 */
	protected void writeError(String iMsgId) {
		WSTraceMgr.startMethod(TRACE_NAME, "DownloadServletBase::writeError").endMethod();
		MessageStack.pushErrorMessage(getMsgCatalog(), iMsgId, _session);
	}
	
	/**
	 * Parse the resource string, which is the part of the URL past
	 * the servlet name.
	 * 
	 * @return <code>true</code> if the resource String is valid, <code>false</code> otherwise
	 */
	protected boolean parsePathInfo() 
	{
	    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"LocalFileDownloadServlet::parsePathInfo");
	    try
	    {
	    	if ( _pathInfo == null )
	    	{
	    		trace.printError("_pathInfo is null");
	    		MessageStack.pushErrorMessage(MSG_FILE, "Message.InvalidInput",_session); 
	    		return false;
	    	}

	    	int idx;
	    	// file size is after last '/'
	    	idx = _pathInfo.lastIndexOf('/');
	    	if ( idx > 0 )
	    	{
	    		_fileSize = Integer.parseInt( _pathInfo.substring( idx + 1 ) );
	    		trace.println( "file size: " + _fileSize );
	    	}
	    	else
	    		return false;
	    	// filename is the segment before the file size
	    	String tmpUrl = _pathInfo.substring( 0, idx );
	    	idx = tmpUrl.lastIndexOf('/');
	    	if ( idx > 0 )
	    	{
	    		_filename = tmpUrl.substring( idx + 1 );
	    		trace.println( "filename: " + _filename );
	    	}
	    	else
	    		return false;
	    	// URL is the string before the filename
	    	tmpUrl = tmpUrl.substring( 0, idx );
	        trace.println("URL: " + tmpUrl);
	        _URL = new URL(tmpUrl);
	        trace.println( "URL file: " + _URL.getFile());
	        trace.println( "URL path: " + _URL.getPath());
	        trace.println( "URL host: " + _URL.getHost());
	        // Only a local file of the temp folder, where the export writes its ZIP, is sent
	        File file = new File(URLDecoder.decode(_URL.getPath(), "UTF-8")).getCanonicalFile();
	        if (!"file".equals(_URL.getProtocol()) || _URL.getHost().length() > 0
	            || !file.toPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().toPath()))
	        {
	        	trace.printError("not a file of the temp folder: " + tmpUrl);
	        	return false;
	        }
	        _URL = file.toURI().toURL();
	    }
	    catch (MalformedURLException mue)
	    {
	    	trace.println( "MalformedURLException..." );
	    	return false;
	    }
	    catch (NumberFormatException nfe)
	    {
	    	trace.println( "NumberFormatException..." );
	    	return false;
	    }
	    catch (IOException | IllegalArgumentException e)
	    {
	    	trace.println( "Unreadable file path..." );
	    	return false;
	    }
	    finally
	    {
	    	trace.endMethod();
	    }
	    return true;
	}
	
	/**
	 * Gets the URL built from the Resource String
	 * 
	 * @return a URL
	 */
	protected URL getURL()
	{
	    WSTraceMgr.startMethod(TRACE_NAME,"WFDownloadXMLServlet::getURL");
	    return _URL;
	}

	/**
	 * Subclasses can overload the mime type of the stream being sent
	 * 
	 * @return a mime type
	 */
	protected String getMimeType()
	{
		return "zip";
	}

	/**
	 * Gets the filename from the Resource String
	 * 
	 * @return a filename
	 */
	protected String getFilename()
	{
	    return _filename;
	}

	/**
	 * Copies the content of the URL to the response output.
	 * 
	 * @throws IOException
	 */
	protected void sendData() throws IOException {
	    WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"LocalFileDownloadServlet::sendData");
	    InputStream is = null;
	    try {
	        if ( _URL == null )
	        	return;

	        is = _URL.openStream();
	        if ( is == null )
	        {
	        	trace.println( "Failed to get file stream" );
	        	MessageStack.pushErrorMessage(MSG_FILE, "Message.NoStream",_session);
	        	return;
	        }

	        _request.setDateHeader("Date", System.currentTimeMillis());

	        _request.setContentLength(_fileSize );

	        // read stream
	        int size = 2 * 1024;
	        trace.println("Try with " + size);
	        byte b[] = new byte[size];
	        int len;
	        // get output stream
	        OutputStream os = _request.getOutput();
	        if ( os == null )
	        {
	        	trace.println( "Failed to get output stream" );
	        	MessageStack.pushErrorMessage(MSG_FILE, "Message.NoOutputStream",_session);
	        	return;
	        }
	        trace.println( "on avance 114" );
	        while ((len = is.read(b)) > 0) {
		        trace.println("len: " + len);
	            os.write(b, 0, len);
	        }
	        	        
	    } 
	    catch (IOException ioe)
	    {
	    	trace.println( "IOException..." );
	    	writeError("Message.ServletError");
	    }
	    catch (Exception e) {
	    	trace.println( "Any Exception..." );	    
	    	writeError("Message.ServletError");
	    } 
	    finally 
	    {
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	                //ignore
	            }
	        }
	        trace.endMethod();
	    }
		return;
	}

	/**
	 * Gets the message catalog used by this servlet.
	 * 
	 * @return the message catalog name
	 */
	protected String getMsgCatalog() {
		return MSG_FILE;
	}

	
}
