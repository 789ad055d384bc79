/*
 * Supports the import of simulation documents. It names and classifies incoming files, creates a
 * document revision, and checks a file's content into the default vault against that revision. An
 * instance is bound to the session and logon token given at construction: the token drives every
 * type and command lookup, and the session receives the messages pushed by validation and by each
 * command run. A typical path is CreateRevision, which validates the new revision before running
 * its create command, then one of the two checkInDocument overloads. One overload streams a local
 * file into the vault itself; the other takes the vault UUID and size from an uploader that
 * already stored the bytes. The name helpers split names on "$$" and "/" to derive extensions and
 * MIME types, and the temp-file helpers write small placeholder files and return null when the
 * write fails.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.DocumentUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.PropertyManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultDocOutputStream;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.controller.LocalZIPFileUploader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Apart from the session and token, instances keep no per-call state, so the name and file helpers
 * return the same result for the same input on any instance.
 */
public class SimulationControllerUtils
{
    // ////////////////////////////////////////////
    // ////////////////////////////////////////////
    // ///////// TRACE CONSTANTS /////////////
    // ////////////////////////////////////////////
    // ////////////////////////////////////////////
    private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.SimulationControllerUtils";
    // ////////////////////////////////////////////
    // ////////////////////////////////////////////
    // ///////// TRACE CONSTANTS /////////////
    // ////////////////////////////////////////////
    // ////////////////////////////////////////////

    private static final String zipDelim     = "$$";
    /**
     * getExtension and removeExt both split names on these two delimiters: zipDelim inside a name,
     * dirDelim between folder and file.
     */
    private static final String dirDelim     = "/";

    /**
     * Messages indexed by getError: index 0 means no error and the highest index is 10.
     */
    private static final String [] ErrorList = {
            "No Error",
            "Major Problem Encountered",
            "Document Revision Is Empty",
            "Document Cannot Be CheckOut",
            "Document Already CheckOut",
            "Document Already CheckIn",
            "Wrong Simulation",
            "Wrong Category",
            "Wrong Input String",
            "An Attach has failed",
            "Used as Dummy File" };

    // /////////////////////////////////////////////////////////////////////
    // If the document belongs to the simulation root folder or subfolders
    //////////////////////////////////////////////////////////////////////
    private final int NoExport        = 0;
    private final int AllDocuments    = 1;
    private final int RootFolderDocuments = 2;

    // ///////////////////////////////////////////////////////////////////////////////
    // If the document belongs to the simulation root folder or subfolders and if it needs to be
    // checked out
    // ///////////////////////////////////////////////////////////////////////////////
    private final int CheckOut = 1;
    private final int NoCheckOut = 0;

    // ///////////////////////////////////////////////////////////////////////////////////
    // Used for error cases
    // ///////////////////////////////////////////////////////////////////////////////////
    private final int LC = 1; // The file is in the Life Cycle Tree
    private final int ESF = 2; // The file is in the ESF folder
    private final int CO = 3; // The file is checked out

    /**
     * Receives the messages pushed by validate, CreateRevision and both checkInDocument overloads.
     */
    private CATSession _Session;
    /**
     * Passed to every type engine and command factory call, so all objects and commands in this
     * class are created under this logon.
     */
    private ENOVILogonToken _Token;

    public SimulationControllerUtils(CATSession session, ENOVILogonToken token){
        WSTrace __trace;
        __trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationControllerUtils::SimulationControllerUtils");
        _Session = session;
        _Token = token;
        __trace.endMethod();
    }


    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ////////// ACCESS METHODS /////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public String getError(int i)
    {
        // An index outside 0 to 10 throws ArrayIndexOutOfBoundsException; for example getError(2)
        // returns "Document Revision Is Empty".
        return ErrorList[i];
    }

    public String getDelim()
    {
        // Callers that build or parse entry names can use this to stay consistent with the
        // splitting done by getExtension and removeExt.
        return zipDelim;
    }

