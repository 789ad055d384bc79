package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simexportspecial;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;

/**
 * Lance la commande d export de simulation avec la vue spéciale au lieu de
 * lancer l export standard.
 * 
 * <p>
 * <b> LCAJSimMgmt.Commands.simExport "AlL" LCAJSimMgmt "Simulation.simExport"
 * "simcreate.html" "" "PPRAB_LCAJSimMgmt_CMDDESC" "" "$(LCAJIMGDIR)/icons/222JMDCreate16.png" "$(LCAJIMGDIR)/icons/222JMDCreate24.png" "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL" "false" "0" </b>
 * </p>
 * 
 */
public class Simulation extends LCABaseCommand {

	/**
	 * <i>TRACE_NAME</i> nom de la trace.
	 */
	private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simExport";
	/**
	 * <i>_simName</i> designent le nom de la simulation.
	 */
	private String _simName = null;

	/*
	 * (non-Javadoc)
	 * 
	 * 
	 * @see com.dassault_systemes.pprnblcabase.command.LCABaseCommand#execute(com.dassault_systemes.catjsystem.CATSession)
	 */
	@Override
	public void execute(CATSession session) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "Simulation.simExport::execute");
		// The dialog receives "LCACommandObject;UUID=<uuid>", with no trailing ';', unlike the
		// "SIM_UUID=<uuid>;" form used for special creation.
		try {
			// recupere les objets selectionnes associes a la commande
			ENOVIDataObject[] objects = getObjects(session);

			// si on selectionne rien ou plusieurs objets
			if (objects == null || objects.length != 1) {
				// A single test rejects both an empty selection and several selected objects,
				// since exactly one simulation is exported.
				trace.println("No (or too many) objects");
				return;
			}

			// ouvre la vue
			String params = "LCACommandObject;" + "UUID=" + objects[0].getObjectUUID();

			// ouvre le dialogue d'export special
			this.stackSingleObjectDialog(session, "simulationExportSpecial", params, false);

		} catch (Exception e) {
			// the failure is traced and shown in the status
			trace.printError(e);
			showStatusMessage(session, false);
		} finally {
			trace.endMethod();
		}
	}
}
