/*
 * Runs the client command "SOCreateTestSimCmd" with the session's logon token, pushes its messages
 * to the session and, when it succeeds, announces the returned object as updated. The status
 * message reflects the boolean result in both cases, and the trace opened first is closed in
 * finally on every exit, including an exception thrown by the command.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simcreatetest;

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
 * Cette classe permet de déclencher la création de test associé à la
 * simulation
 * </p>
 * <b>
 * LCAJSimMgmt.Commands.simcreatetest "AlL" LCAJSimMgmt
 * "Simulation.simcreatetest" "simcreatetest.html"
 * "" "PPRAB_LCAJSimMgmt_CMDDESC" "$(LCAJIMGDIR)/../resources/ColdIcon/Simulation_LinkTest.png" "$(LCAJIMGDIR)/../resources/HotIcon/Simulation_LinkTest.png" "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL" "false" "0"
 * </b>
 * 
 */
public class Simulation extends LCABaseCommand {

	/**
	 * <i>TRACE_NAME</i> nom de la trace
	 */
	private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simcreatetest";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dassault_systemes.pprnblcabase.command.LCABaseCommand#execute(com
	 * .dassault_systemes.catjsystem.CATSession)
	 */
	@Override
	public void execute(CATSession session) {
		
	
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "Simulation.simcreatetest::execute");
		try {
			// No parameter is set before execute, so the command gets only the logon token and no
			// selected object.
			ENOVIClientCommand command = ENOVCommandFactory.createClientCommand("SOCreateTestSimCmd", getLogonToken(session));
			
			boolean result = command.execute();
			// Messages are pushed whatever the result, so they reach the session before the status
			// is shown.
			MessageStack.pushMessages(command, session);
			
			trace.println("SimulationDuplicateCmd result = " + result );
			
			if ( result)
			{
				// The "object" result is read only when execute returned true; on false nothing is
				// fetched or notified.
				ENOVIDataObject object = command.getObjectResult("object");
				
				raiseObjectUpdatedNotification(session, object);
			}
			
			showStatusMessage(session, result);
		} finally {
			trace.endMethod();
		}
	}

}
