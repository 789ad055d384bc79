// Stand-in of the server's objects, written from the plug-in's callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the server stand-in: a UUID, a type and attributes. A DocRevision has its current
 * file, a Document; a Document has its vault reference; a Simulation has its loaded categories,
 * its documents placed by category and folder path, its attached logs and its history.
 */
public class DataObject implements ENOVIDataObject {

    private final String _uuid;
    private final String _type;
    private final Map<String, Object> _attrs = new LinkedHashMap<>();

    public DataObject file;
    public byte[] vaultDoc;
    public Object parentFolder;
    public final List<Integer> categories = new ArrayList<>();
    public final List<Placed> documents = new ArrayList<>();
    public final List<DataObject> logs = new ArrayList<>();
    public final List<String> history = new ArrayList<>();

    /** A revision placed in a category (index into ServerStore.CATEGORIES) under a folder path. */
    public static class Placed {
        public final int category;
        public final String path;
        public final DataObject revision;

        public Placed(int iCategory, String iPath, DataObject iRevision) {
            category = iCategory;
            path = iPath;
            revision = iRevision;
        }
    }

    /** An attribute name, required or not. */
    public static class Attr implements ENOVIAttribute {
        private final String _name;
        private final boolean _required;

        public Attr(String iName, boolean iRequired) {
            _name = iName;
            _required = iRequired;
        }

        public String getName() { return _name; }

        public String getID() { return _name; }

        public String getAlias() { return _name; }

        public boolean isRequired() { return _required; }
    }

    /** A type: its noun and its attributes. */
    public static class WebType implements ENOVIType {
        private final String _noun;
        private final List<ENOVIAttribute> _attrs;

        public WebType(String iNoun, List<ENOVIAttribute> iAttrs) {
            _noun = iNoun;
            _attrs = iAttrs;
        }

        public String getNoun() { return _noun; }

        public Enumeration getAttributes() { return Collections.enumeration(_attrs); }
    }

    DataObject(String iUUID, String iType) {
        _uuid = iUUID;
        _type = iType;
    }

    public String getObjectUUID() { return _uuid; }

    public String getObjectType() { return _type; }

    public String getObjectName() { return getAttrString("V_name"); }

    public ENOVIType getWebType() {
        List<ENOVIAttribute> attrs = new ArrayList<>();
        for (String name : _attrs.keySet()) attrs.add(new Attr(name, false));
        return new WebType(_type, attrs);
    }

    public Enumeration getAttributes() { return getWebType().getAttributes(); }

    public Object getAttrValue(ENOVIAttribute iAttr) { return _attrs.get(iAttr.getName()); }

    public String getAttrString(ENOVIAttribute iAttr) { return getAttrString(iAttr.getName()); }

    public String getAttrString(String iName) {
        Object value = _attrs.get(iName);
        return value == null ? null : String.valueOf(value);
    }

    public void setAttrValue(String iName, Object iValue) { _attrs.put(iName, iValue); }

    /** Copies every attribute of another object. */
    public void copyAttrs(DataObject iFrom) { _attrs.putAll(iFrom._attrs); }

    @Override
    public String toString() { return _type + " " + getAttrString("V_ID") + " (" + _uuid + ")"; }
}
