/*
 * Runs a dialog that takes an existing Simulation object, lets the user choose per category how
 * folder structure and folder content are handled, and then runs a server command that returns a
 * new object. onCreate loads the source simulation and an optional parent folder from dialog
 * parameters and shows the simulation's ID, name and description. OnFrame3Create fetches the
 * category list and builds one row of five checkboxes per category, and the state-change handlers
 * keep those rows and the column master checkboxes consistent. getSelection turns the checkbox
 * state into two int arrays, one value per category, which OnRefreshActivated sends to get a file
 * count and size and onOK sends to SOCreateSpecialCmd. Both of those methods need OnFrame3Create
 * to have built the arrays first.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.controller;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjdialog.GC;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.text.DecimalFormat;

/**
 * Dialog controller whose methods are reached as dialog callbacks; state is shared through the
 * fields below rather than passed between calls.
 */
public class SimulationCreateSpecialController extends LCABaseDialogController {

	/**
	 * Every method opens a trace context under this name with startMethod and closes it with
	 * endMethod.
	 */
	private static final String		TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.SimulationCreateSpecialController";

	/**
	 * Column identifiers that tell getIndex which checkbox array to search; as switch labels they
	 * only need to be distinct, and their order differs from the on-screen column order.
	 */
	private final int				LC   = 0;
	private final int				LEFS = 1;
	private final int				CNFS = 2;
	private final int				LEFC = 3;
	private final int				CNFC = 4;

	/**
	 * Per-category codes written into the two selection arrays and sent to the server commands.
	 */
	private final int				NoCopy = 0;
	private final int				CreateNew = 1;
	private final int				LinkToExisting = 2;

	/**
	 * Source object set in onCreate; when it is null or not of type "Simulation" the dialog is
	 * closed before any label is filled.
	 */
	private ENOVIDataObject			_simObject = null;
	/**
	 * Optional parent folder; it stays null when FLD_UUID is absent or its lookup returns nothing,
	 * and then onOK sends no iParentFolder parameter.
	 */
	private ENOVIDataObject			_fldObject = null;

	/**
	 * Parallel results of SOGetAllCategoriesAndTypeCmd: the type array's length bounds the loops
	 * in getSelection and traceSelection, while the name array's length sizes the checkbox rows.
	 */
	private int[]					_allCatType = null;
	private String[]				_allCatName = null;

	/**
	 * One code per category, at the same index as that category's checkbox row; these stay null
	 * unless OnFrame3Create receives at least one category name.
	 */
	private	int[]					_FolderStructureByCategory = null;
	private	int[]					_FolderContentByCategory = null;


	public CATLabel _SrcObjIdValue;
	public CATLabel _SrcObjNameValue;
	public CATLabel _SrcObjDescValue;

	public CATTextField _TgtNameValue;

	/**
	 * Filled only by OnRefreshActivated after a successful size query.
	 */
	public CATLabel _NumFilesValue;
	public CATLabel _TotalFileSizeValue;

	/**
	 * Read by onOK only after the create command succeeds.
	 */
	public CATCheckBox _cbOpenRelNav;
	public CATCheckBox _cbOpenPropPage;

	public CATDialogBox _dialogBox;
	public CATFrame _Frame3;
	/**
	 * Master checkbox for every category row, followed by one master per column.
	 */
	public CATCheckBox _cbAll;
	public CATCheckBox _cbAllCNFS;
	public CATCheckBox _cbAllLEFS;
	public CATCheckBox _cbAllCNFC;
	public CATCheckBox _cbAllLEFC;
	/**
	 * Row i of these five arrays belongs to category i; they start empty so the loops in the
	 * master handlers do nothing until rows are built.
	 */
	public CATCheckBox _cbCategory[] = new CATCheckBox[0];
	public CATCheckBox _cbCategoryCNFS[] = new CATCheckBox[0];
	public CATCheckBox _cbCategoryLEFS[] = new CATCheckBox[0];
	public CATCheckBox _cbCategoryCNFC[] = new CATCheckBox[0];
	public CATCheckBox _cbCategoryLEFC[] = new CATCheckBox[0];