    /**
     * Checks the given object against the required attributes of the DocIteration type, as read
     * through the create mask, and returns false if any of them is null or blank. Exceptions from
     * the type engine are not caught here and reach the caller after the trace line in finally.
     */
    public boolean validate(ENOVIDataObject doc, WSTrace __trace)
    {
        try
        {
            ENOVIType type = ENOVTypeFactory.getTypeEngine(_Token).getType("DocIteration", ENOVTypeMask.CREATE_MASK);
            Enumeration iterator = type.getAttributes();
            boolean flag = true;
            while (iterator.hasMoreElements())
            {
                ENOVIAttribute iAttr = (ENOVIAttribute) iterator.nextElement();
                // Check for required attributes
                if (iAttr.isRequired())
                {
                    // Get actual value
                    Object objValue = doc.getAttrValue(iAttr);
                    __trace.println("[" + iAttr.getID() + "] = [" + objValue + "]");
                    // Check value exists and is not blank (spaces, carriage returns, tabs etc.)
                    boolean ok = true;
                    // Non-string values are tested through String.valueOf, so any object whose
                    // text form trims to nothing also counts as missing; for example a value of
                    // three spaces trims to length 0.
                    if (objValue == null)
                    {
                        ok = false;
                    }
                    else if (String.valueOf(objValue).trim().length() == 0)
                    {
                        ok = false;
                    }
                    // Missing value
                    if (!ok)
                    {
                        // Once flag is cleared it stays false, but the loop keeps going, so every
                        // missing attribute gets its own message instead of only the first.
                        flag = false;
                        MessageStack.pushErrorMessage("lcaGenericCreate", "Message.MissingRequired", new String[] { iAttr.getAlias() }, _Session);
                    }
                }
            }
            return flag;
        }
        finally
        {
            // This line also runs when an exception escapes, so it does not mean the object
            // passed.
            __trace.println("validate OK");
        }

    }

    // /////////////////////////////////////////////////////////////////////
    //
    // Looks up the MIME type of the file extension through the PortalRegistry;
    // falls back to application/octet-stream
    //
    // /////////////////////////////////////////////////////////////////////
    public String getMimeType(String fileName, WSTrace __trace)
    {
        // Every exit returns this default unless the registry hands back a non-null type string.
        String strRet = "application/octet-stream";
        // The property is only traced and does not change how the lookup works.
        String env = System.getProperty("WASServerRuntime");
        __trace.println("WASServerRuntime = " + env);
        try
        {
            Method         method     = null;
            Object         obj        = null;
            Class<?>       classDef   = null;
            // A dot at index 0 or as the last character means there is no extension: ".project"
            // and "data." both return the default, while "out.vtk" yields "vtk". A null fileName
            // throws here and the catch returns the default.
            int iPointIndex = fileName.lastIndexOf('.');
            if (iPointIndex <= 0 || iPointIndex + 1 >= fileName.length()) return strRet;
            String ext = fileName.substring(iPointIndex + 1);
            __trace.println("ext = " +ext);
            // The registry class is loaded by name, so if it is absent from the classpath,
            // ClassNotFoundException goes to the catch and the default is returned.
            classDef = Class.forName("com.dassault_systemes.catweb.base.net.registry.PortalRegistry");
            // /////////////////////////////////////////////////////////////////////////
            // Get Mime Type using PortalRegistry Object
            // /////////////////////////////////////////////////////////////////////////
            method = classDef.getMethod("getMIMETypesForExtension", new Class[] { String.class });
            // A null target is only valid for a static method; otherwise invoke throws, and the
            // catch turns that into the default.
            obj = method.invoke(null, ext);
            __trace.println("mimetypeObj = " +obj);

            if (obj != null)
            {
                // /////////////////////////////////////////////////////////////////////////
                // Get extension value out of MimeType
                // /////////////////////////////////////////////////////////////////////////
                method = obj.getClass().getMethod("getType", new Class[] {});
                // getType is looked up on the runtime class of the returned object, so the result
                // type needs no compile-time import.
                strRet = (String) method.invoke(obj, new Object[] {});
                __trace.println("mimetype = " +strRet);
                if (strRet == null)
                    strRet = "application/octet-stream";
            }
        }
        catch (Exception e)
        {

            // Every reflection or lookup failure is only traced, so callers never receive an
            // exception from this method.
            __trace.printError(e);
            strRet = "application/octet-stream";
        }
        finally
        {
            __trace.println("getMimeType OK");
        }
        return strRet;
    }

