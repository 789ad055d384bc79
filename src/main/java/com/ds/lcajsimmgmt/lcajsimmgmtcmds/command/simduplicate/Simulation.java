package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simduplicate;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

/**
 * <p>
 * Cette classe permet de creer le doublon d'une simulation
 * </p>
 * <B>
 * LCAJSimMgmt.Commands.simDuplicate "Simulation" LCAJSimMgmt
 * "Simulation.simSduplicate" "simcreate.html"
 * "<id||sp||rdo>" "PPRAB_LCAJSimMgmt_CMDDESC" "$(LCAJIMGDIR)/../resources/ColdIcon/Simulation_Duplicate.png" "$(LCAJIMGDIR)/../resources/HotIcon/Simulation_Duplicate.png" "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL" "false" "0"
 * </b>
 * 
 */
public class Simulation extends LCABaseCommand {

	/**
	 * <i>TRACE_NAME</i> nom de la trace
	 */
	private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simduplicate";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dassault_systemes.pprnblcabase.command.LCABaseCommand#execute(com
	 * .dassault_systemes.catjsystem.CATSession)
	 */
	@Override
	public void execute(CATSession session) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"Simulation.simduplicate::execute");
		try {
			// Exactly one selected simulation is required. None or several ends the command with
			// only a trace line.
			ENOVIDataObject[] objects = getObjects(session);

			if (objects == null || objects.length == 0) {
				trace.println("No objects");
				return;
			} else if (objects.length > 1) {
				trace.println("More than one object is selected");
				return;
			}

			ENOVIClientCommand command = ENOVCommandFactory.createClientCommand(
					"SOCreateSpecialCmd", getLogonToken(session));

			
			trace.println("objects[0] " + objects[0]);
			// The single selection is passed under the key "object".
			command.setParameter("object", objects[0], false);
			
			boolean result = command.execute();
			// Messages are pushed before the result is checked, so a failed duplication still
			// reports its server messages.
			MessageStack.pushMessages(command, session);
			
			trace.println("SimulationDuplicateCmd result = " + result);
			
			if (result  ) {   
				// The result is read under the same key "object" as the input. Its UUID opens the
				// identity card below.
				ENOVIDataObject object = command.getObjectResult("object");

				showStatusMessage(session, true);
				raiseObjectUpdatedNotification(session, object);
				
				// ouvre la fiche d'identite de la simulation creee
				stackDialog(session, "lcaIDCardOpen", object.getObjectUUID(), false);
				
			} else {
				// On failure no notification or dialog follows, only the failed status.
				showStatusMessage(session, false);
			}
		} finally {
			// Ending the trace here also covers the two early returns above.
			trace.endMethod();
		}

	}

	/**
	 * Permet de renvoyer le type de l'object en fonction de la commande
	 * associee (DocumentDuplicate => Document)
	 * 
	 * @return le nom de l'object
	 */
	protected String getObjectType() {
		// The cast requires the "Type" parameter to hold a String; any other type throws
		// ClassCastException.
		return (String) (getParameter("Type"));
	}

}
