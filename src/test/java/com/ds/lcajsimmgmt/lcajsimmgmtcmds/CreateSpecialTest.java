/*
 * Opens the special-copy dialog on a simulation through Host.run and works its widgets by name
 * with Host.clicks and Host.widget. The tests then check the copy that OK makes, the tick and
 * enable rules among each row's option boxes, the file count and size shown after Refresh, and the
 * ways the dialog closes. Each category row has a main box named after the category plus four
 * option boxes named by that name and a suffix.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds;

import static com.ds.lcajsimmgmt.lcajsimmgmtcmds.Host.*;
import static org.junit.Assert.*;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;

import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The special copy: command simcreatespecial, dialog simulationCreateSpecial. */
public class CreateSpecialTest {

    private final CATSession session = new CATSession();

    /**
     * Fixing the default locale keeps locale-dependent text, such as the decimal point in 1.5 Kb,
     * the same on every machine.
     */
    @BeforeClass
    public static void locale() {
        Locale.setDefault(Locale.US);
    }

    private DataObject openOnSimulation() throws Exception {
        DataObject sim = simulation(session);
        sim.setAttrValue("V_description", "the source");
        run(session, "simcreatespecial", sim);
        return sim;
    }

    /**
     * Only valid for check-box widgets; any other widget fails the cast.
     */
    private boolean state(String iName) {
        return ((CATCheckBox) widget(session, iName)).getState();
    }

    private boolean enabled(String iName) {
        return widget(session, iName).getEnable();
    }

    @Test
    public void okCopiesWithTheChosenOptionsAndOpensThePropertyPage() throws Exception {
        DataObject sim = simulation(session);
        DataObject input = document(session, sim, 1, "", "a.txt", bytes("alpha"));
        DataObject output = document(session, sim, 3, "x", "b.dat", bytes("beta"));
        // Category 0 is not ticked below, so this file must not reach the copy, which the count of
        // two documents confirms.
        document(session, sim, 0, "", "c.txt", bytes("gamma"));
        run(session, "simcreatespecial", sim);

        assertEquals(sim.getAttrString("V_ID"), widget(session, "_SrcObjIdValue").getTitle());
        assertEquals(sim.getAttrString("V_name"), widget(session, "_SrcObjNameValue").getTitle());
        assertEquals("Test simulation", widget(session, "_SrcObjDescValue").getTitle());
        for (String row : new String[] { "Context", "Input", "Internal", "Output", "Specification", "Validation" })
            for (String box : new String[] { "", "CNFS", "LEFS", "CNFC", "LEFC" })
                assertNotNull(row + box, widget(session, row + box));

        session.getDialog().type("_TgtNameValue", "Copy");
        // Ticks Input with CNFS and CNFC, Output with LEFS only, and the open-property-page box,
        // then presses OK.
        clicks(session, "Input", "InputCNFS", "InputCNFC", "Output", "OutputLEFS", "_cbOpenPropPage").ok();

        DataObject copy = simulations(session).get(1);
        assertEquals("Copy", copy.getAttrString("V_name"));
        assertEquals(2, copy.documents.size());
        DataObject.Placed a = copy.documents.get(0);
        DataObject.Placed b = copy.documents.get(1);
        assertEquals(1, a.category);
        assertNotEquals(input.getAttrString("V_ID"), a.revision.getAttrString("V_ID"));
        assertEquals("alpha", text(file(session, a.revision)));
        // With LEFS on Output, the copy places the very same revision object at the same path,
        // whereas the Input file became a new revision with the same bytes.
        assertEquals(Arrays.asList(3, "x"), Arrays.asList(b.category, b.path));
        assertSame(output, b.revision);
        assertNull(session.getDialog());
        assertEquals(Arrays.asList("lcaIDCardOpen " + copy.getObjectUUID()), session.hostDialogs);
    }

    @Test
    public void rowRulesHoldWhenTheUserClicks() throws Exception {
        openOnSimulation();

        clicks(session, "Input");
        assertTrue(enabled("InputCNFS") && enabled("InputLEFS") && enabled("InputCNFC") && enabled("InputLEFC"));

        // After CNFS then LEFS, CNFS is cleared, LEFC is ticked and both CNFC and LEFC are
        // disabled, so the two S boxes exclude each other and LEFS fixes the C choice.
        clicks(session, "InputCNFS", "InputLEFS");
        assertFalse(state("InputCNFS"));
        assertTrue(state("InputLEFC"));
        assertFalse(enabled("InputCNFC") || enabled("InputLEFC"));

        // The select-all boxes tick every row and its CNFS, which enables CNFC as a manual tick
        // would; three rows are checked as a sample.
        clicks(session, "_cbAll", "_cbAllCNFS");
        for (String row : new String[] { "Context", "Input", "Validation" })
            assertTrue(row, state(row) && state(row + "CNFS") && enabled(row + "CNFC"));

        // Unticking a row clears and disables its option boxes and clears both select-all boxes,
        // since not every row is ticked any more.
        clicks(session, "Input");
        assertFalse(state("InputCNFS") || state("InputLEFS") || enabled("InputCNFS") || enabled("InputLEFC"));
        assertFalse(state("_cbAll") || state("_cbAllCNFS"));
    }

    @Test
    public void refreshShowsTheCountAndSizeOfTheTickedContent() throws Exception {
        DataObject sim = openOnSimulation();
        document(session, sim, 1, "", "a.txt", new byte[1024]);
        document(session, sim, 1, "x", "b.txt", new byte[512]);
        document(session, sim, 3, "", "c.dat", new byte[3 << 20]);

        // Two Input files of 1024 and 512 bytes give 1536 bytes, shown as 1.5 Kb; the Output file
        // is left out while Output is unticked.
        clicks(session, "Input", "InputCNFS", "InputCNFC", "Refresh");
        assertEquals("2", widget(session, "_NumFilesValue").getTitle());
        assertEquals("1.5 Kb", widget(session, "_TotalFileSizeValue").getTitle());

        // Ticking Output adds the 3 << 20 = 3145728-byte file: 3147264 bytes in all, shown rounded
        // as 3 Mb.
        clicks(session, "Output", "OutputLEFS", "Refresh");
        assertEquals("3", widget(session, "_NumFilesValue").getTitle());
        assertEquals("3 Mb", widget(session, "_TotalFileSizeValue").getTitle());
    }

    @Test
    public void cancelClosesTheDialogAndANonSimulationClosesItAtOnce() throws Exception {
        DataObject sim = openOnSimulation();
        session.getDialog().cancel();
        assertNull(session.getDialog());

        // A revision instead of a simulation closes the dialog at once and copies nothing.
        run(session, "simcreatespecial", document(session, sim, 1, "", "a.txt", bytes("alpha")));
        assertNull(session.getDialog());
        assertEquals(1, simulations(session).size());
    }
}
