/*
 * Runs a two-frame wizard that imports an uploaded ZIP of documents into a Simulation object.
 * onCreate accepts only an object of type Simulation and shows the first frame. OnFrame2Create
 * fetches the categories from the server and builds one checkbox for each. processFrame requires
 * at least one ticked box before it registers a ZIP uploader with the upload servlet. When the
 * upload ends, uploadDone runs checkZIPFileWiz, which sends the ZIP's file names and the category
 * flags to the server import command, pushes and checks in each returned document that passes its
 * checks, writes a tab-separated result log, checks that log in and attaches it to the simulation,
 * records a history entry and calls unstack.
 */
package com.ds.lcajsimmgmt.lcajsimmgmtcmds.controller;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATUploadForm;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.catjdialog.GC;
import com.dassault_systemes.catjsystem.CATUploadServlet;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.WizardController;
import com.dassault_systemes.pprnblcabase.upload.UploadListener;
import com.dassault_systemes.pprnblcabase.utils.DocumentUtilities;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils.DocUtilsFromPPR;
import com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils.SimulationControllerUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * As an UploadListener it is handed to LocalZIPFileUploader in initUploadView, and uploadDone is
 * the callback that starts the import.
 */
public class SimulationImportController extends WizardController implements UploadListener {

    /**
     * Module and class name under which every method here opens its WSTrace.
     */
    private static final String TRACE_NAME = "LCAJSimMgmt.LCAJSimMgmtCmds.SimulationImportController";

    private static final String MSG_FILE = "simImportController";
    

    // Utility java methods specific to a Simulation Management object
    private SimulationControllerUtils _ControllerUtil;
    
    
    /**
     * Its ID is set to the uploader's ID in initUploadView, which ties the posted file to the
     * registered uploader.
     */
    public CATUploadForm _uploadForm; // Form where uploaded file is sent

    public CATWebPartFrame _labelProcess;

    /**
     * Built in OnFrame2Create with one box per entry of _allCatName, in the same order, so box i
     * stands for category i.
     */
    public CATCheckBox[] _cbCategory;


    /**
     * Null until processFrame succeeds; onCancel unregisters it from CATUploadServlet and clears
     * it, and checkZIPFileWiz reads the uploaded ZIP through it.
     */
    private LocalZIPFileUploader _uploader; 

    // Simulation name and ENOVIDataObject
    private String _simName = null;

    /**
     * Passed as the "object" parameter to SOImportCmd, SOAttachLogCmd and WFActivityComment.
     */
    private ENOVIDataObject _simObject = null;
  
 
    /**
     * Both arrays come from SOGetAllCategoriesAndTypeCmd; checkZIPFileWiz walks _cbCategory over
     * the length of _allCatType, so it relies on the two arrays being the same length.
     */
    private String[] _allCatName = null;
    private int[] _allCatType = null;
 
    
    /**
     * For each non-directory ZIP entry in order, holds its position among all entries, so that the
     * compacted path list can be rebuilt from tmpZipEntryNames.
     */
    private int[] _ZipEntryIndex = null;

    
    // Flags
    private int shortcut = 0;
    private int noShortcut = 1;

    
	/**
	 * Receives the category checkboxes, placed from row 1 downward.
	 */
	public CATFrame _Frame2; // Frame holding the category check boxes
	
	/**
	 * Warning shown by processFrame when no category is ticked, and hidden again by
	 * onCBCategoryChanged.
	 */
	public CATLabel _lMessageSelect;   

