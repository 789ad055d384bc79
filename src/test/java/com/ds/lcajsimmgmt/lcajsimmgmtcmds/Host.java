/*
 * Static helpers shared by the test classes: run starts a command the way the host would,
 * simulation and document build fixtures in the session's store and vault, and the rest convert
 * text, build or read ZIPs, count open temp files and drive the open dialog. Everything goes
 * through the session's logon token, which serves as both store and vault, so the helpers only see
 * objects made in the same session.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Plays the host for the tests: runs the commands, and makes simulations, documents and ZIPs. */
public class Host {

    /**
     * The selection is set first because commands read it when they run; the command class is
     * found by name as command.<iCommand>.Simulation and built through its no-argument
     * constructor, so iCommand must match that package name exactly.
     */
    public static void run(CATSession iSession, String iCommand, ENOVIDataObject... iSelection) throws Exception {
        iSession.setSelection(iSelection);
        ((LCABaseCommand) Class.forName("com.ds.lcajsimmgmt.lcajsimmgmtcmds.command." + iCommand + ".Simulation")
                .getDeclaredConstructor().newInstance()).execute(iSession);
    }

    /**
     * Keeps only Simulation objects, in the store's iteration order; tests take get(0) and get(1)
     * as the first and second created.
     */
    public static List<DataObject> simulations(CATSession iSession) {
        List<DataObject> sims = new ArrayList<>();
        for (DataObject object : iSession.getLogonToken().objects())
            if (object.getObjectType().equals("Simulation")) sims.add(object);
        return sims;
    }

    /** A new test simulation with its categories loaded, through the two commands. */
    public static DataObject simulation(CATSession iSession) throws Exception {
        // The new simulation is taken as the last one listed, then its categories are loaded
        // through simloadcat with it as the only selection.
        run(iSession, "simcreatetest");
        List<DataObject> sims = simulations(iSession);
        DataObject sim = sims.get(sims.size() - 1);
        run(iSession, "simloadcat", sim);
        return sim;
    }

    /** A checked-in revision with that file, placed in the simulation. */
    public static DataObject document(CATSession iSession, DataObject iSim, int iCategory, String iPath, String iName, byte[] iBytes) {
        // The revision and its Document file share the same V_ID; the file gets version 1 and a
        // vault entry holding iBytes, and the revision is saved and placed in the simulation at
        // iCategory and iPath.
        ServerStore store = iSession.getLogonToken();
        DataObject revision = store.newObject("DocRevision");
        revision.setAttrValue("V_ID", store.newId("DOC"));
        revision.setAttrValue("V_name", iName);
        revision.setAttrValue("V_IsCheckedIn", "true");
        revision.file = store.save(store.newObject("Document"));
        revision.file.setAttrValue("V_ID", revision.getAttrString("V_ID"));
        revision.file.setAttrValue("V_version", "1");
        revision.file.vaultDoc = store.vaultPut(iBytes);
        iSim.documents.add(new DataObject.Placed(iCategory, iPath, store.save(revision)));
        return revision;
    }

    public static byte[] bytes(String iText) {
        return iText.getBytes(StandardCharsets.UTF_8);
    }

    public static String text(byte[] iBytes) {
        // Null passes through as null instead of throwing.
        return iBytes == null ? null : new String(iBytes, StandardCharsets.UTF_8);
    }

    /** The bytes of a revision's file in the vault. */
    public static byte[] file(CATSession iSession, DataObject iRevision) {
        return iSession.getLogonToken().vaultGet(iRevision.file.vaultDoc);
    }

    /** A ZIP of name, text pairs; a name ending in "/" is a folder. */
    public static byte[] zip(String... iEntries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // iEntries alternate name and text, so the count must be even; a folder entry takes an
            // empty text and so writes no bytes.
            for (int i = 0; i < iEntries.length; i += 2) {
                out.putNextEntry(new ZipEntry(iEntries[i]));
                out.write(bytes(iEntries[i + 1]));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The file entries of a ZIP, name to bytes, in order. */
    public static Map<String, byte[]> unzip(byte[] iZip) throws IOException {
        // LinkedHashMap keeps the ZIP's entry order, which tests compare; folder entries are
        // skipped.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(iZip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
                if (!entry.isDirectory()) entries.put(entry.getName(), in.readAllBytes());
        }
        return entries;
    }

    /** How many files of the temp folder this process holds open. */
    public static int openTempFiles() throws IOException {
        // A canonical path is needed because the links under /proc/self/fd resolve to real paths,
        // which are compared by prefix; this needs a system that has that directory.
        String tmp = new File(System.getProperty("java.io.tmpdir")).getCanonicalPath();
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).startsWith(tmp)) open++;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return open;
    }

    public static CATDialog widget(CATSession iSession, String iName) {
        // Needs an open dialog, whose widgets are searched by name.
        return iSession.getDialog().find(iName);
    }

    public static CATDialogBox clicks(CATSession iSession, String... iNames) {
        // The dialog is fetched again for each click and after the last one, so a click that moves
        // to another dialog or page is followed; the return value lets callers chain ok().
        for (String name : iNames) iSession.getDialog().click(name);
        return iSession.getDialog();
    }
}