    /**
     * Returns the extension of the part before the first "$$", or an empty string for null, no
     * dot, a leading dot or a trailing dot. For "mesh.cgr$$3" the name part is "mesh.cgr" and the
     * result is "cgr"; for "notes" it is "".
     */
    public String getExtension(String iDocName, WSTrace __trace)
    {
        String tmp = null;
        __trace.println("SimulationControllerUtils:getExtension");
        String ext = "";
        if (iDocName != null)
        {
            // A "$$" at index 0 is not treated as a delimiter, so "$$a.txt" keeps its whole text
            // and yields "txt".
            int pos = iDocName.indexOf(zipDelim);
            if (pos > 0)
                tmp = iDocName.substring(0, pos);
            else
                tmp = iDocName;
            __trace.println("fileName = " +tmp);

            // Get extension
            int iPointIndex = tmp.lastIndexOf('.');
            // Check valid extension and not file containing . at end
            if (iPointIndex > 0 && iPointIndex + 1 < tmp.length())
                ext = tmp.substring(iPointIndex + 1);
            __trace.println("ext = " +ext);
        }
        return ext;
    }

    /**
     * Keeps the folder part and the last segment up to and including its last "$$", then appends
     * what follows "$$" with its last dot-suffix removed. Names without a folder, or without "$$"
     * in the last segment, come back unchanged.
     */
    public String removeExt(String iDocName, WSTrace __trace)
    {
        __trace.println("SimulationControllerUtils:removeExtension");
        String fileName = "";
        String tmp = null;
        if (iDocName != null)
        {
            __trace.println("iDocName: " +iDocName);

            // A name with no "/", or one starting with "/", is returned as is, so only names with
            // a leading folder part are rewritten.
            int fileIndex = iDocName.indexOf(dirDelim);
            if (fileIndex <= 0)
            {
                fileName = iDocName;
                __trace.println("no delimiter - fileName = " +fileName);
                return fileName;
            }

            int newFileIndex = iDocName.lastIndexOf(dirDelim);
            __trace.println("delimiter new index: "+newFileIndex);
            // When the name ends with "/", this test fails and the method returns the empty string
            // set above.
            if (newFileIndex > 0 && newFileIndex + 1 < iDocName.length())
            {
                // fileName2 keeps its trailing "/" so it can be joined directly with the rebuilt
                // segment.
                String fileName2 = iDocName.substring(0, newFileIndex + 1);
                tmp = iDocName.substring(newFileIndex + 1);
                __trace.println("fileName: "+fileName2);
                __trace.println("oStr: "+tmp);
                // Example: "sim/run/part$$mesh.dat" splits into "sim/run/" and "part$$mesh.dat".
                // pos is 4, so fileName becomes "sim/run/part$$". The remainder "mesh.dat" has its
                // dot at index 4, giving the result "sim/run/part$$mesh".
                int pos = tmp.lastIndexOf(zipDelim);
                if (pos > 0 && pos + 1 < tmp.length())
                {
                    // fileName keeps the same directory as iDocName
                    fileName = fileName2 + tmp.substring(0, pos + 2);
                    String ext = tmp.substring(pos + 2);
                    int iPointIndex = ext.lastIndexOf('.');
                    __trace.println("fileName = "+fileName);
                    // A remainder with no dot or only a leading dot is appended whole:
                    // "part$$.dat" leaves ".dat", so the name stays "sim/run/part$$.dat".
                    if (iPointIndex > 0 && iPointIndex < ext.length())
                        fileName = fileName + ext.substring(0, iPointIndex);
                    else
                        fileName = fileName + ext;
                }
                else
                {
                    // Without "$$" in the last segment, or with it at the segment start, the full
                    // input is returned.
                    fileName = iDocName;
                    __trace.println("iDocName = "+iDocName);
                }
            }
        }
        return fileName;
    }

