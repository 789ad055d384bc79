/*
 * Exports a Simulation object's documents into a zip archive, grouped by document category, and
 * then opens a download dialog for that archive. onCreate reads the current object and fills the
 * ID and name labels. OnFrame3Create asks the server for the category list and builds one row of
 * three checkboxes per category; the checkbox callbacks keep the "all" boxes and each row's
 * enablement consistent. getSelection turns the checkbox states into the per-category mode arrays
 * that OnRefreshActivated (size estimate) and doTheExportWiz (export) send to server commands, so
 * it runs before each of them. doTheExportWiz streams vault files into a temporary zip and writes
 * a log that is checked in and attached to the simulation. It also records each exported revision
 * in _listDoc, which is how duplicates and empty categories are detected.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.controller;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.GC;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.DocumentUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.PropertyManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultDocInputStream;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils.DocUtilsFromPPR;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils.SimulationControllerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Controller for Simulation Export Special command.
 */

public class SimulationExportSpecialController extends LCABaseDialogController {
  //------------------------------------------------------------------
  // CONSTANTS
  // ---------
  // Message file name.
  private static final String MSG_FILE = "simExportController";
  /**
   * Trace channel name passed to WSTraceMgr.startMethod by the methods of this controller that
   * trace.
   */
  private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.SimulationExportSpecialController";

  // ---------------------------- CB index
  private final int NoExport = 0;
  /**
   * Values stored per category in _ExcludeSubFoldersByCategory by getSelection: NoExport for an
   * unticked category, AllDocuments when the category is ticked without its exclude-subfolders
   * box, and RootFolderDocuments when both are ticked.
   */
  private final int AllDocuments = 1;
  private final int RootFolderDocuments = 2;
  /**
   * Values stored per category in _CheckOutByCategory by getSelection, taken from the category's
   * check-out box; an unticked category always gets NoCheckOut.
   */
  private final int CheckOut = 1;
  private final int NoCheckOut = 0;
  /**
   * Column selectors for getIndex: LC searches the category boxes, ESF the exclude-subfolders
   * boxes and CO the check-out boxes.
   */
  private final int LC = 1;
  private final int ESF = 2;
  private final int CO = 3;

  // ---------------------------------------------------------------------------
  // DATA MEMBERS
  // ---------------------------------------------------------------------------

  private SimulationControllerUtils _ControllerUtil      = null;

  /**
   * The simulation read in onCreate; it is passed as the "object" parameter to SOGetFileSizeCmd,
   * SOExportCmd, SOAttachLogCmd and WFActivityComment.
   */
  private ENOVIDataObject           _simObject           = null;
  private ENOVIDataObject           _fldObject           = null;

  /**
   * Parallel arrays from SOGetAllCategoriesAndTypeCmd: index i names one category row. The type
   * values are what isCatEmpty compares with the category indexes the export command returns per
   * document.
   */
  private int[]                     _allCatType          = null;
  private String[]                  _allCatName          = null;

  /**
   * Indexed like _allCatType and rewritten by getSelection on each call; they are sent as
   * iExportModeByCategory and iCheckOutByCategory. They stay null when the server returns no
   * categories.
   */
  private int[]                     _ExcludeSubFoldersByCategory = null;
  private int[]                     _CheckOutByCategory          = null;

  /**
   * Filled in onCreate from the V_name and V_externalName attributes; doTheExportWiz combines them
   * into the root folder name inside the zip.
   */
  private String                    _simID              = null;
  private String                    _simExternalName    = null;
  /**
   * Records of this export run, each a String[4] of V_ID, V_version, category index and the
   * document's path plus file name relative to the simulation folder. It is recreated at the start
   * of doTheExportWiz.
   */
  private Vector                    _listDoc            = null;
  // Dialog object
  // -------------
  public  CATDialogBox              _dialogBox;
  // Frame object
  // ------------
  public  CATFrame                  _Frame3;
  /**
   * Show the simulation ID and external name; set in onCreate.
   */
  public  CATLabel                  _IdValue;
  public  CATLabel                  _NameValue;
  /**
   * Header checkboxes whose callbacks push their state to every category row. The two mode "all"
   * boxes are enabled only while the category "all" box is ticked.
   */
  public  CATCheckBox               _cbCategoryAll;
  public  CATCheckBox               _cbExcludeSubFoldersAll;
  public  CATCheckBox               _cbCheckOutAll;
  /**
   * Start as empty arrays, so the "all" callbacks loop over nothing until OnFrame3Create builds
   * the rows.
   */
  public  CATCheckBox[]             _cbCategory          = new CATCheckBox[0];
  public  CATCheckBox[]             _cbExcludeSubFolders = new CATCheckBox[0];
  public  CATCheckBox[]             _cbCheckOut          = new CATCheckBox[0];
  /**
   * Filled by OnRefreshActivated with the file count and the formatted total size reported by
   * SOGetFileSizeCmd.
   */
  public  CATLabel                  _NumFilesValue;
  public  CATLabel                  _TotalFileSizeValue;
  /**
   * Hidden in onCreate and toggled by OnNotesActivated.
   */
  public  CATFrame                  _NotesFrame;
  
  // ---------------------------------------------------------------------------
  // CONSTRUCTEUR
  // ---------------------------------------------------------------------------
  public SimulationExportSpecialController()
  {
    super();
    // The constructor only opens and closes a trace; the dialog fields are set up later by the
    // create callbacks.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME,"SimulationExportSpecialController::SimulationExportSpecialController");
    methodTrace.endMethod();
  }

