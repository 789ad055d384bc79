/*
 * Runs the import command on a simulation, ticks categories on the wizard's first page, presses
 * Next, then hands bytes to the upload form as a browser would. The tests then check what was
 * placed and checked in, the vault bytes, the import log and the session status. One test feeds a
 * ZIP from the export back in, another damages ZIP data on purpose, and the last calls
 * SimulationControllerUtils directly for its name, MIME type and validation rules. The uploaded
 * ZIP's top folder must be TestSim$$ plus the simulation's V_name, the same root the export
 * writes.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds;

import static com.ds.lcajsimmgmt.lcajsimmgmtcmds.Host.*;
import static org.junit.Assert.*;

import com.dassault_systemes.catjdialog.CATUploadForm;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils.SimulationControllerUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The import: command simimport, wizard simulationImport, its upload, and the ZIP rules. */
public class ImportTest {

    private final CATSession session = new CATSession();

    /** Opens the wizard, ticks the categories and presses Next. */
    private CATUploadForm next(DataObject iSim, String... iBoxes) throws Exception {
        run(session, "simimport", iSim);
        clicks(session, iBoxes).ok();
        return session.getDialog().find(CATUploadForm.class);
    }

    private String log(DataObject iSim) {
        return text(file(session, iSim.logs.get(iSim.logs.size() - 1)));
    }

    @Test
    public void uploadChecksInTheFilesOfTheTickedCategories() throws Exception {
        DataObject sim = simulation(session);
        String root = "TestSim$$" + sim.getAttrString("V_name");
        run(session, "simimport", sim);

        // OK with nothing ticked only shows the message and stays on the first page.
        session.getDialog().ok();
        assertEquals("Select at least one Category to be processed.", widget(session, "_lMessageSelect").getTitle());
        assertTrue(widget(session, "_lMessageSelect").getVisibility());
        assertTrue(widget(session, "f1").getVisibility());
        clicks(session, "cb1", "cb3");
        assertFalse(widget(session, "_lMessageSelect").getVisibility());
        session.getDialog().ok();
        // OK is hidden on the upload page, so the upload itself ends the wizard.
        assertFalse(session.getDialog().isOKVisible());
        CATUploadForm form = session.getDialog().find(CATUploadForm.class);
        assertTrue(form.isShown());

        // Counted before the upload, so that the check after it shows the temp ZIP was closed.
        int open = openTempFiles();
        // The ZIP holds folders, files of the ticked Input and Output, a file of the unticked
        // Context and one under another simulation's root; upload returns true once the bytes are
        // received.
        assertTrue(form.upload("in.zip", zip(root + "/", "", root + "/Input/", "", root + "/Input/a.txt", "alpha",
                root + "/Output/x/", "", root + "/Output/x/b.dat", "beta", root + "/Context/c.txt", "gamma", "Other$$X/Input/d.txt", "delta")));
        assertEquals(open, openTempFiles());

        // Only the two files in ticked categories are placed, each keeping its sub-path below the
        // category folder.
        assertEquals(2, sim.documents.size());
        DataObject.Placed a = sim.documents.get(0);
        DataObject.Placed b = sim.documents.get(1);
        assertEquals(Arrays.asList(1, "", "a.txt", "true"), Arrays.asList(a.category, a.path, a.revision.getAttrString("V_name"), a.revision.getAttrString("V_IsCheckedIn")));
        assertEquals(Arrays.asList(3, "x", "b.dat", "true"), Arrays.asList(b.category, b.path, b.revision.getAttrString("V_name"), b.revision.getAttrString("V_IsCheckedIn")));
        assertEquals("alpha", text(file(session, a.revision)));
        assertEquals("beta", text(file(session, b.revision)));
        // The log has a header, then one line per file entry in ZIP order, folders excluded,
        // giving the path, a tab and the result.
        assertEquals("Document Revision \t Result Code \n" + root + "/Input/a.txt\tNo Error\n" + root + "/Output/x/b.dat\tNo Error\n"
                + root + "/Context/c.txt\tWrong Category\nOther$$X/Input/d.txt\tWrong Simulation\n", log(sim));
        assertEquals(Arrays.asList("nls_import nlssimple  "), sim.history);
        assertNull(session.getDialog());
        assertEquals(Boolean.TRUE, session.getStatus());
    }

