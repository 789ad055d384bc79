package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simcreatespecial;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;

/**
 * <p>
 * Cette classe permet de lancer la commande de création d'un objet simulation
 * Special
 * </p>
 * <b>
 * LCAJSimMgmt.Commands.simcreateSpecial "AlL" LCAJSimMgmt
 * "Simulation.simcreateSpecial" "simcreateSpecial.html"
 * "" "PPRAB_LCAJSimMgmt_CMDDESC" "$(LCAJIMGDIR)/../resources/ColdIcon/Simulation_Special.png" "$(LCAJIMGDIR)/../resources/HotIcon/Simulation_Special.png" "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL" "false" "0" </b>
 */
public class Simulation extends LCABaseCommand {
        /**
         * <i>TRACE_NAME</i> nom de la trace
         */
        private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simcreatespecial";

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.dassault_systemes.pprnblcabase.command.LCABaseCommand#execute(com
         * .dassault_systemes.catjsystem.CATSession)
         */
        @Override
        public void execute(CATSession session) {
                // The trace opened here is closed in the finally block, so the early returns below
                // still end it.
                WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
                                "Simulation.simcreatespecial::execute");
                try {
                        // recupere les objects selectionner associe a la commande
                        ENOVIDataObject[] objects = getObjects(session);

                        // si rien n'est selectionne
                        if (objects == null || objects.length == 0) {
                                // With no selection the command stops here and no dialog opens.
                                trace.println("No objects");
                                return;
                        }
                        // si on selectionne plus d'un object
                        else if (objects.length > 1) {
                                // Several selected objects are rejected rather than using the
                                // first, because the dialog works on exactly one simulation.
                                trace.println("More than one object is selected");
                                return;
                        }

                        // ouvre la vue
                        String parameters = "SIM_UUID" + "=" + objects[0].getObjectUUID()
                                        + ";";
                        // The dialog receives "SIM_UUID=<uuid>;". The asterisks in the trace make
                        // stray blanks around the UUID visible.
                        trace.println("SIM_UUID *" + objects[0].getObjectUUID() + "*");

                        // ouvre le dialogue de creation speciale
                        this.stackSingleObjectDialog(session, "simulationCreateSpecial", parameters,
                                        false);
                } finally {
                        trace.endMethod();
                }
        }
}
