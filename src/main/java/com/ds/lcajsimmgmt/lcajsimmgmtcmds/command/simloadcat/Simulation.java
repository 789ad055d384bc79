/*
 * Sends the single selected object to the client command "LoadSOCategoriesCmd" under the key
 * "object", runs it, pushes its messages to the session and, on success, announces the object
 * returned under that same key as updated. An empty, null or multiple selection only writes a
 * trace line and returns before any command is created. The trace opened first is closed in
 * finally, so these early returns also end it.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simloadcat;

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
 * Classe permettant de charger la liste des catégories autorisés
 * </p>
 * <b>
 * LCAJSimMgmt.Commands.simLoadCat "Simulation" LCAJSimMgmt
 * "Simulation.simLoadCat" "simcreate.html" "PPRAB_LCAJSimMgmt_CMDDESC"
 * "$(LCAJIMGDIR)/../resources/ColdIcon/Simulation_LoadCat.png" "$(LCAJIMGDIR)/../resources/HotIcon/Simulation_LoadCat.png"
 * "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL"
 * "false" "0" </b>
 */
public class Simulation extends LCABaseCommand {
	/**
	 * <i>TRACE_NAME</i> nom de la trace
	 */
	private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simloadcat";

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
				"Simulation.simloadcat::execute");
		try {
			ENOVIDataObject[] objects = getObjects(session);

			// With two selected objects, length 2 skips this branch and returns in the next one.
			if (objects == null || objects.length == 0) {
				trace.println("No objects");
				return;
			} else if (objects.length > 1) {
				trace.println("More than one object is selected");
				return;
			}

			ENOVIClientCommand command = ENOVCommandFactory.createClientCommand(
					"LoadSOCategoriesCmd", getLogonToken(session));

			
			trace.println("objects[0] " + objects[0]);
			command.setParameter("object", objects[0], false);
			
			boolean result = command.execute();
			MessageStack.pushMessages(command, session);
			
			trace.println("LoadSOCategoriesCmd result = " + result);
			
			if (result  ) {
				               
				// The result is read back under the same "object" key used for the parameter, and
				// the status is shown before the update notification.
				ENOVIDataObject object = command.getObjectResult("object");

				showStatusMessage(session, true);
				raiseObjectUpdatedNotification(session, object);
				
				
			} else {
				// On failure only the false status is shown; no object is read and no notification
				// is raised.
				showStatusMessage(session, false);
			}
		} finally {
			trace.endMethod();
		}

	}

}
