package com.ds.lcajsimmgmt.lcajsimmgmtcmds.controller;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.CATUploadServlet;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.DocumentUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultDocOutputStream;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.upload.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Upload receiver of the import wizard. The uploaded file is kept in a temporary ZIP file, then
 * the listener is told. pushIntoVault writes one entry to the vault and keeps its vault UUID and
 * size for SimulationControllerUtils.checkInDocument.
 */
public class LocalZIPFileUploader implements CATUploadServlet.Receiver {

    private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.LocalZIPFileUploader";

    private final UploadListener _listener;
    private final String _ID;

    private File _zipFile = null;
    private String _sourceName = null;
    private String _sourcePath = null;

    private byte[] _vaultDocUUID = null;
    private long _vaultFileSize = 0;

    public LocalZIPFileUploader(UploadListener iListener, String iType) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LocalZIPFileUploader::LocalZIPFileUploader");
        _listener = iListener;
        // The ID names this receiver to the upload servlet, so it must be unique among them.
        _ID = iType + "_" + System.identityHashCode(this) + "_" + System.nanoTime();
        trace.println("_ID = " + _ID);
        trace.endMethod();
    }

    public String getID(CATSession iSession) {
        return _ID;
    }

    /**
     * Keeps the uploaded bytes in a temporary ZIP file, deleted at JVM exit, then calls uploadDone.
     */
    public void upload(String iFileName, byte[] iBytes) throws IOException {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LocalZIPFileUploader::upload");
        try {
            File source = new File(iFileName);
            _sourceName = source.getName();
            _sourcePath = source.getParent();
            _zipFile = File.createTempFile("SO_upload_" + System.currentTimeMillis(), ".zip");
            _zipFile.deleteOnExit();
            FileOutputStream out = new FileOutputStream(_zipFile);
            try {
                out.write(iBytes);
            } finally {
                out.close();
            }
            trace.println("zip file = " + _zipFile + ", size = " + _zipFile.length());
        } finally {
            trace.endMethod();
        }
        _listener.uploadDone();
    }

    public File getZipFile() {
        return _zipFile;
    }

    public long getZipFileSize() {
        return _zipFile == null ? 0 : _zipFile.length();
    }

    public String getSourceName() {
        return _sourceName;
    }

    public String getSourcePath() {
        return _sourcePath;
    }

    /**
     * Traces each entry of the uploaded ZIP, name and size.
     */
    public void getZIPinfo() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LocalZIPFileUploader::getZIPinfo");
        try {
            ZipFile zip = new ZipFile(_zipFile);
            try {
                for (Enumeration zipEnum = zip.entries(); zipEnum.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                    trace.println("entry: " + entry.getName() + ", size: " + entry.getSize());
                }
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            trace.printError(e);
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Writes iSize bytes of the stream to the vault for the revision, and keeps the vault UUID and
     * size. False when the vault gives no stream or no UUID.
     */
    public boolean pushIntoVault(InputStream iStream, long iSize, ENOVIDataObject iRevision, ENOVILogonToken iToken, SimulationImportController.Perfo iPerfo) throws IOException {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LocalZIPFileUploader::pushIntoVault");
        try {
            _vaultDocUUID = null;
            _vaultFileSize = 0;
            VaultDocOutputStream vaultStream = DocumentUtilities.getVaultDocOutputStream(iRevision, VaultUtilities.getDefaultVaultName(), iToken);
            if (vaultStream == null) {
                trace.printError("failed to get vault document output stream");
                return false;
            }
            byte[] buffer = new byte[8192];
            long remaining = iSize;
            int count;
            try {
                while (remaining > 0 && (count = iStream.read(buffer, 0, (int) Math.min(buffer.length, remaining))) > 0) {
                    vaultStream.write(buffer, 0, count);
                    remaining -= count;
                }
            } finally {
                vaultStream.close();
            }
            _vaultDocUUID = vaultStream.getVaultDocUUID();
            _vaultFileSize = vaultStream.getFileSize();
            trace.println("_vaultFileSize = " + _vaultFileSize);
            return _vaultDocUUID != null;
        } finally {
            trace.endMethod();
        }
    }

    public byte[] getVaultDocUUID() {
        return _vaultDocUUID;
    }

    public long getVaultFileSize() {
        return _vaultFileSize;
    }
}