	/**
	 * Only opens and closes a trace context; all setup happens in onCreate and OnFrame3Create.
	 */
	public SimulationCreateSpecialController() {

		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::SimulationCreateSpecialController");

		pContext.endMethod();
	}


	/**
	 * Reads the SIM_UUID and FLD_UUID dialog parameters, resolves them to data objects with read
	 * access, and shows the source attributes in the three labels.
	 */
	public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCreate");

		//
		// Init LCAInfraCmds Controller
		//
		init(iDialog, iNotification, iData);
        super.onCreate(iDialog, iNotification, iData);


        // The simulation UUID is required; a lookup that fails or yields another object type
        // closes the dialog at the next check.
        String lSimUuid = (String) getParameter("SIM_UUID");
        pContext.println("SIM_UUID *" + lSimUuid + "*");
        _simObject = LCAJDialogUtils.getDataObject(_dialog.getSession(), lSimUuid, ENOVTypeMask.READ_MASK);
        pContext.println("_simObject *" + _simObject + "*");

        // The null test comes first so getObjectType is never called on a null object; compareTo
        // requires the type to equal "Simulation" exactly.
        if(_simObject==null || _simObject.getObjectType().compareTo("Simulation")!=0) {
        	pContext.println("No sim object");
            // unstack closes this dialog, and the early return leaves the source labels untouched.
            unstack();
            return;
        }

        String lFldUuid = (String) getParameter("FLD_UUID");
        pContext.println("FLD_UUID *" + lFldUuid + "*");
        // The folder is optional: a null parameter skips the lookup, and a failed lookup is only
        // traced.
        if (lFldUuid != null) {
        	_fldObject = LCAJDialogUtils.getDataObject(_dialog.getSession(), lFldUuid, ENOVTypeMask.READ_MASK);
        	pContext.println("_fldObject *" + _fldObject + "*");
        	if (_fldObject == null) {
            	pContext.println("No fld object");
        	}
        }
        else
        	_fldObject = null;



		String			lID;
	    String			lSimName;
	    String			lSimDesc;

        lID = _simObject.getAttrString("V_ID");
        lSimName = _simObject.getAttrString("V_name");
        lSimDesc = _simObject.getAttrString("V_description");
        pContext.println("lID =" + lID);
        pContext.println("lSimName =" + lSimName);
        pContext.println("lSimDesc =" + lSimDesc);

		// A null attribute is shown as a single space rather than left empty.
		if (lID != null) {
			_SrcObjIdValue.setTitle(lID);
		} else {
			_SrcObjIdValue.setTitle(" ");
		}
		if (lSimName != null) {
			_SrcObjNameValue.setTitle(lSimName);
		} else {
			_SrcObjNameValue.setTitle(" ");
		}
		if (lSimDesc != null) {
			_SrcObjDescValue.setTitle(lSimDesc);
		} else {
			_SrcObjDescValue.setTitle(" ");
		}