  // -----------------------------------------------------------------------
  // OVERRIDE METHOD FROM LCABaseDialogController
  // -----------------------------------------------------------------------
  // onCreate
  // --------
  public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData) {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCreate");

    // Connect Controller Object
    init(iDialog, iNotification, iData);

    super.onCreate(iDialog, iNotification, iData);
    // Reads the object the dialog was opened on, with read access.
    _simObject = getDataObject(ENOVTypeMask.READ_MASK);
    
    
    methodTrace.println("_simObject *"+_simObject+"*");

    // Built from the session and logon token. It supplies the name delimiter, file extensions, the
    // HTML and dummy files, error texts, the log revision and its check-in used by the export.
    _ControllerUtil = new SimulationControllerUtils(_session, this.getLogonToken());

    // The type must equal "Simulation" exactly (compareTo is case sensitive). Otherwise the dialog
    // is unstacked and no label is filled.
    if (_simObject == null || _simObject.getObjectType().compareTo("Simulation")!=0 )  {
      methodTrace.println("No sim object");
      unstack();
      return;
    }
    // Retrieve & select descriptors from sim
    else {

      String attrName;
      String attrValue;
      // Scans every attribute. A later duplicate name would overwrite an earlier value, and an
      // attribute that is absent leaves its field null.
      for (Enumeration attrList = _simObject.getAttributes(); attrList.hasMoreElements() ;)  {
        ENOVIAttribute attr = (ENOVIAttribute)(attrList.nextElement());
        attrName = attr.getName();
        attrValue = _simObject.getAttrString(attr);
        if (attrName.compareTo("V_name")==0) {
          _simID = attrValue;
        }
        if (attrName.compareTo("V_externalName")==0) {
          _simExternalName = attrValue;
        }
        methodTrace.println("attr name: " + attrName + ", attr value: " + attrValue);
      }

      methodTrace.println("_simName =" +_simID);
      methodTrace.println("lsimExternalName =" +_simExternalName);
      // A null value gives the label a single space as its title instead of null.
      if ( _simID != null )
        _IdValue.setTitle(_simID);
      else
        _IdValue.setTitle(" ");

      if ( _simExternalName != null )
        _NameValue.setTitle(_simExternalName);
      else
        _NameValue.setTitle(" ");
        
     // -------------------------------------------------------------------------------------
     // The Notes frame is hidden initially
     // -------------------------------------------------------------------------------------
      _NotesFrame.setVisibility(false);
    }

    methodTrace.endMethod();
  }

  // onOK
  // ----
  public void onOK(CATDialog iDialog, CATNotification iNotification,
        Object iData)
  {
  	// Runs the export only when at least one category is ticked; otherwise the dialog stays open
  	// and nothing is sent to the server.
  	WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onOK");
    methodTrace.println("iDialog = "+iDialog);
    methodTrace.println("iNotification = "+iNotification);
    methodTrace.println("iData = "+iData);

    // getSelection must run before doTheExportWiz because it fills the two mode arrays the export
    // command receives. Its return value is true only when some category box is ticked.
    if ( getSelection() ) {
      methodTrace.println("check box ok");
      doTheExportWiz();
      unstack();
    }
  }

  // onCancel
  // --------
  public void onCancel(CATDialog iDialog, CATNotification iNotification, Object iData) {
    // Closes the dialog without exporting; the finally block ends the trace even if unstack
    // throws.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCancel");
    try {
      methodTrace.println("iDialog = "+iDialog);
      methodTrace.println("iNotification = "+iNotification);
      methodTrace.println("iData = "+iData);
      unstack();
    }
    finally {
      methodTrace.endMethod();
    }
  }

  // OnFrame3Create
  // --------------
  public void OnFrame3Create(CATDialog iDialog, CATNotification iNotification, Object iData) {
    // Runs when Frame3 is created. It fetches the category list and adds one row of three
    // checkboxes per category.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::OnFrame3Create");

    try {
    // get the categories attached to the category domain
    // ----------------------------------------------------------------------------------
    // Create and initialize a new enovia command
    // ----------------------------------------------------------------------------------
      ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("SOGetAllCategoriesAndTypeCmd", LCAJDialogUtils.getLogonToken(iDialog.getSession()));
      
      // A false result or any exception (see catch below) unstacks the dialog and returns before
      // any row is built, so the dialog closes when categories cannot be listed.
      boolean result = cmd.execute();
      
      if ( !result ) {
        methodTrace.println("Can't get list of categories.");
        unstack();
        return ;
      }

	  methodTrace.println("We have a list of cat");
      
      // Results are read by key: integer types under "catType" and names under "catName".
      _allCatType = cmd.getIntegerResults("catType");
      _allCatName = cmd.getStringResults("catName");
       for (int i = 0; i < _allCatType.length; ++i) {
         methodTrace.println("cat type:"+_allCatType[i]);
       }
       for (int i = 0; i < _allCatName.length; ++i) {
         methodTrace.println("cat name:"+_allCatName[i]);
       }

    }
    catch (Exception rtex) {
      // Same handling as a false result: the dialog closes and the category arrays may stay null.
      methodTrace.println("Can't get list of categories.");
      unstack();
      return ;
    }
    // Checkbox arrays are sized by names and the mode arrays by types, so both server result lists
    // must have the same length. When the list is empty, no rows are built, the checkbox arrays
    // stay empty and the mode arrays null.
    if ( _allCatName.length > 0 ) {
      _ExcludeSubFoldersByCategory = new int[_allCatType.length];
      _CheckOutByCategory          = new int[_allCatType.length];
      // Place checkboxes on the Frame
      _cbCategory = new CATCheckBox[_allCatName.length];
      _cbExcludeSubFolders = new CATCheckBox[_allCatName.length];
      _cbCheckOut = new CATCheckBox[_allCatName.length];
    
      for (int i = 0; i < _allCatName.length; ++i) {
        // Each row's boxes get unique names ("cb"+i, plus "CNFS" or "LEFS"). Their GC constraints
        // differ only in the first value (0, 2 or 4 for the three boxes) and the second (3+i), so
        // all three boxes of category i share the second value.
        _cbCategory[i] = new CATCheckBox(_Frame3, "cb"+i);
        _Frame3.setConstraints(_cbCategory[i], new GC(0,3+i,1,1,1,4));
        _cbCategory[i].setTitle(_allCatName[i]); 
        _cbCategory[i].setEnable(true);
        _cbCategory[i].setState(false);

        _cbExcludeSubFolders[i] = new CATCheckBox(_Frame3, "cb"+i+"CNFS");
        _Frame3.setConstraints(_cbExcludeSubFolders[i], new GC(2,3+i,1,1,0,4));
        _cbExcludeSubFolders[i].setTitle(" "); 
        // The mode boxes start disabled and unticked; OnCBCategoryChanged enables them once their
        // category is ticked.
        _cbExcludeSubFolders[i].setEnable(false);
        _cbExcludeSubFolders[i].setState(false);

        _cbCheckOut[i] = new CATCheckBox(_Frame3, "cb"+i+"LEFS");
        _Frame3.setConstraints(_cbCheckOut[i], new GC(4,3+i,1,1,0,4));
        _cbCheckOut[i].setTitle(" "); 
        _cbCheckOut[i].setEnable(false);
        _cbCheckOut[i].setState(false);
      
        // Callbacks are bound by method name. The firing checkbox itself is delivered as iDialog,
        // which getIndex matches by identity to find its row.
        _cbCategory[i].addCallback(_cbCategory[i].getStateChangedNotification(), 
                                  this, "OnCBCategoryChanged", null);
        _cbExcludeSubFolders[i].addCallback(_cbExcludeSubFolders[i].getStateChangedNotification(), 
                                  this, "OnCBExcludeSubFoldersChanged", null);
        _cbCheckOut[i].addCallback(_cbCheckOut[i].getStateChangedNotification(), 
                                  this, "OnCBCheckOutChanged", null);                          
      }
     }
    methodTrace.endMethod();
  }
  
  // OnRefreshActivated
  // ------------------  
  public void OnRefreshActivated(CATDialog iDialog, CATNotification iNotification, Object iData) {
    // Asks the server for the number and total size of the files the current selection would
    // export, without exporting.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::OnRefreshActivated");
    try {
    // ----------------------------------------------------------------------------------
    // Create and initialize a new enovia command
    // ----------------------------------------------------------------------------------
      ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("SOGetFileSizeCmd", this.getLogonToken());
 
      methodTrace.println("_simObject "+_simObject);
      cmd.setParameter("object", _simObject, false);
      // Called for its side effect of refreshing _ExcludeSubFoldersByCategory. Its return value is
      // ignored, so a refresh with nothing ticked sends all NoExport values.
      getSelection();
      traceSelection();
      
      // Only the export mode array is sent here; check-out choices do not affect the size
      // estimate.
      cmd.setParameter("iExportModeByCategory",_ExcludeSubFoldersByCategory);
      boolean result = cmd.execute();
      // Server messages are pushed whether the command succeeded or not.
      MessageStack.pushMessages(cmd, _session);

      methodTrace.println("SimulationDuplicateCmd result = " + result);
      
      if ( result ) {
       Integer nbFiles = cmd.getIntegerResult("oNbFiles");
       _NumFilesValue.setTitle(nbFiles.toString());
       // At most two fraction digits, with the default locale grouping. For example, 1.5 prints as
       // "1.5" and 2.345678 as "2.35".
       DecimalFormat decimalFormat = new DecimalFormat();
       decimalFormat.setMaximumFractionDigits(2);
       methodTrace.println("decimalFormat.toPattern()  = *"+decimalFormat.toPattern()+"*");
       methodTrace.println("decimalFormat.toLocalizedPattern()  = *"+decimalFormat.toLocalizedPattern()+"*");
       double d = 999.999999999;
       // Writes a sample formatting of 999.999999999 to standard output; nothing on the dialog
       // depends on it.
       System.out.println (d + " " + decimalFormat.toPattern() + " " + decimalFormat.format (d) );
       Double totalSize = cmd.getDoubleResult("oTotalSize");
       // The byte total picks a unit. Below 2^20 (1,048,576) it is divided by 1024 and shown in
       // Kb, below 2^30 it is divided by 2^20 and shown in Mb, otherwise it is shown in Gb. For
       // example, 1,536 bytes gives "1.5 Kb", and 5,242,880 gives 5,242,880/1,048,576 = "5 Mb".
       if ( totalSize < Math.pow(2,20) ) {
        _TotalFileSizeValue.setTitle(decimalFormat.format(totalSize/Math.pow(2,10))+" Kb");
       }   
       else if ( totalSize < Math.pow(2,30) ) {
        _TotalFileSizeValue.setTitle(decimalFormat.format(totalSize/Math.pow(2,20))+" Mb");
       }   
       else {
        _TotalFileSizeValue.setTitle(decimalFormat.format(totalSize/Math.pow(2,30))+" Gb");
       }
      }
      else {
       // A failed command leaves both labels unchanged and only shows the failure status.
       showStatusMessage(result);
      }
    }
    finally {
      methodTrace.endMethod();
    }
    return ;

  }
  
  // OnNotesActivated
  // ----------------  
  public void OnNotesActivated(CATDialog iDialog, CATNotification iNotification, Object iData) {
    // Toggles the notes frame on each activation.
    if ( _NotesFrame.getVisibility() ) {
      _NotesFrame.setVisibility(false);
    }
    else{
      _NotesFrame.setVisibility(true);
    }
    
  }
  
  // OnCBCategoryAllChanged
  // ----------------------
  public void OnCBCategoryAllChanged(CATDialog iDialog, CATNotification iNotification, Object iData) {
    // The category "all" box enables or disables the two mode "all" boxes, then ticks or unticks
    // every category row to match.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCBCategoryAllChanged");
  	
    if ( _cbCategoryAll.getState() ) {
      _cbExcludeSubFoldersAll.setEnable(true);
      _cbCheckOutAll.setEnable(true);
    }
    else {
      _cbExcludeSubFoldersAll.setEnable(false);
      _cbCheckOutAll.setEnable(false);
    }
       
    if ( _cbCategoryAll.getState() ) {
      for ( int i = 0 ; i < _cbCategory.length ; ++i ) {
          _cbCategory[i].setState(true);
      }   
    }
    else {
      for ( int i = 0 ; i < _cbCategory.length ; ++i ) {
          _cbCategory[i].setState(false);
      }   
    }
  
  // propagation  
    for ( int i = 0 ; i < _cbCategory.length ; ++i ) {
        // Calls the row handler directly for every row so each row's mode boxes follow the new
        // state. The checkbox itself is passed because getIndex matches by identity. When
        // unticking, each call also clears all three "all" boxes.
        OnCBCategoryChanged(_cbCategory[i],null,null);
    }
         
    methodTrace.endMethod();
    return ;

  }
  
  // OnCBExcludeSubFoldersAllChanged
  // ------------------------------- 
  public void OnCBExcludeSubFoldersAllChanged(CATDialog iDialog, CATNotification iNotification, Object iData)  {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::_cbExcludeSubFoldersAll");

    // Sets every row's exclude box, including rows whose category is unticked. getSelection reads
    // the exclude box only for ticked categories, so a tick on such a row does not change the
    // export.
    if ( _cbExcludeSubFoldersAll.getState() ) {
      for ( int i = 0 ; i < _cbExcludeSubFolders.length ; ++i ) {
          _cbExcludeSubFolders[i].setState(true);
      }   
    }
    else {
      for ( int i = 0 ; i < _cbExcludeSubFolders.length ; ++i ) {
          _cbExcludeSubFolders[i].setState(false);
      }   
    }
    methodTrace.endMethod();
    return ;

  }
  
  // OnCBCheckOutAllChanged
  // ----------------------  
  public void OnCBCheckOutAllChanged(CATDialog iDialog, CATNotification iNotification, Object iData) {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::_cbCheckOutAll");

    // Same pattern as the exclude-subfolders "all" box, applied to the check-out column;
    // getSelection reads only ticked categories.
    if ( _cbCheckOutAll.getState() ) {
      for ( int i = 0 ; i < _cbCheckOut.length ; ++i ) {
          _cbCheckOut[i].setState(true);
      }   
    }
    else {
      for ( int i = 0 ; i < _cbCheckOut.length ; ++i ) {
          _cbCheckOut[i].setState(false);
      }   
    }
    methodTrace.endMethod();
    return ;
  }  
  
  // OnCBCategoryChanged
  // -------------------
  public void OnCBCategoryChanged(CATDialog iDialog, CATNotification iNotification, Object iData) {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCBCategoryChanged");
    // Finds the row of the category box that fired.
    int i = getIndex(iDialog,LC);
    
    // Ticking enables the row's two mode boxes. Unticking clears and disables them, so an
    // unselected category cannot keep a mode.
    if ( _cbCategory[i].getState() ) {
      _cbExcludeSubFolders[i].setEnable(true);
      _cbCheckOut[i].setEnable(true);
    }
    else {
      _cbExcludeSubFolders[i].setState(false);
      _cbCheckOut[i].setState(false);
      _cbExcludeSubFolders[i].setEnable(false);
      _cbCheckOut[i].setEnable(false);
    }
    // An unticked category means not all categories are selected, so the three "all" boxes are
    // cleared. Ticking a row never re-ticks them.
    if ( !_cbCategory[i].getState() ) {
      _cbCategoryAll.setState(false);
      _cbExcludeSubFoldersAll.setState(false);
      _cbCheckOutAll.setState(false);
    }
    methodTrace.endMethod();
    return ;
  }
  // OnCBExcludeSubFoldersChanged
  // ----------------------------  
  public void OnCBExcludeSubFoldersChanged(CATDialog iDialog, CATNotification iNotification, Object iData) {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCBExcludeSubFoldersChanged");
    int i = getIndex(iDialog,ESF);

    // Unticking one row's exclude box clears the exclude "all" box; ticking it leaves the "all"
    // box as it is.
    if ( !_cbExcludeSubFolders[i].getState() ) {
      _cbExcludeSubFoldersAll.setState(false);
    }
    methodTrace.endMethod();
    return ;
    
  }
  
  // OnCBCheckOutChanged
  // -------------------  
  public void OnCBCheckOutChanged(CATDialog iDialog, CATNotification iNotification, Object iData) {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::onCBCheckOutChanged");
    int i = getIndex(iDialog,CO);

    // Unticking one row's check-out box clears the check-out "all" box; ticking it leaves the
    // "all" box as it is.
    if ( !_cbCheckOut[i].getState() ) {
      _cbCheckOutAll.setState(false);
    }
    methodTrace.endMethod();
    return ;
 
  }
  // getSelection
  // ------------
  public boolean getSelection() {
  // Rewrites both mode arrays from the checkbox states and reports whether any category is ticked.
  // For example, with three categories where only the second is ticked, with exclude ticked and
  // check-out unticked, the modes become {0,2,0}, the check-outs {0,0,0} and the result is true.
  // The loop is bounded by _allCatType, so the checkbox arrays must be at least that long. An
  // empty category list returns false.
  boolean selectionDone = false;
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::getSelection");
    for ( int i = 0 ; i < _allCatType.length ; ++i ) {
      if ( _cbCategory[i].getState() ) {
    		selectionDone=true;
      	if ( _cbExcludeSubFolders[i].getState() ) {
          _ExcludeSubFoldersByCategory[i] = RootFolderDocuments;
      	}
        else {_ExcludeSubFoldersByCategory[i] = AllDocuments;}
        
        if ( _cbCheckOut[i].getState() ) {
          _CheckOutByCategory[i] = CheckOut;
        }
        else  {_CheckOutByCategory[i] = NoCheckOut;}
      }
      else {
        _ExcludeSubFoldersByCategory[i] = NoExport;
        _CheckOutByCategory[i]          = NoCheckOut;
      }  
    }
    methodTrace.endMethod();
    return selectionDone;
  }
  // traceSelection
  // ----------------
  public void traceSelection() {
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::traceSelection");
    // Builds the per-row trace lines only when tracing is enabled. It derives them from the
    // checkbox states, not from the mode arrays, so it can run before getSelection.
    if ( methodTrace.isEnabled() ) {
    String s1;
    String s2;
      for ( int i = 0 ; i < _allCatType.length ; ++i ) {
        if ( _cbCategory[i].getState() ) {
      	  if ( _cbExcludeSubFolders[i].getState() ) {
            s1 = "_ExcludeSubFoldersByCategory["+i+"] = RootFolderDocuments";
      	  }
          else {s1 = "_ExcludeSubFoldersByCategory["+i+"] = AllDocuments";}
        
          if ( _cbCheckOut[i].getState() ) {
            s2 = "_CheckOutByCategory["+i+"] = CheckOut";
          }
          else  {s2 = "_CheckOutByCategory["+i+"] = NoCheckOut";}
        }
        else {
          s1 = "_ExcludeSubFoldersByCategory["+i+"] = NoExport";
          s2 = "_ExcludeSubFoldersByCategory["+i+"] = NoCheckOut";
        }
        methodTrace.println("    "+s1 + "    " + s2);  
      }
    }  
    methodTrace.endMethod();
    return ;
  }
  // getIndex
  // ------------------------ 
  public int getIndex(CATDialog iDialog,int iCatInCombo) {
    // Finds a checkbox's row by reference equality within the column chosen by iCatInCombo. Each
    // loop breaks on the match, leaving i at the matching index.
    WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::getIndex");
    int i = 1;
    switch (iCatInCombo) {
   
      case LC:
        for ( i = 0 ; i < _cbCategory.length ; ++i ) {
          if ( _cbCategory[i] == iDialog) {
            break;
          }
        }
        break;
     case ESF:
        for ( i = 0 ; i < _cbExcludeSubFolders.length ; ++i ) {
          if ( _cbExcludeSubFolders[i] == iDialog) {
          	break;
          }
        }
        break;
      case CO:
        for ( i = 0 ; i < _cbCheckOut.length ; ++i ) {
          if ( _cbCheckOut[i] == iDialog) {
          	break;
          }
        }
        break;
      default:
        break;
    }
    methodTrace.println("i = "+i);
    methodTrace.endMethod();
    return i;
  }
  
  /**
   * Stacks the given dialog, either in a new command window or on the
   * command stack of the current document.
   *
   * @param iDialog is a command (it is supposed that registration of 
   *              this command in CATCmdContainer linked to the CATDocument
   *              has been done)
   * @param iTitle is a alternative title
   * @param iAsNewCommandWindow specifies if the current command should be executed
   *                in a new command window
   * */
    protected void stackDWDialog(String iDialog, String iTitle, boolean iAsNewCommandWindow) {
        
      // Nothing is stacked when _dialog is null. doTheExportWiz uses the new-window branch to open
      // the download dialog.
      if (_dialog != null) {
        if (iAsNewCommandWindow)
          CATSessionManager.getSessionManager(_session).newCommandWindow(null, true).activate(iDialog, iTitle);
        else {
          CATDocumentManager.getDocumentManager(_dialog).stack(iDialog, iTitle);
        }
      }
    }

    // do the export !
    public void doTheExportWiz() {
      
      // Runs the export with the mode arrays prepared by getSelection. It checks every name for
      // invalid characters, zips the documents or pointer files, adds marker files for categories
      // that are not exported or empty, and then checks in and attaches the log and offers the zip
      // for download.
      WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationExportController::doTheExportWiz");
      traceSelection();
      ENOVIDataObject       docFile    = null;
 		  String doc           ;
 		  String simName       =  null;

      ENOVIClientCommand    logDocCmd  = null;
      ENOVIClientCommand    exportCmd  = null;
      ZipOutputStream       out        = null;
      FileWriter            FWLogFile  = null;

      // The root folder in the zip is the external name, the utility's delimiter and the ID when
      // an external name exists, otherwise the ID alone. For example, "Wing" and "SIM001" give
      // "Wing" + delimiter + "SIM001".
      if ( _simExternalName != null && _simExternalName.length() > 0 ) {
        simName = _simExternalName+_ControllerUtil.getDelim()+_simID;
      }
      else {
        simName = _simID;
      }  
      
      methodTrace.println("tmpSimName:"+simName);
      try {
        // This 1024-byte buffer is used for HTML and marker files. Once a vault file has been
        // copied, it is replaced by the larger block-sized buffer, which later copies then reuse.
        byte[] buffer = new byte[1024];
        int    count  = -1;
        
      // Compress the files
        String timeStamp = ""+System.currentTimeMillis();
        // The zip and the log share one timestamp in their names. deleteOnExit, rather than an
        // immediate delete, keeps the zip on disk after this method returns, while the download
        // URL still points to it.
        File myfile = File.createTempFile("SO_"+timeStamp, ".zip");  
              
        File logFile = File.createTempFile("SO_log_"+timeStamp, ".txt");  
        myfile.deleteOnExit();
        logFile.deleteOnExit();
        
        methodTrace.println("myfile ZIP URL ="+myfile.toURL());
  
        // Both streams are opened before the server call and closed in the finally block on every
        // path.
        out = new ZipOutputStream(new FileOutputStream(myfile));
        FWLogFile = new FileWriter(logFile);
        
        
        // A fresh list, so the duplicate and empty-category checks see only the documents of this
        // run.
        _listDoc = new Vector();

        // lMkEntry becomes true once a vault file or marker file is written to the zip, and it
        // decides whether a download is offered. lDisplayPage becomes true when documents were
        // returned, invalid characters were found or a marker was written, and it decides whether
        // the log is checked in.
        boolean lMkEntry      = false;
        boolean lDisplayPage  = false;
        boolean lIllegalCharacterFound = false        ;
        File    htmlFile =  null;
        // Build client function Command
        exportCmd = ENOVCommandFactory.createClientCommand("SOExportCmd", this.getLogonToken());
        // Sends the per-category check-out choices and export modes built by getSelection.
        exportCmd.setParameter("object", _simObject);
        
        exportCmd.setParameter("iCheckOutByCategory",_CheckOutByCategory);          
        exportCmd.setParameter("iExportModeByCategory",_ExcludeSubFoldersByCategory);       
        // CALL SERVER METHOD
        boolean result = exportCmd.execute();

        if (result) {

          // Parallel per-document results: file name, folder path, result code (0 means
          // exportable), category index and the vault document object. The loops below index all
          // of them up to DocFileList.length, so the server must return equal lengths.
          String[] DocList       =  exportCmd.getStringResults("oDocList");
          String[] PathList      =  exportCmd.getStringResults("oPathList");
          int[]    ErrorList     =  exportCmd.getIntegerResults("oResultCodeList");
          int[]    CatIdxList    =  exportCmd.getIntegerResults("oCatIdxList");
          ENOVIDataObject[] DocFileList = exportCmd.getObjectResults("oDocFileList");
	  
          methodTrace.println("oDocFileList length = "+DocFileList.length);
          for (int i = 0; i < DocFileList.length; ++i) {
          	methodTrace.println("oDocFileList["+i+"] = *"+DocFileList[i]+"*");
          }
          methodTrace.println("oPathList length = "+PathList.length);
          for (int i = 0; i < PathList.length; ++i) {
          	methodTrace.println("oPathList["+i+"] = *"+PathList[i]+"*");
          }
          methodTrace.println("oDocList length = "+DocList.length);
          for (int i = 0; i < DocList.length; ++i) {
            methodTrace.println("oDocList["+i+"] = *"+DocList[i]+"*");
          }
          methodTrace.println("oCatIdxList length = "+CatIdxList.length);
          for (int i = 0; i < CatIdxList.length; ++i) {
            methodTrace.println("oCatIdxList["+i+"] = *"+CatIdxList[i]+"*");
          }
          methodTrace.println("oErrorList length = "+ErrorList.length);         
          for (int i = 0; i < ErrorList.length; ++i) {
          	methodTrace.println("oErrorList["+i+"] = *"+ErrorList[i]+"*");
          }

          // Any returned document makes the log worth checking in, even if nothing ends up in the
          // zip.
          if ( DocFileList.length > 0 ) {
            lDisplayPage = true;
          }

          FWLogFile.write("Searching for invalid character(s) in Simulation object ["+ _simID + "]\n");
          methodTrace.println("Searching for invalid character(s) for simulation: [" + _simID + "]" );
          boolean okThisString;
          // Validation runs before any document is written: the simulation folder name, every
          // category name, and then each document's path and name. A single failure is logged and
          // halts the whole export.
          okThisString = isStringOfValidCharsOnly( simName );
          if ( !okThisString )
          {
            FWLogFile.write("\tSimulation ID+Name [" + simName + "]" );
            FWLogFile.write(" has invalid character(s) for a filename/pathname.\n");
            methodTrace.println("Simulation ID+Name [" + simName + "]" + " has invalid character(s) for a filename/pathname." );
            lIllegalCharacterFound = true      ;
          }
          // All category names are checked, ticked or not, because every category gets a folder in
          // the zip, even if only a marker file.
          for ( int i = 0; i < _allCatName.length ; ++i ) {
            if( !isStringOfValidCharsOnly( _allCatName[i] ) )
            {
              FWLogFile.write("\tCategory [" + _allCatName[i] + "]" );
              FWLogFile.write(" has invalid character(s) for a pathname.\n");
              methodTrace.println("Category [" + _allCatName[i] + "]" + " has invalid character(s) for a pathname." );
              lIllegalCharacterFound = true  ;
            }
          }
          for( int i=0; i<DocFileList.length; i++ )
          {
            if( !isStringOfValidCharsOnly( PathList[i] ) )
            {
              FWLogFile.write("\tPath (Folder/TOC Folder) [" + PathList[i] + "]" );
              FWLogFile.write(" has invalid character(s) for a pathname.\n");
              methodTrace.println("Path (Folder/TOC Folder) [" + PathList[i] + "]" + " has invalid character(s) for a pathname." );
              lIllegalCharacterFound = true    ;
            }
            if( !isStringOfValidCharsOnly( DocList[i] ) )
            {
              FWLogFile.write("\tDocument (Logic or Real name)[" + DocList[i] + "]" );
              FWLogFile.write(" has invalid character(s) for a filename.\n");
              methodTrace.println("Document (Logic or Real name)[" + DocList[i] + "]" + " has invalid character(s) for a filename." );
              lIllegalCharacterFound = true             ;
            }
          }
          // When halted, no document or marker entry is written, since both loops are in the else
          // branch. The log is still checked in because lDisplayPage is set.
          if( lIllegalCharacterFound )
          {
            FWLogFile.write("Export of Simulation ID [" + _simID + "]" );
            FWLogFile.write(" was halted due to invalid character(s) in filenames and/or pathnames above.\n");
            lDisplayPage = true;
          }
          else
          { // Filenames and folders have valid characters
            methodTrace.println("No invalid character(s) found." );
            methodTrace.println("------------------------------" );
            FWLogFile.write("No invalid character(s) found.\n");
            FWLogFile.write("------------------------------\n\n");
            // Header of the per-document table. Each following log line starts with the document's
            // zip path and a tab, and is ended by the result text.
            FWLogFile.write("Document Revision \t Result Code \n" );

            // we can process each doc
            for ( int i = 0 ; i < DocFileList.length ; ++i ) {
            	methodTrace.println("-------------------------------------------------");
              methodTrace.println("oDocList["+i+"]:"+DocList[i]);
              methodTrace.println("oPathList["+i+"]:"+PathList[i]);
              methodTrace.println("oCatIdxList["+i+"]:"+CatIdxList[i]);
              methodTrace.println("oErrorList["+i+"]:"+ErrorList[i]);

            //get request document file
              docFile = DocFileList[i];
              methodTrace.println("docFile name= "+docFile.getObjectName());
              methodTrace.println("docFile type1= "+docFile.getObjectType());
              methodTrace.println("docFile type2= "+docFile.getWebType().getNoun());
              DocUtilsFromPPR.printAllAttr ( docFile, methodTrace );
              methodTrace.println("-------------------------------------------------");
              // Path and name relative to the simulation folder, used only for the log line; the
              // zip entry name is built separately below.
              String docPath = PathList[i] + "/" ;
              doc = DocList[i];
              docPath += doc ;
              FWLogFile.write( simName +"/"+docPath + " \t" );
              // Duplicates are matched on V_ID plus V_version against the records of documents
              // already copied in this run.
              String[] strValue = isAllreadyProcessed(docFile);
              if (strValue != null) {
                // already exported: add an HTML file pointing to the first copy
              	String pth = "";
              	// Adds one "../" per "/"-separated segment of the folder path to climb back to the
              	// simulation folder. For example, "CatA/Sub" with a recorded location
              	// "CatB/part.ext" gives "../../CatB/part.ext". countTokens is unchanged inside the
              	// loop because no token is consumed.
              	StringTokenizer st = new StringTokenizer(PathList[i],"/");
              	for ( int ii = 0 ; ii < st.countTokens() ; ii++ ) {
                  pth += "../";
              	}
                
                htmlFile = _ControllerUtil.CreateHTMLFile(pth+strValue[3],methodTrace);
                if (htmlFile != null) {
                    try {
                        
                    	// The pointer file goes into the folder where the duplicate would have
                    	// been placed, under the file name the utility gave it.
                    	String nameInTheZipFile = simName + "/" + PathList[i] +"/"+htmlFile.getName();
                        methodTrace.println("name of the zip entry: "+nameInTheZipFile);
                        out.putNextEntry(new ZipEntry(nameInTheZipFile));
                        FileInputStream inputFile = new FileInputStream(htmlFile);
                        while ((count = inputFile.read(buffer)) > 0) {
                            out.write(buffer, 0, count);  
                        }
                        out.closeEntry();
                        inputFile.close();
                        htmlFile.delete();

                    	// Logs the first segment of the recorded location. For example,
                    	// "CatB/Sub/part.ext" gives "CatB".
                    	FWLogFile.write("Already exported in category:"+strValue[3].substring(0,strValue[3].indexOf("/"))+".\n");
                    }
                    catch (Exception ee) {
                      // A failure while zipping the pointer is logged and the loop moves on to the
                      // next document.
                      methodTrace.println("IO error parsing html input  stream to ZIP entry");
                      FWLogFile.write("IO error parsing html file to ZIP.\n");
                    }
                  }
                  else {
                    methodTrace.println("Can't create HTML file for " + DocList[i]);
                    FWLogFile.write("Can't create HTML file for " + DocList[i] + ".\n");
                  }
              }
              else {
                // Only documents with result code 0 are read from the vault.
                if ( ErrorList[i] == 0 ) {
                	methodTrace.println("Trying to process "+i+" document.");

                  VaultDocInputStream vdis = null;
                  try {
                    //Open stream  to input doc file
                    // Use the DocumentUtilities class
                    vdis =  DocumentUtilities.getVaultDocInputStream(docFile, LCAJDialogUtils.getLogonToken(_session));
                    if(vdis != null){
                      methodTrace.println("Success  to  get  vault  input  stream");
                      String ext;
                      // The zip file name is the document name plus the extension the utility
                      // derives from it. For example, "bracket" with extension "stp" gives
                      // "bracket.stp".
                      ext = _ControllerUtil.getExtension(DocList[i],methodTrace);
                      String fnameForTheZip = DocList[i]+"."+ext;
                      String nameInTheZipFile = simName + "/" + PathList[i] + "/" + fnameForTheZip;
                      methodTrace.println("file name of the zip entry: "+fnameForTheZip);
                      methodTrace.println("name of the zip entry: "+nameInTheZipFile);
                      out.putNextEntry(new ZipEntry(nameInTheZipFile));
                      // Copies exactly getFileSize bytes in chunks of at most blockSize: by
                      // default 1,048,576, or the VaultClient_BlockSize property. The last request
                      // shrinks to what remains. For example, 2,500,000 bytes are read as
                      // 1,048,576, 1,048,576 and 402,848; a shorter read is handled because only
                      // count is subtracted.
                      int remainingToRead =vdis.getFileSize();
                      int blockSize = 1024 * 1024;
                      blockSize = PropertyManager.getIntegerValue("VaultClient", "VaultClient_BlockSize", blockSize);
                      methodTrace.println("chunk size = "+blockSize);
                      buffer = new byte[blockSize];
                      while (remainingToRead > 0) {
                        if (remainingToRead < blockSize)
                          blockSize = remainingToRead;
                        //read part of the requested file
                        count = vdis.read(buffer, 0, blockSize);
                        //write chunk in zip file
                        out.write(buffer, 0, count);
                        //how many bytes remains to read
                        remainingToRead -= count;
                      }
                      out.closeEntry();
                      vdis.close();

                      // Recorded only after a successful copy. These records make later copies of
                      // the same revision into pointer files, and they mark the category as not
                      // empty in isCatEmpty.
                      String[] lArrayLoc = new String[4];
                      lArrayLoc[0]=docFile.getAttrString("V_ID");
                      lArrayLoc[1]=docFile.getAttrString("V_version");
                      lArrayLoc[2]=String.valueOf(CatIdxList[i]);
                      lArrayLoc[3]=PathList[i] +"/" +fnameForTheZip;
                      _listDoc.add(lArrayLoc);
                      // The log line is ended with the utility's text for the result code.
                      FWLogFile.write(_ControllerUtil.getError(ErrorList[i])+"\n");
                      lMkEntry = true;
                    }
                    else      {
                      methodTrace.printError("Failed  to  get  vault  input  stream");
                    }
                  }catch (Exception ee) {
                    // A read or zip failure closes the vault stream, logs it and continues with
                    // the next document.
                    methodTrace.println("IO error parsing vault  input  stream to ZIP entry");
                    try { if (vdis != null) vdis.close(); } catch (Exception ce) {}
                    FWLogFile.write("IO error parsing file from vault\n");
                  }
                }
                else {
                  // A nonzero result code adds only its error text to the log, and the document
                  // gets no zip entry.
                  FWLogFile.write(_ControllerUtil.getError(ErrorList[i])+"\n");
                }

              }
            }

           // Every category gets a folder check. An unticked category receives a
           // CATEGORY_NOT_EXPORTED marker, and a ticked one with no copied document receives a
           // CATEGORY_EMPTY marker, both under simName/category name.
           for ( int i = 0 ; i < _allCatType.length ; ++i ) {
              // Create dummy file for empty category
              File dummyFile = null;
              if ( !_cbCategory[i].getState() ) {
                // category is not selected
                dummyFile = _ControllerUtil.CreateDummyFile("CATEGORY_NOT_EXPORTED",methodTrace);               
              }
              else {
                // Emptiness is judged by the category indexes recorded with copied documents.
                // Documents that failed or were written as pointers do not count.
                if ( isCatEmpty(_allCatType[i]) ) {
                // category is empty
                  dummyFile = _ControllerUtil.CreateDummyFile("CATEGORY_EMPTY",methodTrace);               
              	}
              }
              if (dummyFile != null) {
                  try {
                  	String nameInTheZipFile = simName + "/" + _allCatName[i] +"/"+dummyFile.getName();
                      methodTrace.println("name of the zip entry: "+nameInTheZipFile);
                      out.putNextEntry(new ZipEntry(nameInTheZipFile));
                      FileInputStream inputFile = new FileInputStream(dummyFile);
                      while ((count = inputFile.read(buffer)) > 0) {
                          out.write(buffer, 0, count);  
                      }
                      out.closeEntry();
                      inputFile.close();
                      dummyFile.delete();
                      
                    // A marker is a real zip entry, so the zip gets offered for download even when
                    // no document was copied.
                    lMkEntry = true;
                    lDisplayPage = true;
                    FWLogFile.write("DUMMY FILE \t"+ nameInTheZipFile +".\n");
                      
                  }
                  catch (Exception iex) {
              	    // A failure while zipping a marker is only traced, and the loop continues with
              	    // the next category.
              	    methodTrace.println("IO error parsing dummy input stream to ZIP entry for category: "+_allCatName[i]);
                  }
              }  
              else {
          	    methodTrace.println("Can't create dummy file for category: "+_allCatName[i]);
              }
    	   } 
    	  } 
        }
        else   {
        	methodTrace.println("Server command failed for SOExportCmd ");
        }        
      // Log
      // ---  
        addHistoryLog();
        // lDisplayPage is false when the server command failed, or when it returned no documents
        // and no marker was written.
        if( lDisplayPage )
        {
          //------------------------------
          // Creation and checkin of .Log file
          //------------------------------
          // Create document
          FWLogFile.close();

          // File name, the simulation's external name and "Export", passed in this order to
          // CreateRevision.
          String[] logDocArray =new String[3];
          logDocArray[0]="SO_Log_Export.txt";
          logDocArray[1]=_simExternalName;
          logDocArray[2]="Export";
          ENOVIDataObject logDOCObj = _ControllerUtil.CreateRevision(logDocArray,methodTrace);

          if ( logDOCObj == null ) {
            // Control created
            methodTrace.println("CreateRevision for log file is KO.");
          }
          else {
            // The log's contents are checked into the new revision, which is then attached to the
            // simulation by SOAttachLogCmd. A failure here is only traced.
            _ControllerUtil.checkInDocument(logDOCObj,logFile,methodTrace);

            logDocCmd = ENOVCommandFactory.createClientCommand("SOAttachLogCmd", this.getLogonToken());
            logDocCmd.setParameter("object", _simObject);
            logDocCmd.setParameter("log", logDOCObj);

            boolean result2 = logDocCmd.execute();
            if ( result2 ) {
            	methodTrace.println("Log file is attached OK.");
            }
            else {
            	methodTrace.println("Log file is attached KO.");
            }
          }
        	
          if (lMkEntry ) {
            // The archive must be closed before myfile.length() is read below, so the URL carries
            // the size of the finished zip. On the other paths it is closed at the end.
            out.close();  
	        // The download URL is built as servlet URI / zip file URL / simName.zip / size in
	        // bytes. It is stored in the session property "url" and read by the download dialog
	        // opened in a new command window.
	        StringBuffer   sbURL = new StringBuffer(512);
	        sbURL.append(CATServletManager.getURI(_session, "LocalFileDWServlet"));
	        sbURL.append("/"); sbURL.append(myfile.toURL()); 
	        sbURL.append("/"); sbURL.append(simName+".zip" );
	        sbURL.append("/"); sbURL.append(myfile.length()); 
	        String DWDocParamUrl = sbURL.toString();
            methodTrace.println("url  =  "+DWDocParamUrl);
            _session.setProperty("url", DWDocParamUrl);
            stackDWDialog("ctntDocumentDownloadDlg", "url", true);
          }  
          else {
            // No zip entry was written, so only the reason is traced; the status still shows
            // success.
            if ( lIllegalCharacterFound ) {
              methodTrace.println("Export of Simulation ID [" + _simID + "]" + " was halted due to invalid character(s) in filenames and/or pathnames.");
            }
            else {
              methodTrace.println("No zip entry (zip file is empty).");
            }
          }
          showStatusMessage(true);
        }
        else
        {
          // Nothing was returned or written, so a failure status is shown.
          methodTrace.println("Export major problem.");
          showStatusMessage(false);
        }
      } 
      catch (Exception ex) {
        // Any exception in the export, including temp file creation, ends it with a failure
        // status.
        methodTrace.println("IO error parsing vault  input  stream to ZIP entry");
        showStatusMessage(false);
      }
      finally {
        // The zip and the log are closed whatever happened; closing them again does nothing
        try { if (out != null) out.close(); } catch (Exception ce) {}
        try { if (FWLogFile != null) FWLogFile.close(); } catch (Exception ce) {}
      	methodTrace.endMethod();
      }
      return;
    }

