package com.ds.lcajsimmgmt.lcajsimmgmtcmds.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;

import java.util.Enumeration;

/**
 * Traces the attributes of documents and simulations, name and value.
 */
public class DocUtilsFromPPR
{
    /**
     * Traces each attribute of the object. A null object traces one line only.
     */
    public static void printAllAttr(ENOVIDataObject iObject, WSTrace __trace)
    {
        if (iObject == null)
        {
            __trace.println("printAllAttr: null object");
            return;
        }
        __trace.println("printAllAttr: " + iObject.getObjectType() + " " + iObject.getObjectUUID());
        for (Enumeration attrList = iObject.getAttributes(); attrList.hasMoreElements();)
        {
            ENOVIAttribute attr = (ENOVIAttribute) attrList.nextElement();
            __trace.println("    [" + attr.getName() + "] = [" + iObject.getAttrString(attr) + "]");
        }
    }

    /**
     * Traces each attribute of each object.
     */
    public static void printAllAttr(ENOVIDataObject[] iObjects, WSTrace __trace)
    {
        for (int i = 0; iObjects != null && i < iObjects.length; i++)
        {
            printAllAttr(iObjects[i], __trace);
        }
    }
}