    /**
     * Writes a small HTML page whose only content is a link to info, with info as both the target
     * and the link text, and returns that file.
     */
    public File CreateHTMLFile(String info, WSTrace __trace)
    {
        File myFile = null;
        try
        {
            // When the temp directory property is set, the file name is fixed, so each call
            // overwrites the page from the previous call; only the fallback path uses a unique
            // temp name.
            String tmpD = System.getProperty("java.io.tmpdir");
            if (tmpD == null)
            {
                __trace.println("tmpD KO ");
                myFile = File.createTempFile("ENOVIA_document_already_exported",".html");
            }
            else
            {
                __trace.println("tmpD = "+tmpD);
                myFile = new File(tmpD + "/" + "ENOVIA_document_already_exported.html");
            }
            // try-with-resources closes the writer before finally returns, so a non-null result is
            // a complete page.
            try (FileWriter writer = new FileWriter(myFile))
            {
                writer.write("<HTML>\n");
                writer.write("<body>\n");
                writer.write("<a href=\"" + info + "\">\n");
                writer.write(info + "</a></p>\n");
                writer.write("</body>\n");
                writer.write("</HTML>\n");
            }

        }
        catch (Exception e)
        {
            __trace.printError(e);

            // A partly written file is removed, so callers get either a full page or null.
            if (myFile != null)
            {
                try
                {
                    myFile.delete();
                }
                catch (Exception dete){}
                myFile = null;
            }
        }
        finally
        {
            __trace.println("CreateHTMLFile OK");
            // Returning from finally means the method never throws. On a failed write the file is
            // deleted and null is returned.
            return myFile;
        }
    }

    /**
     * Writes a one-line "DUMMY FILE" text file named after fileName plus ".txt" in the temp
     * directory; "solver" gives solver.txt there.
     */
    public File CreateDummyFile(String fileName,  WSTrace __trace)
    {
        File myFile = null;
        try
        {
            String tmpD = System.getProperty("java.io.tmpdir");
            if (tmpD == null)
            {
                __trace.println("tmpD KO ");
                // File.createTempFile rejects a prefix shorter than three characters with
                // IllegalArgumentException; myFile is still null then, so the method returns null.
                myFile = File.createTempFile(fileName,".txt");
            }
            else
            {
                __trace.println("tmpD = "+tmpD);
                // As in CreateHTMLFile, the name is fixed, so a second call with the same fileName
                // overwrites the first file.
                myFile = new File(tmpD + "/" + fileName + ".txt");
            }

            try (FileWriter writer = new FileWriter(myFile))
            {
                writer.write("DUMMY FILE" + "\n");
            }
        }
        catch (Exception e)
        {
            __trace.printError(e);
            if (myFile != null)
            {
                try
                {
                    myFile.delete();
                }
                catch (Exception dete){}
                myFile = null;
            }
        }
        finally
        {
            __trace.println("CreateDummyFile OK");
            // As with CreateHTMLFile, a failed write returns null.
            return myFile;
        }

    }