		pContext.endMethod();
	}


	/**
	 * Builds SOCreateSpecialCmd from the source object, the current per-category selection, the
	 * optional new name and the optional parent folder, then executes it.
	 */
	public void onOK(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onOK");

		pContext.println("iDialog = " + iDialog);
		pContext.println("iNotification = " + iNotification);
		pContext.println("iData = " + iData);

		try
		{
			// Execute SOCreateSpecialCmd
			ENOVIClientCommand pCmd = ENOVCommandFactory.createClientCommand("SOCreateSpecialCmd", getLogonToken());
			pContext.println("_simObject " + _simObject);
			pCmd.setParameter("object", _simObject, false);

		    // Refreshes both selection arrays from the checkboxes in place; it indexes arrays that
		    // OnFrame3Create allocates, so categories must have been loaded.
		    getSelection();
			// Trace Selection
			traceSelection();

			pCmd.setParameter("iFolderStructureByCategory", _FolderStructureByCategory);
			pCmd.setParameter("iFolderContentByCategory", _FolderContentByCategory);

			String lSimName = _TgtNameValue.getText();
			pContext.println("lSimName *" + lSimName + "*");
			// An empty or null name field means no iNewName parameter is sent.
			if (lSimName != null && lSimName.length() > 0)
				pCmd.setParameter("iNewName", lSimName);

			pContext.println("_fldObject " + _fldObject);
			if (_fldObject != null)
				pCmd.setParameter("iParentFolder",_fldObject);

			boolean lResult = pCmd.execute();
			// Messages produced by the command are pushed to the session whether it succeeded or
			// not.
			MessageStack.pushMessages(pCmd,_session);
			pContext.println("SimulationDuplicateCmd result = " + lResult);

			// On success the new object from the "object" result is announced, this dialog is
			// closed, and the two checkboxes decide whether the navigator and the property page
			// are opened for it.
			if(lResult)
			{
				// notify of object modification
				ENOVIDataObject oNewSimObject = pCmd.getObjectResult("object");
				raiseObjectUpdatedNotification(oNewSimObject);
				unstack();
				showStatusMessage(true);

				// Open Relationship Navigator
				if(_cbOpenRelNav.getState())
				{
					addToRelationshipNavigator(oNewSimObject);
				}

				// Open Property Page
				if(_cbOpenPropPage.getState())
				{
					// stack opens the "lcaIDCardOpen" dialog, passing the new object's UUID.
					stack("lcaIDCardOpen", oNewSimObject.getObjectUUID());
				}
			}
			else
			{
				MessageStack.pushMessages(pCmd,_session);
				// On failure the dialog is not unstacked, so the user can change the selection and
				// press OK again.
				showStatusMessage(false);
			}
		}
		finally
		{
			pContext.endMethod();
		}
	}


	/**
	 * Closes the dialog without running any command.
	 */
	public void onCancel(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCancel");
		try
		{
			pContext.println("iDialog = " + iDialog);
			pContext.println("iNotification = " + iNotification);
			pContext.println("iData = " + iData);

			unstack();
		}
		finally
		{
			pContext.endMethod();
		}
	}

	/**
	 * Fetches all categories and builds one checkbox row per category inside _Frame3, then wires
	 * each checkbox to its row handler.
	 */
	public void OnFrame3Create(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::OnFrame3Create");
		try {
			// The logon token is taken from the calling dialog's session.
			ENOVIClientCommand clientCmd = ENOVCommandFactory.createClientCommand("SOGetAllCategoriesAndTypeCmd", LCAJDialogUtils.getLogonToken(iDialog.getSession()));
			boolean success = clientCmd.execute();
			// A failed command or any exception closes the dialog; no rows are built, so the
			// checkbox arrays stay empty and the selection arrays stay null.
			if (!success) {
				pContext.println("Can't get list of categories.");
				unstack();
				return;
			}
			pContext.println("We have a list of cat");
			_allCatType = clientCmd.getIntegerResults("catType");
			_allCatName = clientCmd.getStringResults("catName");
			for (int i=0; i<_allCatType.length; i++) {
				pContext.println("cat type:" + _allCatType[i]);
			}
			for (int i=0; i<_allCatName.length; i++) {
				pContext.println("cat name:" + _allCatName[i]);
			}
		} catch (Exception e) {
			pContext.println("Can't get list of categories.");
			unstack();
			return;
		}

		// _allCatType sizes the selection arrays and _allCatName sizes the checkbox rows, so the
		// two results are expected to have the same length. With no categories, no rows and no
		// selection arrays are built, and the checkbox arrays stay empty.
		if (_allCatName.length>0) {

			// New int arrays are zero-filled, so every category starts as NoCopy until
			// getSelection runs.
			_FolderStructureByCategory	= new int[_allCatType.length];
			_FolderContentByCategory	= new int[_allCatType.length];

			_cbCategory		= new CATCheckBox[_allCatName.length];
			_cbCategoryLEFS	= new CATCheckBox[_allCatName.length];
			_cbCategoryCNFS	= new CATCheckBox[_allCatName.length];
			_cbCategoryLEFC	= new CATCheckBox[_allCatName.length];
			_cbCategoryCNFC	= new CATCheckBox[_allCatName.length];

			// Row i sits at second GC argument 3+i, so category 0 is at position 3 and category 2
			// at 5; the five boxes use first arguments 0, 2, 4, 6 and 8.
			for (int i=0; i<_allCatName.length; i++) {
				_cbCategory[i] = new CATCheckBox(_Frame3,_allCatName[i]);
				_Frame3.setConstraints(_cbCategory[i], new GC(0,(3+i),1,1,1,4));
				_cbCategory[i].setTitle(_allCatName[i]);
				_cbCategory[i].setEnable(true);
				_cbCategory[i].setState(false);

				// Only the category box carries the category name as a title; the four column
				// boxes get a blank title, start unchecked and disabled, and become enabled only
				// when their category box is checked.
				_cbCategoryCNFS[i] = new CATCheckBox(_Frame3,_allCatName[i] + "CNFS");
				_Frame3.setConstraints(_cbCategoryCNFS[i], new GC(2,(3+i),1,1,0,4));
				_cbCategoryCNFS[i].setTitle(" ");
				_cbCategoryCNFS[i].setEnable(false);
				_cbCategoryCNFS[i].setState(false);

				_cbCategoryLEFS[i] = new CATCheckBox(_Frame3,_allCatName[i] + "LEFS");
				_Frame3.setConstraints(_cbCategoryLEFS[i], new GC(4,(3+i),1,1,0,4));
				_cbCategoryLEFS[i].setTitle(" ");
				_cbCategoryLEFS[i].setEnable(false);
				_cbCategoryLEFS[i].setState(false);

				_cbCategoryCNFC[i] = new CATCheckBox(_Frame3,_allCatName[i] + "CNFC");
				_Frame3.setConstraints(_cbCategoryCNFC[i], new GC(6,(3+i),1,1,0,4));
				_cbCategoryCNFC[i].setTitle(" ");
				_cbCategoryCNFC[i].setEnable(false);
				_cbCategoryCNFC[i].setState(false);

				_cbCategoryLEFC[i] = new CATCheckBox(_Frame3,_allCatName[i] + "LEFC");
				_Frame3.setConstraints(_cbCategoryLEFC[i], new GC(8,(3+i),1,1,0,4));
				_cbCategoryLEFC[i].setTitle(" ");
				_cbCategoryLEFC[i].setEnable(false);
				_cbCategoryLEFC[i].setState(false);

				// All callbacks pass null data, so each handler finds its row by comparing the
				// sending widget against the arrays in getIndex.
				_cbCategory[i].addCallback(_cbCategory[i].getStateChangedNotification(),this,"onCBCategoryChanged", null);
				_cbCategoryCNFS[i].addCallback(_cbCategoryCNFS[i].getStateChangedNotification(),this,"onCBCategoryCNFSChanged", null);
				_cbCategoryLEFS[i].addCallback(_cbCategoryLEFS[i].getStateChangedNotification(),this,"onCBCategoryLEFSChanged", null);
				_cbCategoryCNFC[i].addCallback(_cbCategoryCNFC[i].getStateChangedNotification(),this,"onCBCategoryCNFCChanged", null);
				_cbCategoryLEFC[i].addCallback(_cbCategoryLEFC[i].getStateChangedNotification(),this,"onCBCategoryLEFCChanged", null);
			}

		}
		pContext.endMethod();
	}

	/**
	 * Sends the current selection to SOGetFileSizeCmd and shows the returned file count and total
	 * size.
	 */
	public void OnRefreshActivated(CATDialog iDialog, CATNotification iNotification, Object iData) {

		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::OnRefreshActivated");
		try {
			// Execute SOGetFileSizeCmd
			ENOVIClientCommand pCmd = ENOVCommandFactory.createClientCommand("SOGetFileSizeCmd", getLogonToken());
			pContext.println("_simObject " + _simObject);
			pCmd.setParameter("object", _simObject, false);

		    // Uses the same selection path as onOK, so the size shown matches what OK would send
		    // if the checkboxes are unchanged.
		    getSelection();
			// Trace Selection
			traceSelection();

			pCmd.setParameter("iFolderStructureByCategory", _FolderStructureByCategory);
			pCmd.setParameter("iFolderContentByCategory", _FolderContentByCategory);

			boolean lResult = pCmd.execute();
			MessageStack.pushMessages(pCmd,_session);
			pContext.println("SimulationDuplicateCmd result = " + lResult);

			if(lResult)
			{
				Integer oNbFiles = pCmd.getIntegerResult("oNbFiles");
				_NumFilesValue.setTitle(oNbFiles.toString());

				// At most two fraction digits, with the default locale's grouping and decimal
				// symbols.
				DecimalFormat decimalFormat = new DecimalFormat();
				decimalFormat.setMaximumFractionDigits(2);
				pContext.println("decimalFormat.toPattern()  = *" + decimalFormat.toPattern() + "*");
				pContext.println("decimalFormat.toLocalizedPattern()  = *" + decimalFormat.toLocalizedPattern() + "*");

				double x = 999.999999999;
				System.out.println(x + " " + decimalFormat.toPattern() + " " + decimalFormat.format(x));

				// The total is treated as a byte count and scaled by powers of 1024: 512 gives
				// "0.5 Kb", 1,572,864 is at least 2^20 and below 2^30 so it gives "1.5 Mb", and
				// anything from 2^30 upward is shown in Gb.
				Double oFileSize = pCmd.getDoubleResult("oTotalSize");
				if (oFileSize < Math.pow(2.0,20.0)) {
					_TotalFileSizeValue.setTitle( decimalFormat.format(oFileSize/Math.pow(2.0,10.0)) + " Kb");
				} else if (oFileSize < Math.pow(2.0,30.0)) {
					_TotalFileSizeValue.setTitle( decimalFormat.format(oFileSize/Math.pow(2.0,20.0)) + " Mb");
				} else {
					_TotalFileSizeValue.setTitle( decimalFormat.format(oFileSize/Math.pow(2.0,30.0)) + " Gb");
				}

			}
			else
			{
				// On failure the count and size labels keep their previous values.
				showStatusMessage(false);
			}
		}
		finally
		{
			pContext.endMethod();
		}
	}


	/**
	 * The master toggles the four column masters' enabled state without changing their checks,
	 * sets every category box to its own state, then calls the row handler for each row.
	 */
	public void onCBAllChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBAllChanged");

		if(_cbAll.getState()) {
			_cbAllCNFS.setEnable(true);
			_cbAllLEFS.setEnable(true);
			_cbAllCNFC.setEnable(true);
			_cbAllLEFC.setEnable(true);
		} else {
			_cbAllCNFS.setEnable(false);
			_cbAllLEFS.setEnable(false);
			_cbAllCNFC.setEnable(false);
			_cbAllLEFC.setEnable(false);
		}

		if(_cbAll.getState()) {
			for (int i=0; i<_cbCategory.length; i++) {
				_cbCategory[i].setState(true);
			}
		} else {
			for (int i=0; i<_cbCategory.length; i++) {
				_cbCategory[i].setState(false);
			}
		}

		for (int i=0; i<_cbCategory.length; i++) {
			// Each category checkbox is passed as the dialog argument so getIndex can resolve its
			// row; the handler enables or clears that row's column boxes.
			onCBCategoryChanged(_cbCategory[i], null, null);
		}

		pContext.endMethod();
	}

	/**
	 * Checking this master unchecks the LEFS master, re-enables and clears both content masters,
	 * and checks the CNFS box in every row; unchecking clears them all.
	 */
	public void onCBAllCNFSChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBAllCNFSChanged");

		if(_cbAllCNFS.getState()) {
			_cbAllLEFS.setState(false);
			_cbAllCNFC.setEnable(true);
			_cbAllLEFC.setEnable(true);
			_cbAllCNFC.setState(false);
			_cbAllLEFC.setState(false);
			// Rows whose category is unchecked also get a checked CNFS box, but getSelection
			// reports NoCopy for such rows regardless.
			for (int i=0; i<_cbCategoryCNFS.length; i++) {
				_cbCategoryCNFS[i].setState(true);
			}
		} else {
			for (int i=0; i<_cbCategoryCNFS.length; i++) {
				_cbCategoryCNFS[i].setState(false);
			}
		}

		for (int i=0; i<_cbCategoryCNFS.length; i++) {
			// Running the row handler applies per-row exclusivity: each checked CNFS box clears
			// that row's LEFS box and both content boxes.
			onCBCategoryCNFSChanged(_cbCategoryCNFS[i], null, null);
		}

		pContext.endMethod();
	}

	/**
	 * Checking this master unchecks the CNFS master, disables both content masters, and leaves
	 * LEFC checked and CNFC unchecked; unchecking re-enables both content masters and clears them.
	 */
	public void onCBAllLEFSChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBAllLEFSChanged");

		if(_cbAllLEFS.getState()) {
			_cbAllCNFS.setState(false);
			_cbAllCNFC.setEnable(false);
			_cbAllLEFC.setEnable(false);
			_cbAllCNFC.setState(false);
			_cbAllLEFC.setState(true);
			for (int i=0; i<_cbCategoryLEFS.length; i++) {
				_cbCategoryLEFS[i].setState(true);
			}
		} else {
			_cbAllCNFC.setEnable(true);
			_cbAllLEFC.setEnable(true);
			_cbAllCNFC.setState(false);
			_cbAllLEFC.setState(false);
			for (int i=0; i<_cbCategoryLEFS.length; i++) {
				_cbCategoryLEFS[i].setState(false);
			}
		}

		for (int i=0; i<_cbCategoryLEFS.length; i++) {
			// Each row handler then forces that row's LEFC box on and disables both content boxes,
			// mirroring what the masters show.
			onCBCategoryLEFSChanged(_cbCategoryLEFS[i], null, null);
		}

		pContext.endMethod();
	}

	/**
	 * The CNFC and LEFC masters exclude each other: checking this one unchecks the LEFC master
	 * before every CNFC row box is set.
	 */
	public void onCBAllCNFCChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBAllCNFCChanged");

		if(_cbAllCNFC.getState()) {
			_cbAllLEFC.setState(false);
			for (int i=0; i<_cbCategoryCNFC.length; i++) {
				_cbCategoryCNFC[i].setState(true);
			}
		} else {
			for (int i=0; i<_cbCategoryCNFC.length; i++) {
				_cbCategoryCNFC[i].setState(false);
			}
		}

		for (int i=0; i<_cbCategoryCNFC.length; i++) {
			onCBCategoryCNFCChanged(_cbCategoryCNFC[i], null, null);
		}

		pContext.endMethod();
	}

	/**
	 * Mirror of the CNFC master handler with the roles of CNFC and LEFC swapped.
	 */
	public void onCBAllLEFCChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBAllLEFCChanged");

		if(_cbAllLEFC.getState()) {
			_cbAllCNFC.setState(false);
			for (int i=0; i<_cbCategoryLEFC.length; i++) {
				_cbCategoryLEFC[i].setState(true);
			}
		} else {
			for (int i=0; i<_cbCategoryLEFC.length; i++) {
				_cbCategoryLEFC[i].setState(false);
			}
		}

		for (int i=0; i<_cbCategoryLEFC.length; i++) {
			onCBCategoryLEFCChanged(_cbCategoryLEFC[i], null, null);
		}

		pContext.endMethod();
	}


	/**
	 * Checking a category only enables its four column boxes and keeps their states; unchecking
	 * clears and disables them.
	 */
	public void onCBCategoryChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBCategoryChanged");

		int i = getIndex(iDialog, LC);

		if(_cbCategory[i].getState()) {
			_cbCategoryCNFS[i].setEnable(true);
			_cbCategoryLEFS[i].setEnable(true);
			_cbCategoryCNFC[i].setEnable(true);
			_cbCategoryLEFC[i].setEnable(true);
		} else {
			_cbCategoryCNFS[i].setState(false);
			_cbCategoryLEFS[i].setState(false);
			_cbCategoryCNFC[i].setState(false);
			_cbCategoryLEFC[i].setState(false);
			_cbCategoryCNFS[i].setEnable(false);
			_cbCategoryLEFS[i].setEnable(false);
			_cbCategoryCNFC[i].setEnable(false);
			_cbCategoryLEFC[i].setEnable(false);
		}

		// An unchecked row means not every category is selected, so all five masters, including
		// _cbAll, are unchecked.
		if (!_cbCategory[i].getState()) {
			_cbAll.setState(false);
			_cbAllCNFS.setState(false);
			_cbAllLEFS.setState(false);
			_cbAllCNFC.setState(false);
			_cbAllLEFC.setState(false);
		}

		pContext.endMethod();
	}

	/**
	 * CNFS and LEFS exclude each other per row; checking CNFS clears the row's LEFS box and the
	 * LEFS master, and both content boxes are re-enabled and cleared.
	 */
	public void onCBCategoryCNFSChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBCategoryCNFSChanged");

		int i = getIndex(iDialog, CNFS);

		if(_cbCategoryCNFS[i].getState()) {
			_cbCategoryLEFS[i].setState(false);
			_cbAllLEFS.setState(false);
			_cbCategoryCNFC[i].setEnable(true);
			_cbCategoryLEFC[i].setEnable(true);
			_cbCategoryCNFC[i].setState(false);
			_cbCategoryLEFC[i].setState(false);
		} else {
			// Unchecking CNFS clears both content boxes but leaves them enabled, and clears the
			// CNFS master because not every row is checked.
			_cbCategoryCNFC[i].setState(false);
			_cbCategoryLEFC[i].setState(false);
			_cbAllCNFS.setState(false);
		}

		pContext.endMethod();
	}

	/**
	 * Checking LEFS forces LEFC on and disables both content boxes, so such a row reports
	 * LinkToExisting for both arrays in getSelection.
	 */
	public void onCBCategoryLEFSChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBCategoryLEFSChanged");

		int i = getIndex(iDialog, LEFS);

		if(_cbCategoryLEFS[i].getState()) {
			_cbCategoryCNFS[i].setState(false);
			_cbAllCNFS.setState(false);
			_cbCategoryCNFC[i].setEnable(false);
			_cbCategoryLEFC[i].setEnable(false);
			_cbCategoryCNFC[i].setState(false);
			_cbCategoryLEFC[i].setState(true);
		} else {
			// Unchecking LEFS re-enables and clears the row's content boxes and clears the LEFS
			// master.
			_cbCategoryCNFC[i].setEnable(true);
			_cbCategoryLEFC[i].setEnable(true);
			_cbCategoryLEFC[i].setState(false);
			_cbCategoryCNFC[i].setState(false);
			_cbAllLEFS.setState(false);
		}

		pContext.endMethod();
	}

	/**
	 * CNFC and LEFC exclude each other within a row; checking CNFC also unchecks the LEFC master,
	 * and unchecking CNFC clears the CNFC master.
	 */
	public void onCBCategoryCNFCChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBCategoryCNFCChanged");

		int i = getIndex(iDialog, CNFC);

		if(_cbCategoryCNFC[i].getState()) {
			_cbCategoryLEFC[i].setState(false);
			_cbAllLEFC.setState(false);
		} else {
			_cbAllCNFC.setState(false);
		}

		pContext.endMethod();
	}

	/**
	 * Mirror of the CNFC row handler with CNFC and LEFC swapped.
	 */
	public void onCBCategoryLEFCChanged(CATDialog iDialog, CATNotification iNotification, Object iData)
	{
		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::onCBCategoryLEFCChanged");

		int i = getIndex(iDialog, LEFC);

		if(_cbCategoryLEFC[i].getState()) {
			_cbCategoryCNFC[i].setState(false);
			_cbAllCNFC.setState(false);
		} else {
			_cbAllLEFC.setState(false);
		}

		pContext.endMethod();
	}


	/**
	 * Maps each row to two codes. CNFS is tested before LEFS and CNFC before LEFC; for example, a
	 * checked row with LEFS checked, which forces LEFC, yields structure 2 and content 2. An
	 * unchecked row yields 0 and 0 whatever its column boxes show.
	 */
	public void getSelection() {

		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::getSelection");

		// The loop runs over the type array but indexes the checkbox arrays, which are sized from
		// the name array.
		for (int i=0; i<_allCatType.length; i++) {
			if(_cbCategory[i].getState()) {
				if (_cbCategoryCNFS[i].getState())
					_FolderStructureByCategory[i] = CreateNew;
				else if (_cbCategoryLEFS[i].getState())
					_FolderStructureByCategory[i] = LinkToExisting;
				else
					_FolderStructureByCategory[i] = NoCopy;

				if (_cbCategoryCNFC[i].getState())
					_FolderContentByCategory[i] = CreateNew;
				else if (_cbCategoryLEFC[i].getState())
					_FolderContentByCategory[i] = LinkToExisting;
				else
					_FolderContentByCategory[i] = NoCopy;

			} else {
				_FolderStructureByCategory[i] = NoCopy;
				_FolderContentByCategory[i] = NoCopy;
			}
		}

		pContext.endMethod();
	}

	/**
	 * Applies the same decision rules as getSelection but only writes trace lines, and only when
	 * tracing is enabled; both column results are labelled with the CNFS and CNFC array names
	 * whichever box decided them.
	 */
	public void traceSelection() {

		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::traceSelection");

		if (pContext.isEnabled()) {
			for (int i=0; i<_allCatType.length; i++) {
				String msgCNFS;
				String msgCNFC;

				if(_cbCategory[i].getState()) {
					if (_cbCategoryCNFS[i].getState())
						msgCNFS = "_cbCategoryCNFS[" + i + "] = CreateNew";
					else if (_cbCategoryLEFS[i].getState())
						msgCNFS = "_cbCategoryCNFS[" + i + "] = LinkToExisting";
					else
						msgCNFS = "_cbCategoryCNFS[" + i + "] = NoCopy";

					if (_cbCategoryCNFC[i].getState())
						msgCNFC = "_cbCategoryCNFC[" + i + "] = CreateNew";
					else if (_cbCategoryLEFC[i].getState())
						msgCNFC = "_cbCategoryCNFC[" + i + "] = LinkToExisting";
					else
						msgCNFC = "_cbCategoryCNFC[" + i + "] = NoCopy";

				} else {
					msgCNFS = "_cbCategoryCNFS[" + i + "] = NoCopy";
					msgCNFC = "_cbCategoryCNFC[" + i + "] = NoCopy";
				}

				pContext.println("    " + msgCNFS + "    " + msgCNFC );
			}
		}

		pContext.endMethod();
	}

	/**
	 * Finds a checkbox's row by reference identity in the array chosen by item; if nothing
	 * matches, the loop ends with i equal to that array's length, and an unknown item returns 0.
	 */
	public int getIndex(CATDialog iDialog, int item) {

		WSTrace pContext = WSTraceMgr.startMethod(TRACE_NAME,"SimulationCreateSpecialController::getIndex");

		int i;
		switch (item) {
		case LC:
			for (i=0; i<_cbCategory.length; i++)
				if (_cbCategory[i] == iDialog) break;
			break;
		case LEFS:
			for (i=0; i<_cbCategoryLEFS.length; i++)
				if (_cbCategoryLEFS[i] == iDialog) break;
			break;
		case CNFS:
			for (i=0; i<_cbCategoryCNFS.length; i++)
				if (_cbCategoryCNFS[i] == iDialog) break;
			break;
		case LEFC:
			for (i=0; i<_cbCategoryLEFC.length; i++)
				if (_cbCategoryLEFC[i] == iDialog) break;
			break;
		case CNFC:
			for (i=0; i<_cbCategoryCNFC.length; i++)
				if (_cbCategoryCNFC[i] == iDialog) break;
			break;
		default:
			i = 0;
		}
		pContext.println("i = " + i);
		pContext.endMethod();

		return i;

	}


}