	public CATCheckBox _cbContext;
	public CATCheckBox _cbValidate;
	public CATCheckBox _cbInput;
	public CATCheckBox _cbInternal;
	public CATCheckBox _cbOutput;
	public CATCheckBox _cbSpecification;   
    /**
     * @see com.dassault_systemes.pprnblcabase.controller.WizardController
     */
    public SimulationImportController() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::SimulationImportController");
        trace.endMethod();
    }

    /**
     * @see com.dassault_systemes.pprnblcabase.controller.WizardController
     */
    @Override
    protected boolean processFrame() {
        // Called when the user leaves the first frame; returning false keeps the wizard on it.
        // With a ticked box it switches to upload mode before returning true.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::processFrame");

        // At Least One CheckBox is selected
        if (atLeastOneCheckBox()) {
            initUploadView();
        } else {
            _lMessageSelect.setVisibility(true);
            _lMessageSelect.setTitle(_dialogBox.getNLS("Frame.f1.MessageSelect", "Select at least one Category to be processed."));
            return false;
        }

        return true;
    }

    /**
     * @see com.dassault_systemes.pprnblcabase.controller.WizardController
     */
    @Override
    protected String[] getFrameNames() {
        // Besides naming the two frames, it relabels the OK button as "Next".
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::getFrameNames");

        // Next button must be diplayed for later frames
        _dialogBox.setOKTitle(_dialogBox.getNLS("NextTitle","Next"));
 
        trace.endMethod();
        
       return new String[] {"f1", "f2"};
 
    }

    /**
     * Sets up the helper utilities with the session and logon token only after super.onCreate has
     * run, since both come from the base controller.
     */
    @Override
    public void onCreate(final CATDialog iDialog, final CATNotification iNotification, final Object iData) {
    	
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::onCreate");
        try{
        	trace.println("SimulationImportController 1");	
        	trace.println("iData = "+iData);
        	
            super.onCreate(iDialog, iNotification, iData);
            
            _ControllerUtil = new SimulationControllerUtils(_session, getLogonToken());
            
    	   	trace.println("SimulationImportController 1");	
        	trace.println("iData = "+iData);
        	
            // Reads the object the command was launched on, with read access; it may be null.
            ENOVIDataObject unObj = getDataObject(ENOVTypeMask.READ_MASK);
            
            if (unObj != null)
            {
                trace.println("unObj name= "+unObj.getObjectName());
                trace.println("unObj type= "+unObj.getObjectType());
            }
            

            
            // Only an object of type "Simulation" sets _simObject and _simName. Otherwise both stay
            // null and the first frame is not shown.
            if (unObj != null && unObj.getObjectType().compareTo("Simulation") == 0 )
            {
            	trace.println("SimulationImportController 2");
            	
            	_simObject = unObj;
            	
            	trace.println("SimulationImportController 3");
            	
            	// Object name
                _simName = unObj.getAttrString("V_name");
                
                trace.println("SimulationImportController 4");
                
                trace.println("SimulationImportController 5");
                
                trace.println("_simName= "+_simName);
                
                // Dumps every attribute of the simulation to the trace.
                DocUtilsFromPPR.printAllAttr(_simObject, trace);
                
                trace.println("SimulationImportController 6");
          
                _labelProcess.setTitle(_dialogBox.getNLS("Frame.labelProcess.Title", "Select the categories to be processed:"));

                // Frame 0 is the category selection frame, "f1".
                showFrame(0);
                
            }
            else {
            	
            	trace.println("Not a sim object");
            	  
            }
            
        } finally {
            trace.endMethod();
        }
    }

    /**
     * @see com.dassault_systemes.pprnblcabase.controller.WizardController
     */
    public void OnFrame2Create(final CATDialog iDialog, final CATNotification iNotification, final Object iData) {
        // Creates the category checkboxes when frame "f2" is built. On a failed command or any
        // exception it calls unstack and returns before any box exists, leaving _cbCategory null.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationCreateSpecialController::OnFrame2Create");

        
        try {
        	// The logon token is taken from the dialog's own session here rather than from
        	// getLogonToken().
        	ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("SOGetAllCategoriesAndTypeCmd", LCAJDialogUtils.getLogonToken(iDialog.getSession()));

            if (!cmd.execute())
            {
                trace.println("Can't get list of categories.");

                unstack();
                return;
            }
            
            
            trace.println("We have a list of cat");	
            
        	// Results are read by key; "catType" and "catName" are expected to give parallel
        	// arrays.
        	_allCatType = cmd.getIntegerResults("catType");
        	
        	_allCatName = cmd.getStringResults("catName");
            
        	for (int m = 0; m < _allCatType.length; m++)
        	{
        		trace.println("cat type:"+_allCatType[m]);	  
        	} 
        	
        	for (int m = 0; m < _allCatName.length; m++)
        	{
        		trace.println("cat name:"+_allCatName[m]);	  
        	}      
        	
        
        } catch (Exception e) {
            trace.println("Can't get list of categories.");
            unstack();
            return;
        }
        
        
        
        // With zero categories no box is built and _cbCategory stays null; atLeastOneCheckBox then
        // finds no box, so processFrame never gets past frame 1.
        if((_allCatName.length) > 0)
        {
            _cbCategory = new CATCheckBox[_allCatName.length];

            for (int i = 0; i < _allCatName.length; i++) {
                // The name "cb"+i keeps each box's identifier unique within _Frame2.
                _cbCategory[i] = new CATCheckBox(_Frame2, "cb"+i);
     
                // The second GC argument puts box i on row i+1 of the frame.
                _Frame2.setConstraints(_cbCategory[i], new GC(0, i+1, 1, 1, 1, 4));
      
                _cbCategory[i].setTitle(_allCatName[i]);
       
                _cbCategory[i].setEnable(true);
                // Every box starts unticked, so the user has to choose at least one category.
                _cbCategory[i].setState(false);
                
                // Each state change runs onCBCategoryChanged, which can hide the "select at least
                // one" warning.
                _cbCategory[i].addCallback(_cbCategory[i].getStateChangedNotification(), this, "onCBCategoryChanged", null);
                
            }

        }

        
        trace.endMethod();
    }

    /**
     * Unregisters the uploader before dropping it so the upload servlet no longer routes files to
     * this controller, then closes the wizard with unstack.
     */
    public void onCancel(final CATDialog iDialog, final CATNotification iNotification, final Object iData) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::onCancel");

        try {
            trace.println("iDialog = " + iDialog);
            trace.println("iNotification = " + iNotification);
            trace.println("iData = " + iData);

            if (_uploader != null) {
                CATUploadServlet.unregister(_uploader);
            }

            _uploader = null;
            unstack();
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Stops at the first ticked box. With an empty category list the loop never runs and the
     * result is false.
     */
    protected boolean atLeastOneCheckBox() {
    	
        for (int i = 0; i < _allCatName.length; i++) {
            if (_cbCategory[i].getState() == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Order matters: the form takes the uploader's ID before the uploader is registered with the
     * servlet, and hiding OK leaves the upload itself as the user's only way forward.
     */
    protected void initUploadView() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::initUploadView");
        try {
        	
            // "ZIP" is passed as the second argument and this controller as the listener.
            _uploader = new LocalZIPFileUploader(this, "ZIP");

            _uploadForm.setID(_uploader.getID(null));

            CATUploadServlet.register(_uploader);

            LCAJDialogUtils.hideOKButton(_dialogBox);

        } finally {
            trace.endMethod();
        }
    }
    

  /**
   * Invoked through the UploadListener interface once the uploaded file is available.
   */
  public void uploadDone() {
	  
         checkZIPFileWiz();
        
    }

    /**
     * Walks the ZIP twice. The first pass builds the file-name list sent to SOImportCmd, and the
     * second pairs each file entry with the result code and document returned for it, pushes its
     * content into the vault and checks it in. Each outcome becomes one tab-separated log line,
     * and the log itself is checked in and attached to the simulation.
     */
    protected void checkZIPFileWiz()
    {
    	
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "SimulationImportController::checkZIPFileWiz");
 
		// Passed unchanged to pushIntoVault; it is never assigned a Perfo here.
		Perfo firstPerfo = null;
		
		
		boolean noError = true;
		// Stays true only while every document handled goes through
		boolean allNoError = true;
		
		
		// One flag per category, 1 when its box is ticked and 0 otherwise; for three categories
		// with only the second ticked this gives {0, 1, 0}.
		int[] tmpCatFlags = new int[_allCatType.length];

    	// Check which categories have been selected by user, in order to process
    	for (int k = 0; k < _allCatType.length; k++)
    	{	
       		if (_cbCategory[k].getState() == true)
       		{
       			tmpCatFlags[k] = 1;
       		}
    		
    	}       	
    	    	
    
	    	trace.println("ZIP file size: " + _uploader.getZipFileSize());
	        trace.println("ZIP source name: " + _uploader.getSourceName());
	        trace.println("ZIP source path: " + _uploader.getSourcePath());

		    // Called for its effect on the uploader; no result is read from it.
		    _uploader.getZIPinfo();
	
	    	
	    	ZipFile tmpZipFile = null;
	    	
	    	
	    	String[] tmpZipEntryNames = null;
	    	
	    	// Open ZIP file for reading
    	
	        try
	        {
	            // If the ZIP cannot be opened, tmpZipFile stays null. The whole import and log
	            // block is then skipped, and the status shows the failure.
	            tmpZipFile = new ZipFile(_uploader.getZipFile());
	            
	        	trace.println("zip file: "+tmpZipFile.getName());
	            
	        }
	        catch (ZipException zipException1)
	        {
	        	trace.println("checkZIPFile:zipException1");
	        	noError = false;
	        }
	        catch (IOException ioException1)
	        {
	        	trace.println("checkZIPFile:IOException1");
	        	noError = false;
	        }
	        
	        // The timestamp makes the temporary log's name prefix distinct between runs.
	        String logPrefix = "SO_log_" + System.currentTimeMillis();
	

			File tmpLogFile=null;
			FileWriter tmpLogMsg=null;
	       
	        
	        
	        // Create Log File
	        try 
	        {
	        	
	        	// createTempFile adds its own unique part between the prefix and ".txt";
	        	// deleteOnExit is a fallback to the explicit delete near the end.
	        	tmpLogFile = File.createTempFile(logPrefix, ".txt");
	        	tmpLogFile.deleteOnExit();
	        	// When the file or its writer cannot be created, tmpLogMsg stays null, and every
	        	// later write checks for that.
	        	tmpLogMsg = new FileWriter(tmpLogFile);
	        	
	        	// First line in log file
	        	tmpLogMsg.write("Document Revision \t Result Code \n");
	 
	        }
	        catch (IOException ioException2) 
	        {
	        	trace.println("checkZIPFileWiz:cant create log file");
	        }
	        

	        
	        if (tmpZipFile != null)
	        {
	        	
		        // Check the number of files in the ZIP file
		 
		        int tmpFileCount;
		        
		        // j first holds the total entry count, directories included, to size both arrays,
		        // then is reset and reused as the running entry position.
		        int j = tmpZipFile.size();
		        
		        trace.println("zip size: "+j);
		        
		        tmpZipEntryNames = new String[j];	
		        
		        // Example: entries [d/, d/a.x, d/b.y] give tmpZipEntryNames [null, a', b'] and
		        // _ZipEntryIndex {1, 2}, with a file count of 2.
		        _ZipEntryIndex= new int[j];
		        
		        j = 0;
		        int i = 0;
		        
		
		        for(Enumeration zipEnum = tmpZipFile.entries(); zipEnum.hasMoreElements();)
		        {
		            ZipEntry zipEntry = (ZipEntry)zipEnum.nextElement();
		            
		            
		        	String tmpName = zipEntry.getName();
		        	trace.println("zip entry name: "+tmpName);
		        	trace.println("zip entry compressed size: "+zipEntry.getCompressedSize());
		        	
		        	if (zipEntry.isDirectory())
		        {
		        		trace.println("zip entry is dir ");
		        		
		        	tmpZipEntryNames[j] = null;
		        }
		        else
		        {
		        		trace.println("zip entry is not dir ");
		        		
		        		// An entry whose name contains the "ENOVIA_document_already_exported"
		        		// marker still counts as a file and gets an index, but its path list slot
		        		// is null.
		        		if (tmpName.lastIndexOf("ENOVIA_document_already_exported")==-1)
		        		{
		        			tmpZipEntryNames[j] = _ControllerUtil.removeExt(tmpName,trace);
		        			_ZipEntryIndex[i] = j;
		        		}
		        		else
		        		{
		        			tmpZipEntryNames[j] = null;
		        			_ZipEntryIndex[i] = j;
		        		}
		
		        		
		        		// i counts only non-directory entries, so after the loop it is the file
		        		// count and the next free slot in _ZipEntryIndex.
		        		i++;
		        		

		        }
		      	j++;
		        
		        }
		
		        
		        tmpFileCount=i;
		
		        trace.println("count: "+tmpFileCount);
		        String[] tmpPathList = new String[tmpFileCount];
		        
		        // Drops the directory slots: path j is the name at the j-th file's entry position.
		        for (j=0;j<tmpFileCount;j++)
		        {
		        	tmpPathList[j] = tmpZipEntryNames[_ZipEntryIndex[j]];
		        	
		        	trace.println("tmpZipEntryNames[i]: "+tmpPathList[j]);
		        	
		        }
		
		        // The import command receives the simulation, the file paths and the category
		        // flags, and answers per path.
		        ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("SOImportCmd", getLogonToken());
		
		        cmd.setParameter("object", _simObject);
		        cmd.setParameter("iPathList", tmpPathList);
		        cmd.setParameter("iCatList", tmpCatFlags); // tmpCatFlags[] and not _allCatName[]
		       
		        if (cmd.execute()) { 
		        	
		        	// s'il n'y a pas d'erreur rencontrée 
		        	trace.println("Server command SOImportCmd OK."); 
		   
		  
		  
		        	// The loop below indexes both result arrays by k2, the file's position, so it
		        	// relies on one code and one document for each path in tmpPathList order.
		        	int[] tmpErrorList = cmd.getIntegerResults("oResultCodeList");
		                	
		        	ENOVIDataObject[] tmpDocRevList = cmd.getObjectResults("oDocList");
		                	
		        	trace.println("oDocRevList length = "+tmpDocRevList.length); 
		            trace.println("oErrorList length = "+tmpErrorList.length); 
		   
		            int k2 = -1;
		            
		            
		            // Enumerating the same ZipFile again yields the entries in the same order, so
		            // k2, advanced only for non-directory entries, matches the index i of the
		            // first pass.
		            for(Enumeration zipEnum = tmpZipFile.entries(); zipEnum.hasMoreElements();)
		            {
		               
		            	ZipEntry zipEntry = (ZipEntry)zipEnum.nextElement();
		            	
		            	if (zipEntry.isDirectory())
		            	{
		            		trace.println("zip entry is dir ");
		            	}
		            	else
		            	{
		            	
			            	k2++;
			            	
			            	trace.println("-------------------------------------------------");	
	            	
	                        trace.println("oErrorList["+k2+"]:"+tmpErrorList[k2]);
			                	
	                        trace.println("docFile name= "+tmpDocRevList[k2].getObjectName());
	                        
			                trace.println("docFile type1= "+tmpDocRevList[k2].getObjectType());
			                
			                trace.println("docFile type2= "+tmpDocRevList[k2].getWebType().getNoun());
			                
			                DocUtilsFromPPR.printAllAttr(tmpDocRevList[k2], trace);
	            	
			                trace.println("-------------------------------------------------");	
							
			        		// Get the input stream of the file inside the ZIP file
			                
			
			            	// File version object has been returned (server command OK)
			            	try
			            	{
				            // Code 0 means the server accepted this path; any other code only gets
				            // a log line with its text from getError.
				            if (tmpErrorList[k2]==0)
				            {   
				            	
				                // Check if document is out
				            	
						        String tmpAnswer = tmpDocRevList[k2].getAttrString("V_IsCheckedIn");
						        
						        // Lower-casing makes the comparison below accept "TRUE" or "True"
						        // as well.
						        tmpAnswer = tmpAnswer.toLowerCase();
				
				            	// Only a document that is not already checked in goes on to
				            	// preCheck, vault push and check in; otherwise the log says
				            	// "Already checked in."
				            	if (tmpAnswer.compareTo("true")!=0)
				            	{
				            		
		
				            		
				                    
				 	       	        // preCheck takes an array, so the single document is wrapped
				 	       	        // in a one-element array.
				 	       	        ENOVIDataObject[] tabDoc = new ENOVIDataObject[1];
				 	       	        tabDoc[0] = tmpDocRevList[k2];
				
				 	       	        noError = DocumentUtilities.preCheck(tabDoc, _session, "preCheckIn");
				 	       	        
				 	       	        if (noError)
				 	       	        {
				 	        	            trace.println("preCheck OK");
				 	        	            
				 	        	            
				 	        	            
				        	            // Set file object as retrieved from server
		
				                                         		        	            
				 	        	            noError = false;
				 	        	            
		
				        	            // noError was set to false just above, so an IOException
				        	            // while opening the entry, which try-with-resources closes
				        	            // afterwards, leaves it false and skips the check in.
				        	            try (InputStream inputZipEntry = tmpZipFile.getInputStream(zipEntry))
				        	            {
				        	            	
				        	            	
				        	            	
				        	            	
				            	            // Streams the entry's bytes, with its uncompressed
				            	            // size, into the vault for this document revision; the
				            	            // result decides whether check in is tried.
				            	            noError = _uploader.pushIntoVault(inputZipEntry, zipEntry.getSize(), tmpDocRevList[k2], getLogonToken(), firstPerfo);
				        	            	
		
				        	            	
				        	            	
				        	            	
				        	            }
				        	            catch (IOException ioException2)
				        	            {
				        	            	trace.println("checkZIPFile:IOException2");
				        	            	
				        	            	if (tmpLogMsg != null)
				        	            	{	
				        	            		tmpLogMsg.write(tmpPathList[k2]+"\t"+"Can't get ZIP entry file into vault."+"\n");
				        	            	}
				        	            }
				        	            
				        	            
				   	                	// *************************************************************************************
					         			//  The code below is used by method checkInDocument
				        	            
		
				             	        if (noError) 
				            	        {
				            	        	
				            	        	
				            	        	// Keeps only the last "/" segment of the path: "a/b/c"
				            	        	// has 3 tokens, the loop skips 2, and nextToken gives
				            	        	// "c"; a path with no "/" has 1 token and is used
				            	        	// whole.
				            	        	StringTokenizer tmpFNameST = new StringTokenizer(tmpPathList[k2], "/");
				            	        	
				            	        	int tokens=tmpFNameST.countTokens();
				            	        	
				            	        	trace.println("fNameST.countTokens():"+tokens);
				            	        	
				            	        	for(int i1 = 1; i1 < tokens; i1++)
				            	        	{
				            	        		tmpFNameST.nextToken();           	        		
				            	        	}
				            	        	
				            	        	String tmpfName=tmpFNameST.nextToken();
				            	        	
				            	        	trace.println("fName:"+tmpfName);
				            	        	
				            	            // StringTokenizer treats every character of the
				            	            // delimiter string as a separator, and the first token
				            	            // is the part of the name before any of them.
				            	            StringTokenizer  tmpFFileNameST = new StringTokenizer(tmpfName, _ControllerUtil.getDelim());
				            	        	trace.println("fFileNameST:"+tmpFFileNameST);
				            	            
				            	            String tmpFFileName = tmpFFileNameST.nextToken();
				                	        	
				            	            trace.println("fFileName:"+tmpFFileName);
				            	            
				            	        	// Checks in the document under that file name; the
				            	        	// uploader is passed along as well.
				            	        	noError = _ControllerUtil.checkInDocument(tmpDocRevList[k2], tmpFFileName, _uploader, trace);
				            	        	
				                	    
				          		        		if (noError)
				          		        		{
				          		        			// Check in OK
				
				            		        		
				            	        			if (tmpLogMsg != null)
				            	        			{	
				            	        				// On success the line carries the text getError
				            	        				// gives for code 0.
				            	        				tmpLogMsg.write(tmpPathList[k2]+"\t"+_ControllerUtil.getError(tmpErrorList[k2])+"\n");
				            	        			}
				        	         
				
				
				          		        		}
				        	         
				          		        		else
				          		        		{
				            	        			if (tmpLogMsg != null)
				            	        			{	
				            	        				tmpLogMsg.write(tmpPathList[k2]+"\t"+"Check in has failed."+"\n");
				            	        			}
				          		        		}
				          		        		
				            	        		
				            	        }
				        	            
				                	// ***************************************************************************************
				                	
				 	       	        } //preCheckIn
				 	       	        else
				 	       	        {
				 	       	        	
				 	        	            trace.println("preCheck KO");
				 	        	            
				 	       	        	
			            	        	if (tmpLogMsg != null)
			            	        	{	
			            	        		tmpLogMsg.write(tmpPathList[k2]+"\t"+"Can't be checked in."+"\n");
			            	        	}
				 	       	        	
				 	       	        }
				       
				            	} //checkOut
				            	else
				            	{
			 	        	            trace.println("checkOut KO");
			 	        	            
			            	        	if (tmpLogMsg != null)
			            	        	{	
			            	        		tmpLogMsg.write(tmpPathList[k2]+"\t"+"Already checked in."+"\n");
			            	        	}
			 	        	            
		 	        	            
				            	}
				            } // oErrorCodeList == OK
				            else
				            {
				            	// This branch writes the log line and leaves noError as it was.
				            	trace.println("oErrorList[m]: "+_ControllerUtil.getError(tmpErrorList[k2]));
					            	
			            		if (tmpLogMsg != null)
			            		{	
			            			tmpLogMsg.write(tmpPathList[k2]+"\t"+_ControllerUtil.getError(tmpErrorList[k2])+"\n");
			            		}	
				            }          		   
			            	}
			            	catch (IOException ioException4)
			            	{
			            		
			            	}
			            	// Folds each document's noError into allNoError, so one false value
			            	// keeps it false for the rest of the run.
			            	allNoError = allNoError && noError;
		            	} // not is dir   
		        	} // end for
		
		        
		        } // OK for SOImportCmd
		        else
		        {
	        		// With the import command failed, no document is handled, but the history
	        		// entry and the log check-in below still run.
	        		trace.println("Server command SOImportCmd failed.");
	        		
	        		// Unsuccessful call to method
	                noError = false;
	            	
	            	if (tmpLogMsg != null)
	            	{
						try {
							tmpLogMsg.write("Major problem encountered invoking import command.\n");
						} catch (IOException ex1) {
							
						}
	            	} 
		        	
		        }
		        // Runs after SOImportCmd whatever its outcome, and shows its own status message
		        // from the history command before the final one below.
		        addHistoryLog();

		        
            	// close log msg
				 try {
					// Closing the writer flushes the log to disk before the file is checked in.
					if (tmpLogMsg != null) tmpLogMsg.close();
					
		            // Check in log file
					
		            String[] arg_log = new String[3];

		            // File name, owning simulation name and operation label are passed to
		            // CreateRevision as a three-element array.
		            arg_log[0] = "SO_Log_Import.txt";

		            arg_log[1] = _simName;

		            arg_log[2] = "Import";
        	            
        	        // A null result skips the check-in and the attachment; the log file is still
        	        // deleted below.
        	        ENOVIDataObject docLog = _ControllerUtil.CreateRevision(arg_log,trace);
        	        
        	        if (docLog != null)
        	        {
        	        	
        	        	// Uploads the temporary log file itself as the content of the new
        	        	// revision.
        	        	_ControllerUtil.checkInDocument(docLog, tmpLogFile, trace);

        	        	// Attach log to simulation object
        	        	ENOVIClientCommand cmdAttachLog = ENOVCommandFactory.createClientCommand("SOAttachLogCmd", getLogonToken());
            
        	        	// SOAttachLogCmd links the new log document to the simulation; its failure
        	        	// is only traced.
        	        	cmdAttachLog.setParameter("object", _simObject);
        	        	cmdAttachLog.setParameter("log", docLog);      
        	                

        	            // Command SOAttachLogCmd exexuted ?
        	            if (cmdAttachLog.execute()) 
        	            {
        	                trace.println("Log file is attached OK.");  
        	            }
        	            else
        	            {
            	            trace.println("Log file is attached KO.");
        	            }       	            
        	        	
        	        }
        	        else
        	        {
            	            trace.println("CreateRevision for log file is KO.");
            	            
        	        }
				} // try close log msg
				catch (IOException ioException3) 
				{
							
				}
	  
	        } //tmpZipFile != null
	        // The ZIP and the log are released whatever happened above; the log is in the vault now
	        try
	        {
	        	// The writer may have been closed already in the block above; closing a FileWriter
	        	// again has no effect.
	        	if (tmpZipFile != null) tmpZipFile.close();
	        	if (tmpLogMsg != null) tmpLogMsg.close();
	        }
	        catch (IOException ioException5)
	        {
	        	trace.println("checkZIPFileWiz:IOException5");
	        }
	        // The temporary log is deleted as soon as it has been checked in, rather than left for
	        // deleteOnExit.
	        if (tmpLogFile != null) tmpLogFile.delete();
  
		    
    // ***************************************************************************************
            
        
    	    try
            {
    	    	
            	
            	// The status shows a failure when the ZIP could not be read, the import command
            	// failed or any document failed.
            	showStatusMessage(noError && allNoError);

            }
            catch (Exception e)
            {
            	  // Any exception while showing the status is traced and does not stop the wizard
            	  // from being unstacked.
            	  WSTraceMgr.printError(e);
            }
            

    	    // ***************************************************************************************

    	    
    	    
    	    trace.endMethod();
    	    // The wizard is unstacked on every path, after the status has been shown.
    	    unstack();
    }
    
    
  	/**
  	 * Holds an array of long values, of a chosen size or copied from another Perfo.
  	 */
  	public class Perfo {
		 // performance information
		 public long[] value;

		 /**
		  * The array is filled with zeros, one per slot up to max.
		  */
		 public Perfo(int max)
		  {
			  value = new long[max];
		  }  

		 /**
		  * Copies the values element by element into a new array of the same length; when the
		  * source array is empty, value is left null rather than an empty array.
		  */
		 public Perfo(Perfo perfo)
		  {
			  int i;

			  if(perfo.value.length > 0)
			  {
				  value = new long[perfo.value.length];
				  
				  for (i = 0; i < perfo.value.length; i++)
				  {
					  value[i] = perfo.value[i] ;
				  }
			  }
		  }    	
    }	
	
    /**
     * Adds an import comment to the simulation's history through WFActivityComment, moves the
     * command's messages onto the session's message stack and shows a status from the command's
     * result. Exceptions are only traced.
     */
    protected void addHistoryLog()
    {
       WSTrace trace  = WSTraceMgr.startMethod(TRACE_NAME, "SimulationExportController::addHistoryLog");
       try
       {
           ENOVIClientCommand histCmd = ENOVCommandFactory.createClientCommand("WFActivityComment", getLogonToken());
           histCmd.setParameter("object", _simObject);
           // The operation is "nls_import" with a single-space comment of type "nlssimple".
           histCmd.setParameter("Operation", "nls_import");
           histCmd.setParameter("Comment", " ");
           histCmd.setParameter("CommentType", "nlssimple");
           boolean lHistoryStatus = histCmd.execute();
           trace.println("WFActivityComment  command  ok  =  "+lHistoryStatus);
           MessageStack.pushMessages(histCmd,_session);
           showStatusMessage(lHistoryStatus);

       }
       catch (Exception e)
       {
           trace.printError(e);
           
       }
    }
	
	
	
	/**
	 * Hides the warning as soon as any box is found ticked while it is visible; it never shows the
	 * warning again, which is left to processFrame.
	 */
	public void onCBCategoryChanged(final CATDialog iDialog, final CATNotification iNotification, final Object iData)
	{
	    
		//For each category checkbox
		for (int i = 0; i < _allCatName.length; i++) {

		    	if ((_lMessageSelect.getVisibility() == true))
		        {	
		    		if (_cbCategory[i].getState() == true) 
			    	{
		    			_lMessageSelect.setVisibility(false);
			    	}
		        }  
		}
		
	}

}