    /**
     * Creates a DocRevision through CreateDocRevisionCmd and returns the object the command
     * reports. It returns null when validation fails, the command fails or anything throws.
     * docValues needs at least three entries: [0] becomes V_name, [2] builds the ID and the
     * description, and [1] is used only in the description.
     */
    public ENOVIDataObject CreateRevision(String[] docValues, WSTrace __trace)
    {
        ENOVIDataObject docRev = null;
        try
        {
            ENOVIDataObject newRevision = ENOVTypeFactory.getTypeEngine(_Token).createInstance("DocRevision");

            // //////////////////////////////////////////////
            ENOVIClientCommand newRevCmd = ENOVCommandFactory.createClientCommand("CreateDocRevisionCmd", _Token);

            newRevCmd.setParameter("object", newRevision, false);
            // ///////////////////////////////////////////////

            newRevision.setAttrValue("V_ID", "Log_" + docValues[2] + System.currentTimeMillis());
            // The ID above appends the current time in milliseconds directly to docValues[2]:
            // "run1" at 1700000000000 gives "Log_run11700000000000". When docValues[1] is null, no
            // description is set.
            if (docValues[1] != null)
                newRevision.setAttrValue("V_description", "Log file for " + docValues[2] + " of " + docValues[1]);
            newRevision.setAttrValue("V_name", docValues[0]);

            // The revision is validated once its attributes are set. If validation fails, null is
            // returned and the command is not run.
            if (!validate(newRevision, __trace)) return docRev;

            ///////////////////////////////////////////////
            boolean ok = newRevCmd.execute();
            // Messages are pushed whether or not the command succeeded, so the reasons for a
            // failure reach the session.
            MessageStack.pushMessages(newRevCmd, _Session);
            __trace.println("revision create ok = "+ok);

            // Result of the command passed
            // ///////////////////////////////////////////////

            if (ok)
            {
                // The created revision is read back under the same "object" parameter name that
                // was set before execute.
                docRev = newRevCmd.getObjectResult("object");
                __trace.println("docRev = "+docRev);
                if (null == docRev)
                {
                    __trace.printError("No result from revision create command");
                }
            }
        }
        catch (Exception e)
        {
            // An exception, including an index error from a docValues array shorter than three, is
            // traced and leaves docRev null.
            __trace.printError(e);
        }
        finally
        {
            __trace.println("CreateRevision OK");
            return docRev;
        }
    }