// isAllreadyProcessed
// -------------------    
protected String[] isAllreadyProcessed(ENOVIDataObject objToCheck) {
  	// Linear search of this run's records for the same V_ID and V_version. It returns the first
  	// match, whose element [3] is the location that pointer files link to. An empty list or a null
  	// object gives null.
  	WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationExportController::isAllreadyProcessed2");
  	if ( (_listDoc.size() > 0) && objToCheck != null ) {
      methodTrace.println("_listDoc.size():"+_listDoc.size());    
      for(Enumeration lElt = _listDoc.elements(); lElt.hasMoreElements();){  
        String[] lArrayLoc = (String [])lElt.nextElement();
        methodTrace.println("element ID:"+lArrayLoc[0]+", version:"+lArrayLoc[1]+",cat:"+lArrayLoc[2]+",nbr.fol.:"+lArrayLoc[3]);
		    if ( objToCheck.getAttrString("V_ID").compareTo(lArrayLoc[0])==0 ) {
		      if ( objToCheck.getAttrString("V_version").compareTo(lArrayLoc[1])==0 ) {
            return lArrayLoc;
		      }
		    }
      }
    }
    return null;
}

// addHistoryLog
// -------------
protected void addHistoryLog() {
  WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationExportController::addHistoryLog");
  try {
    // Adds an export entry to the simulation's history with a blank comment. Server messages are
    // pushed and the status is shown, and an exception is only traced, so the export continues.
    ENOVIClientCommand histCmd = ENOVCommandFactory.createClientCommand("WFActivityComment", this.getLogonToken());
    histCmd.setParameter("object", _simObject); 
    histCmd.setParameter("Operation", "nls_export"); 
    histCmd.setParameter("Comment", " "); 
    histCmd.setParameter("CommentType", "nlssimple");
    boolean lHistoryStatus = histCmd.execute();
    methodTrace.println("WFActivityComment  command  ok  =  "+lHistoryStatus);
    // Stack history error messages
    MessageStack.pushMessages(histCmd,_session);
    // show error messages
    this.showStatusMessage(lHistoryStatus);
  }
  catch (Exception exc) {
    methodTrace.printError(exc);
  }
}
  
