/*
 * Drives the three commands through Host.run on a fresh CATSession and checks what they leave
 * behind: the simulations listed by Host.simulations, their categories and placed documents, the
 * status flag, and the notifications, messages and host dialogs the session records. The later
 * tests build their fixtures with these same commands through Host.simulation and Host.document,
 * so a break in simcreatetest or simloadcat fails them too.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds;

import static com.ds.lcajsimmgmt.lcajsimmgmtcmds.Host.*;
import static org.junit.Assert.*;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The commands that need no dialog: simcreatetest, simloadcat and simduplicate. */
public class CommandsTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with its own empty
     * session and store.
     */
    private final CATSession session = new CATSession();

    @Test
    public void createTestMakesANewSimulationEachRun() throws Exception {
        run(session, "simcreatetest");
        run(session, "simcreatetest");

        List<DataObject> sims = simulations(session);
        assertEquals(2, sims.size());
        // Different V_ID values show that the second run made a second simulation rather than
        // returning the first.
        assertNotEquals(sims.get(0).getAttrString("V_ID"), sims.get(1).getAttrString("V_ID"));
        assertEquals(Arrays.asList("updated " + sims.get(0).getObjectUUID(), "updated " + sims.get(1).getObjectUUID()), session.notifications);
        assertEquals(Boolean.TRUE, session.getStatus());
    }

    @Test
    public void loadCategoriesNeedsExactlyOneSelectedSimulation() throws Exception {
        run(session, "simcreatetest");
        run(session, "simcreatetest");
        DataObject first = simulations(session).get(0);
        DataObject second = simulations(session).get(1);
        // Reset to false so that the FALSE check below proves neither rejected run set the status.
        session.setStatus(false);

        run(session, "simloadcat");
        // No selection and two selected simulations are both refused, and neither simulation gets
        // its categories.
        run(session, "simloadcat", first, second);
        assertTrue(first.categories.isEmpty());
        assertTrue(second.categories.isEmpty());
        assertEquals(Boolean.FALSE, session.getStatus());

        run(session, "simloadcat", first);
        // Only the one selected simulation gets the six category numbers, in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), first.categories);
        assertTrue(second.categories.isEmpty());
        assertEquals(Boolean.TRUE, session.getStatus());
    }

    @Test
    public void duplicateCopiesTheDocumentsAndOpensTheIdentityCard() throws Exception {
        DataObject sim = simulation(session);
        DataObject input = document(session, sim, 1, "", "a.txt", bytes("alpha"));
        DataObject output = document(session, sim, 3, "x/y", "b.dat", bytes("beta"));

        run(session, "simduplicate", sim);

        DataObject copy = simulations(session).get(1);
        assertNotEquals(sim.getAttrString("V_ID"), copy.getAttrString("V_ID"));
        assertEquals(2, copy.documents.size());
        DataObject.Placed a = copy.documents.get(0);
        DataObject.Placed b = copy.documents.get(1);
        // Category, sub-path and name of each placement carry over to the copy, in the same order.
        assertEquals(Arrays.asList(1, "", "a.txt"), Arrays.asList(a.category, a.path, a.revision.getAttrString("V_name")));
        assertEquals(Arrays.asList(3, "x/y", "b.dat"), Arrays.asList(b.category, b.path, b.revision.getAttrString("V_name")));
        // New V_ID values mean the copy got new revisions, while the vault bytes checked below
        // stay equal.
        assertNotEquals(input.getAttrString("V_ID"), a.revision.getAttrString("V_ID"));
        assertNotEquals(output.getAttrString("V_ID"), b.revision.getAttrString("V_ID"));
        assertEquals("alpha", text(file(session, a.revision)));
        assertEquals("beta", text(file(session, b.revision)));
        assertEquals(Arrays.asList("lcaIDCardOpen " + copy.getObjectUUID()), session.hostDialogs);
        assertEquals(Boolean.TRUE, session.getStatus());
    }

    @Test
    public void duplicateOfAnObjectThatIsNotASimulationFails() throws Exception {
        DataObject sim = simulation(session);
        DataObject revision = document(session, sim, 1, "", "a.txt", bytes("alpha"));

        run(session, "simduplicate", revision);

        assertEquals(Boolean.FALSE, session.getStatus());
        assertTrue(session.hostDialogs.isEmpty());
        // A revision as the selection makes no second simulation and leaves at least one message.
        assertEquals(1, simulations(session).size());
        assertFalse(session.messages.isEmpty());
    }
}