    /**
     * Checks a local file in against temp in two stages. First the bytes of myFile are streamed
     * into the default vault through a stream opened for temp. Then DocumentCheckInCmd runs on
     * temp with a new Document object that carries the file metadata and the vault UUID and size.
     * Returns false without running the command when no stream is obtained or the vault gives no
     * UUID; otherwise returns the command's result.
     */
    public boolean checkInDocument(ENOVIDataObject temp, File myFile, WSTrace __trace)
    {
        boolean check = false;
        // Timing starts at method entry, so the server call time traced later includes the upload.
        long monChrono = System.currentTimeMillis();

        ENOVIDataObject newDoc = null;
        FileInputStream fis = null;
        VaultDocOutputStream _vaultStream = null;
        BufferedOutputStream bos = null;

        try
        {
            // Get new ENOVIDataObject instance
            newDoc = ENOVTypeFactory.getTypeEngine(_Token).createInstance("Document");

            // Open fis input stream
            fis = new FileInputStream(myFile);
            long _vaultFileSize = 0;
            // create the output stream for the vaulted document
            String vaultName = VaultUtilities.getDefaultVaultName();
            byte[] _UUID = null;

            try
            {
                _vaultStream = DocumentUtilities.getVaultDocOutputStream(temp, vaultName, _Token);
                if (_vaultStream != null){

                    __trace.println("new _vaultStream = "+_vaultStream);
                    int fileSize = (int)myFile.length();
                    // The buffer and the BufferedOutputStream both use this chunk size, read from
                    // the VaultClient_BlockSize property with the file size as the fallback
                    // argument.
                    int chunkSize = PropertyManager.getIntegerValue("VaultClient", "VaultClient_BlockSize", fileSize);
                    __trace.println("chunk size = "+chunkSize);
                    byte[] buffer = new byte[chunkSize];
                    bos = new BufferedOutputStream(_vaultStream, chunkSize);
                    int bytesRead = 0;

                    // write to the vault
                    while (fileSize > 0)
                    {
                        // The last read is cut to the bytes still due: a 10000-byte file with
                        // 4096-byte chunks reads 4096, 4096, then 1808.
                        if (fileSize < chunkSize) chunkSize = fileSize;
                        bytesRead = fis.read(buffer, 0, chunkSize);
                        bos.write(buffer, 0, bytesRead);
                        fileSize -= bytesRead;
                    }
                    // Flushing first pushes the buffered tail into the vault stream before that
                    // stream is closed below.
                    bos.flush();
                    __trace.println("vaultStream transferred");

                    // finish filling the vault document
                    try
                    {
                        // Close _vaultStream output stream
                        if (_vaultStream != null)
                            _vaultStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                    // storage required for the vault document
                    _UUID = _vaultStream.getVaultDocUUID();
                    _vaultFileSize = _vaultStream.getFileSize();
                    __trace.println("_vaultFileSize = "+_vaultFileSize);
                    __trace.println("_UUID = "+_UUID);

                    // The UUID and stored size are read only after the close. Clearing the
                    // reference then tells the finally block not to close this stream a second
                    // time.
                    _vaultStream = null;
                }else{
                    __trace.printError("failed to get vault document output stream");
                    // The finally block still runs on this return and closes the input file.
                    return check;
                }
            }
            catch (IOException io)
            {
                // _UUID stays null and is reported below
            }
            catch (Exception e)
            {
                // _UUID stays null and is reported below
            }

            //If vault is failed
            if (_UUID == null)
            {
                __trace.printError("vaultDocUUID is null");
                return check;
            }

            // Execute the real check in
            ENOVICommand cmd = ENOVCommandFactory.getCommandEngine(_Token);
            cmd.setCommandName("DocumentCheckInCmd");

    		// The command targets the existing object temp by its UUID, while newDoc, passed as
    		// "object", carries the attributes of the new file.
    		cmd.setObject(temp.getObjectUUID());
            cmd.addParameter("object", newDoc);

            newDoc.setAttrValue("V_last_ci_name",myFile.getName());
            newDoc.setAttrValue("V_last_ci_path","Sim Import from ZIP");
            newDoc.setAttrValue("V_last_ci_host","web_client");
            newDoc.setAttrValue("V_control_code","1");
            newDoc.setAttrValue("V_IsURL","FALSE");
            // The MIME type comes from the local file name and falls back to
            // application/octet-stream.
            newDoc.setAttrValue("V_format_type",getMimeType(myFile.getName(), __trace));
            // The recorded size is the one reported by the vault stream, not myFile.length().
            newDoc.setAttrValue("V514_FileSize",String.valueOf(_vaultFileSize));

            // Vault Document needed
            cmd.addParameter("V_VaultDoc",_UUID);
            cmd.addParameter("V_VaultName",VaultUtilities.getDefaultVaultName());

            // To fill in the vault
            newDoc.setAttrValue("V_last_co_name", "");
            newDoc.setAttrValue("V_last_co_host", "");
            newDoc.setAttrValue("V_last_co_path", "");
            newDoc.setAttrValue("V505_SubMimeType", "");
            newDoc.setAttrValue("V505_CreationDate", "");
            newDoc.setAttrValue("V505_SubMimeType", "");
            newDoc.setAttrValue("V505_LastModified", "");

            // Execute the command
            ///////////////////////////////////////////////
            check = cmd.execute();
            MessageStack.pushMessages(cmd, _Session);
            ///////////////////////////////////////////////

            __trace.println("create command ok = "+check);
            // Perfo info
            long chrono2 = System.currentTimeMillis();
            long duree2 = (chrono2 - monChrono);
            __trace.println("TRACE - server call time" + duree2);

            if (check)
            {
                // On success the results are only traced attribute by attribute; the method
                // returns only the boolean.
                ENOVIDataObject[] newDocs = cmd.getResults();
                __trace.println("newDocs.length: "+newDocs.length);
                DocUtilsFromPPR.printAllAttr(newDocs, __trace);
            }
        }
        catch (Exception e)
        {
            // Any exception after the upload, such as a failed attribute set, makes the method
            // return false.
            __trace.printError(e);
            check = false;
        }
        finally
        {
            try
            {
                // Close fis input stream
                if (fis != null) fis.close();
                // The vault stream is still open only when the transfer failed
                if (_vaultStream != null) _vaultStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            __trace.println("CheckInDocument1 OK");
        }
        return check;
    }

    /**
     * Does the same check-in as the file-based overload but skips the upload. The vault UUID and
     * size come from an uploader that already stored the bytes, and simFileName supplies the
     * recorded name and the MIME type. Returns false without running the command when the uploader
     * has no UUID; a null uploader throws inside the try and also yields false.
     */
    public boolean checkInDocument(ENOVIDataObject temp, String simFileName, LocalZIPFileUploader _uploader, WSTrace __trace){
        boolean check = false;
        long monChrono = System.currentTimeMillis();
        ENOVIDataObject newDoc = null;
        try{
            // Get new ENOVIDataObject instance
            newDoc = ENOVTypeFactory.getTypeEngine(_Token).createInstance("Document");
            // The uploader is expected to have finished storing the file before this call, since
            // its UUID decides whether the check-in runs at all.
            long _vaultFileSize = _uploader.getVaultFileSize();
            byte[] _UUID = _uploader.getVaultDocUUID();
            __trace.println("fileSize = "+_vaultFileSize);
            __trace.println("vaultDocUUID = "+_UUID);
            // //If vault is failed
            if (_UUID == null){
                __trace.printError("vaultDocUUID is null");
                return check;
            }
    
            // Execute the real check in
            ENOVICommand cmd = ENOVCommandFactory.getCommandEngine(_Token);
            cmd.setCommandName("DocumentCheckInCmd");
            // As in the other overload, the command targets temp while newDoc travels under the
            // "object" parameter.
            cmd.setObject(temp.getObjectUUID());
            cmd.addParameter("object", newDoc);
    
            newDoc.setAttrValue("V_last_ci_name",simFileName);
            newDoc.setAttrValue("V_last_ci_path","Sim Import from ZIP");
            newDoc.setAttrValue("V_last_ci_host","web_client");
            newDoc.setAttrValue("V_control_code","1");
            newDoc.setAttrValue("V_IsURL","FALSE");
            newDoc.setAttrValue("V_format_type",getMimeType(simFileName, __trace));
            newDoc.setAttrValue("V514_FileSize",String.valueOf(_vaultFileSize));
            cmd.addParameter("V_VaultDoc",_UUID);
            cmd.addParameter("V_VaultName",VaultUtilities.getDefaultVaultName());
            // To fill in the vault
            newDoc.setAttrValue("V_last_co_name", "");
            newDoc.setAttrValue("V_last_co_host", "");
            newDoc.setAttrValue("V_last_co_path", "");
            newDoc.setAttrValue("V505_SubMimeType", "");
            newDoc.setAttrValue("V505_CreationDate", "");
            newDoc.setAttrValue("V505_SubMimeType", "");
            newDoc.setAttrValue("V505_LastModified", "");
    
            // Execute the command
            check = cmd.execute();
            MessageStack.pushMessages(cmd, _Session);
    
            __trace.println("create command ok = "+check);
    
            // Perfo info
            long chrono2 = System.currentTimeMillis();
            long duree2 = (chrono2 - monChrono);
            __trace.println("TRACE - server call time" + duree2);
            // Results are traced only; callers learn just whether the command succeeded.
            if (check)
            {
                ENOVIDataObject[] newDocs = cmd.getResults();
                __trace.println("newDocs.length: "+newDocs.length);
                DocUtilsFromPPR.printAllAttr(newDocs, __trace);
            }
        }
        catch (Exception e)
        {
            __trace.printError(e);
            check = false;
        }
        finally
        {
            __trace.println("CheckInDocument2 OK");
        }
        return check;
    }

}