// isCatEmpty
// ----------    
protected boolean isCatEmpty(int icat) {
  	WSTrace methodTrace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationExportController::isCatEmpty");
  	// True unless a record's category field equals icat written as a decimal string. For example,
  	// icat 5 with records "3" and "5" gives false, and with no records it gives true.
  	boolean resu = true;
  	methodTrace.println("icat: "+icat);
  	if ( _listDoc.size() > 0 ) { 	
      methodTrace.println("_listDoc.size():"+_listDoc.size());    
      for(Enumeration lElt = _listDoc.elements(); lElt.hasMoreElements();){  
        String[] lArrayLoc = (String [])lElt.nextElement();
        methodTrace.println("element ID:"+lArrayLoc[0]+", version:"+lArrayLoc[1]+",cat:"+lArrayLoc[2]+",nbr.fol.:"+lArrayLoc[3]);
		if ( lArrayLoc[2].compareTo(String.valueOf(icat))==0 ) {
		   resu = false;	
		  break;
		}
      }
    }
  	return resu;
}

// isStringOfValidCharsOnly
// ------------------------
public boolean isStringOfValidCharsOnly(String sToCheck)
{
  // sToCheck must not be null. Every character must be printable ASCII and outside the forbidden
  // set; an empty string passes. For example, "Wing Part.1" passes and "a:b" fails at ':'. '/' is
  // allowed, so paths joined with '/' can pass.
  int   i                    ;
  char  c                    ;
  // Check that each char is readable ASCII and allowed in a Windows file name
  int     lLenStr = sToCheck.length();
  for (i = 0; i < lLenStr ; i++)
  {
    c = sToCheck.charAt(i);
    /*
    * isReadableASCIICharacter(char c): return true if c = [32-126]
    * isValidInWindowsTM(char c) : returns false if c={ " * : < > ? \ |}  set of invalid char
    */     
    if ( ( !isReadableASCIICharacter(c) ) || ( !isValidInWindowsTM(c) ))
    {
        return false ;
    }
  }
    
  return true;
}

   
/**
 * 
 * returns true if char c is readable
 * i.e. try to convert it in ASCII 
 * Readable char must be between [32-126]
 *
 */