    @Test
    public void roundTripWithTheExportChecksTheChangedFileBackIn() throws Exception {
        DataObject sim = simulation(session);
        DataObject a = document(session, sim, 1, "", "a.txt", bytes("alpha"));
        DataObject b = document(session, sim, 3, "", "b.dat", bytes("beta"));
        run(session, "simexportspecial", sim);
        // cb1LEFS leaves a checked out by the export, so the import has to check it back in.
        clicks(session, "cb1", "cb1LEFS", "cb3").ok();
        Map<String, byte[]> exported = unzip(CATServletManager.get(session, (String) session.getProperty("url")).body.toByteArray());

        ByteArrayOutputStream changed = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(changed)) {
            for (Map.Entry<String, byte[]> entry : exported.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                // Only a's bytes change; every other entry, markers included, goes back as
                // exported.
                out.write(entry.getKey().contains("/a.txt$$") ? bytes("ALPHA 2") : entry.getValue());
            }
        }
        next(sim, "cb1", "cb3").upload("back.zip", changed.toByteArray());

        // The changed bytes land in a's own file, a is checked in again, and no new placement is
        // made.
        assertEquals("ALPHA 2", text(file(session, a)));
        assertEquals("true", a.getAttrString("V_IsCheckedIn"));
        assertEquals(2, sim.documents.size());
        String log = log(sim);
        // b was never checked out, so it is reported as already checked in, and the Context marker
        // is logged as a dummy file.
        assertTrue(log, log.contains("/Output/b.dat$$" + b.getAttrString("V_ID") + "\tAlready checked in."));
        assertTrue(log, log.contains("/Context/CATEGORY_NOT_EXPORTED.txt\tUsed as Dummy File"));
    }

    @Test
    public void aDamagedUploadFailsTheImport() throws Exception {
        DataObject sim = simulation(session);
        String root = "TestSim$$" + sim.getAttrString("V_name");
        // Bytes that are not a ZIP fail the import and place nothing.
        next(sim, "cb1").upload("in.zip", bytes("not a zip"));
        assertEquals(Boolean.FALSE, session.getStatus());
        assertTrue(sim.documents.isEmpty());

        byte[] zip = zip(root + "/Input/a.txt", "alpha", root + "/Input/b.txt", "beta");
        // In a ZIP local header the fixed part is 30 bytes, followed by the name and extra field
        // whose lengths sit at offsets 26 and 28, so this index is the first data byte of the
        // first entry. Only the low length bytes are read, which holds while both lengths stay
        // below 128, since Java bytes are signed.
        zip[30 + zip[26] + zip[28]] = (byte) 0xFF; // the first file's data cannot be inflated
        next(sim, "cb1").upload("in.zip", zip);
        assertEquals(Boolean.FALSE, session.getStatus());
        // The second entry still reaches the vault although the first one failed, and the status
        // stays false.
        assertEquals("beta", text(file(session, sim.documents.get(1).revision)));
        assertTrue(log(sim).contains(root + "/Input/a.txt\tCan't get ZIP entry file into vault."));
    }

    @Test
    public void cancelAfterNextUnregistersTheUploader() throws Exception {
        DataObject sim = simulation(session);
        CATUploadForm form = next(sim, "cb1");

        // Cancel after Next unregisters the receiver, so a late upload returns false and places
        // nothing.
        session.getDialog().cancel();

        assertNull(session.getDialog());
        assertFalse(form.upload("in.zip", zip("TestSim$$" + sim.getAttrString("V_name") + "/Input/a.txt", "alpha")));
        assertTrue(sim.documents.isEmpty());
    }

    @Test
    public void zipNameRulesOfTheControllerUtils() throws Exception {
        SimulationControllerUtils utils = new SimulationControllerUtils(session, session.getLogonToken());
        WSTrace trace = WSTraceMgr.startMethod("test", "zipNameRules");

        // The extension is taken from the name before $$, so report.pdf$$x.txt gives pdf; a name
        // that is only a dot and an extension gives an empty string.
        assertEquals("pdf", utils.getExtension("report.pdf$$x.txt", trace));
        assertEquals("", utils.getExtension(".cfg", trace));
        // Only a path with a folder and $$ loses its last extension, so .dat is dropped here,
        // while the plain path and the name without a folder stay unchanged.
        assertEquals("a/b/file.txt$$log", utils.removeExt("a/b/file.txt$$log.dat", trace));
        assertEquals("a/b/file.txt", utils.removeExt("a/b/file.txt", trace));
        assertEquals("file.txt$$log.dat", utils.removeExt("file.txt$$log.dat", trace));
        // Even a .txt name gets the generic binary type.
        assertEquals("application/octet-stream", utils.getMimeType("a.txt", trace));

        ENOVIDataObject revision = ENOVTypeFactory.getTypeEngine(session.getLogonToken()).createInstance("DocRevision");
        // A fresh revision passes; a blank V_version fails and adds one MissingRequired message
        // naming the attribute.
        assertTrue(utils.validate(revision, trace));
        revision.setAttrValue("V_version", " ");
        assertFalse(utils.validate(revision, trace));
        assertEquals(Arrays.asList("lcaGenericCreate:Message.MissingRequired [V_version]"), session.messages);
    }
}
