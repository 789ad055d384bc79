/*
 * Runs the export command on a simulation, ticks categories in its dialog, and after OK follows
 * the download URL that the command stores in the session property url through CATServletManager
 * to read the ZIP back. Host.unzip keeps entry order, so the tests pin both the names and the
 * order of the ZIP entries, along with the export log attached to the simulation, its history and
 * the check-in flags. The last test calls the download servlet directly with hand-made URLs to
 * check its headers and its empty replies.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds;

import static com.ds.lcajsimmgmt.lcajsimmgmtcmds.Host.*;
import static org.junit.Assert.*;

import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATServletRequest;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The special export: command simexportspecial, dialog simulationExportSpecial, servlet LocalFileDWServlet. */
public class ExportTest {

    private final CATSession session = new CATSession();

    /**
     * A fixed locale keeps locale-dependent text in the dialog and the files the same on every
     * machine.
     */
    @BeforeClass
    public static void locale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * The ZIP's root folder is the name shown in _NameValue, two dollar signs, then V_name, for
     * example TestSim$$ followed by the simulation's V_name.
     */
    private String root(DataObject iSim) {
        return "TestSim$$" + iSim.getAttrString("V_name");
    }

    /** The ZIP that the download URL gives. */
    private Map<String, byte[]> download() throws Exception {
        return unzip(CATServletManager.get(session, (String) session.getProperty("url")).body.toByteArray());
    }

    /**
     * Each export adds a log document to the simulation; the newest is last, and its vault bytes
     * are the log text.
     */
    private String log(DataObject iSim) {
        return text(file(session, iSim.logs.get(iSim.logs.size() - 1)));
    }

    @Test
    public void okWritesTheZipThatTheServletDownloads() throws Exception {
        DataObject sim = simulation(session);
        DataObject a = document(session, sim, 1, "", "a.txt", bytes("alpha"));
        DataObject b = document(session, sim, 3, "x", "b.dat", bytes("beta"));
        // Places revision a a second time, in category 5, to test a document met twice in one
        // export.
        sim.documents.add(new DataObject.Placed(5, "", a));
        run(session, "simexportspecial", sim);

        assertEquals(sim.getAttrString("V_name"), widget(session, "_IdValue").getTitle());
        assertEquals("TestSim", widget(session, "_NameValue").getTitle());
        assertFalse(widget(session, "_NotesFrame").getVisibility());
        clicks(session, "Notes");
        assertTrue(widget(session, "_NotesFrame").getVisibility());

        // Refresh counts placements, not distinct revisions: a in categories 1 and 5 plus b gives
        // 3.
        clicks(session, "cb1", "cb2", "cb3", "cb5", "Refresh");
        assertEquals("3", widget(session, "_NumFilesValue").getTitle());
        session.getDialog().ok();

        String root = root(sim);
        // The exported name is the file name, $$, the V_ID, then the file's own extension again,
        // so a.txt with V_ID X becomes a.txt$$X.txt.
        String aName = "a.txt$$" + a.getAttrString("V_ID") + ".txt";
        Map<String, byte[]> zip = download();
        // Real files come first, then one marker per category in category order:
        // CATEGORY_NOT_EXPORTED for the unticked Context and Specification, and CATEGORY_EMPTY for
        // the ticked Internal and for Validation, whose only other entry is a link page.
        assertEquals(Arrays.asList(root + "/Input/" + aName, root + "/Output/x/b.dat$$" + b.getAttrString("V_ID") + ".dat",
                root + "/Validation/ENOVIA_document_already_exported.html", root + "/Context/CATEGORY_NOT_EXPORTED.txt",
                root + "/Internal/CATEGORY_EMPTY.txt", root + "/Specification/CATEGORY_NOT_EXPORTED.txt",
                root + "/Validation/CATEGORY_EMPTY.txt"), Arrays.asList(zip.keySet().toArray()));
        assertEquals("alpha", text(zip.get(root + "/Input/" + aName)));
        // The second placement of a is not written again; the Validation page links by relative
        // path to its copy in Input.
        assertTrue(text(zip.get(root + "/Validation/ENOVIA_document_already_exported.html")).contains("href=\"../Input/" + aName + "\""));
        // The log names each file by its path without the added extension, then a tab and the
        // result.
        assertTrue(log(sim).contains(root + "/Input/a.txt$$" + a.getAttrString("V_ID") + " \tNo Error"));
        assertEquals("true", sim.logs.get(0).getAttrString("V_IsCheckedIn"));
        assertEquals("nls_export nlssimple  ", sim.history.get(0));
        assertEquals(Arrays.asList("ctntDocumentDownloadDlg url"), session.hostDialogs);
        // With no option box ticked on its row, the exported revision stays checked in.
        assertEquals("true", a.getAttrString("V_IsCheckedIn"));
        assertNull(session.getDialog());

        CATServletRequest request = CATServletManager.get(session, (String) session.getProperty("url"));
        assertEquals("inline; filename=" + root + ".zip", request.headers.get("Content-disposition"));
        assertEquals(request.body.size(), request.contentLength);
    }