public boolean isReadableASCIICharacter( char pBeCheckedChar )
{
 
  // The char is widened to its code point. For example, a tab (0x09) or 'é' (0xE9) is rejected,
  // while a space (0x20) is accepted.
  int       idx     ; 
  boolean   lIsReadById;
  
  lIsReadById = false;
  // The range 0x20..0x7E is printable ASCII, space included.
  idx = pBeCheckedChar;
  if ( ( idx >= 0x20 ) && (idx <= 0x7E ) ) {
    lIsReadById = true;
  }
  return ( lIsReadById );
}
  
    
/**
 * 
 * returns false if char is one of the following char:
 * {\ : * ? " < > |}.
 *
 */
public boolean isValidInWindowsTM( char  pBeCheckedChar )
{
  // Returns false on the first match and true when the character is in none of the table entries;
  // '/' is not in the table.
  boolean   lIsValid;
  // Membership in this table means the character is rejected. The method returns true when the
  // character is allowed.
  char []   pLocInvalidChrsInWinTM  = { '\\', ':', '*', '?', '"', '<', '>', '|' };
  lIsValid = true;
  for ( int i=0; i < pLocInvalidChrsInWinTM.length; i++) {

  	if (pBeCheckedChar == pLocInvalidChrsInWinTM[i]) { return (!lIsValid);}
  }
  return(lIsValid);
}
  
}
