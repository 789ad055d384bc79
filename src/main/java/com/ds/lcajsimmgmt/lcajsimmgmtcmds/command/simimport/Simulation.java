package com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.simimport;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;

/**
 * Cette  classe permet de lancer la commande d'import de simulation avec son écran graphique 
 * dédié 
 * 
 * <p>
 * <b> 
 * LCAJSimMgmt.Commands.simImportSpecial "AlL" LCAJSimMgmt "Simulation.simImportSpecial" 
 * "simImport.html" "" "PPRAB_LCAJSimMgmt_CMDDESC" "" "$(LCAJIMGDIR)/icons/222JMDCreate16.png" 
 * "$(LCAJIMGDIR)/icons/222JMDCreate24.png" "DisabledIcon" "PPRAB_LCAJSimMgmt_CMDTOOLTIP" "PPRAB_LCAJSimMgmt_CMDLABEL" "false" "0" </b>
 * </p>
 *  
 */
public class Simulation extends LCABaseCommand {
	
	/**
	 * <i>TRACE_NAME</i> nom de la trace 
	 */
	private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.Simulation.simImportSpecial";
	


	/* 
	 * (non-Javadoc)
	 * @see com.dassault_systemes.pprnblcabase.command.LCABaseCommand#execute(com.dassault_systemes.catjsystem.CATSession)
	 */
	@Override
	public void execute(CATSession session) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "Simulation.simImport::execute");
		
		// recupere les objets selectionnes associes a la commande
		ENOVIDataObject[] objects = getObjects(session);
		
		//si on selectionne rien 
		if (objects == null || objects.length == 0 ) {
			// Only a null or empty selection stops the command. With several selected objects,
			// only the first one's UUID is passed to the import dialog as
			// "LCACommandObject;UUID=<uuid>".
			trace.endMethod();
			return;
		}
		
		// ouvre la vue 
		String params = "LCACommandObject;"+ "UUID=" + objects[0].getObjectUUID();
		
		
		// ouvre le dialogue d'import
		this.stackSingleObjectDialog(session, "simulationImport",params, false);
		trace.endMethod();
	}

}