    @Test
    public void excludeSubFoldersAndCheckOutApplyToTheirCategory() throws Exception {
        DataObject sim = simulation(session);
        DataObject a = document(session, sim, 1, "", "a.txt", bytes("alpha"));
        DataObject b = document(session, sim, 3, "x", "b.dat", bytes("beta"));
        run(session, "simexportspecial", sim);

        // cb1LEFS leaves Input's revision checked out after the export; cb3CNFS leaves out b,
        // which sits in sub-folder x, so only one file is counted and Output gets CATEGORY_EMPTY.
        clicks(session, "cb1", "cb1LEFS", "cb3", "cb3CNFS", "Refresh");
        assertEquals("1", widget(session, "_NumFilesValue").getTitle());
        session.getDialog().ok();

        Map<String, byte[]> zip = download();
        assertTrue(zip.containsKey(root(sim) + "/Output/CATEGORY_EMPTY.txt"));
        // Host.document gives every revision an Id from newId("DOC"), and this filter relies on
        // those Ids showing as $$DOC in exported file names.
        assertEquals(1, zip.keySet().stream().filter(name -> name.contains("$$DOC")).count());
        assertEquals("false", a.getAttrString("V_IsCheckedIn"));
        assertEquals("true", b.getAttrString("V_IsCheckedIn"));
    }

    @Test
    public void okWithNoCategoryTickedDoesNothing() throws Exception {
        DataObject sim = simulation(session);
        document(session, sim, 1, "", "a.txt", bytes("alpha"));
        run(session, "simexportspecial", sim);

        session.getDialog().ok();

        // With no category ticked, OK keeps the dialog open and writes no URL, and the history
        // stays empty.
        assertNotNull(session.getDialog());
        assertNull(session.getProperty("url"));
        assertTrue(sim.history.isEmpty());
    }

    @Test
    public void anInvalidCharacterHaltsTheExport() throws Exception {
        DataObject sim = simulation(session);
        document(session, sim, 1, "", "a?.txt", bytes("alpha"));
        run(session, "simexportspecial", sim);
        // Counted before OK, so that the check after it shows the halted export closed every temp
        // file it opened.
        int open = openTempFiles();

        clicks(session, "_cbCategoryAll").ok();

        assertEquals(open, openTempFiles());
        assertNull(session.getProperty("url"));
        assertTrue(session.hostDialogs.isEmpty());
        // The ? in one file name stops the whole export, and the log reports both the bad name and
        // the halt.
        assertTrue(log(sim).contains("has invalid character(s) for a filename"));
        assertTrue(log(sim).contains("was halted due to invalid character(s)"));
    }

    @Test
    public void servletHeadersNameEncodingAndBadPathInfo() throws Exception {
        File file = File.createTempFile("download", ".zip");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes("zip!"));
        // The servlet URL is built by hand: the servlet base, then the file's own URL, then the
        // download name and further segments.
        String url = CATServletManager.getURI(session, "LocalFileDWServlet") + "/" + file.toURI().toURL();

        // forceDownload=true turns the disposition into attachment, and the non-ASCII name is
        // percent-encoded as UTF-8, with é becoming %C3%A9.
        CATServletRequest request = CATServletManager.get(session, url + "/r\u00e9sum\u00e9.zip/4?forceDownload=true");
        assertEquals("attachment; filename=r%C3%A9sum%C3%A9.zip", request.headers.get("Content-disposition"));
        assertEquals("zip!", text(request.body.toByteArray()));

        // Each of the next three requests gets an empty body: one lacks the last segment, one
        // points at an existing file elsewhere on disk, and one at the deleted file.
        request = CATServletManager.get(session, url + "/name.zip");
        assertEquals(0, request.body.size());
        File outside = new File(System.getProperty("java.home"), "release");
        request = CATServletManager.get(session, CATServletManager.getURI(session, "LocalFileDWServlet") + "/" + outside.toURI().toURL() + "/release/4");
        assertEquals(0, request.body.size());
        file.delete();
        request = CATServletManager.get(session, url + "/name.zip/4");
        assertEquals(0, request.body.size());
        // Each failed request adds one ServletError message, three in all.
        assertEquals(Collections.nCopies(3, "ctntLocalFileExtract:Message.ServletError"), session.messages);
    }
}
