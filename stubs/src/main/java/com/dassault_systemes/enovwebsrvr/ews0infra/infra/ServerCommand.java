// Stand-in of the server's commands, written from the plug-in's callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject.Placed;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server command run by name on one user's store: its parameters in, its results out. A command
 * that fails returns false with a message.
 */
public class ServerCommand implements ENOVIClientCommand {

    private static final String[] MARKERS = { "CATEGORY_EMPTY.txt", "CATEGORY_NOT_EXPORTED.txt" };

    private final ServerStore _store;
    private String _name;
    private String _objectUUID;
    private final Map<String, Object> _params = new HashMap<>();
    private final Map<String, Object> _results = new HashMap<>();
    private final List<String> _messages = new ArrayList<>();

    public ServerCommand(ServerStore iStore, String iName) {
        _store = iStore;
        _name = iName;
    }

    public void setCommandName(String iName) { _name = iName; }

    public void setObject(String iUUID) { _objectUUID = iUUID; }

    public void addParameter(String iName, Object iValue) { _params.put(iName, iValue); }

    public void setParameter(String iName, Object iValue) { _params.put(iName, iValue); }

    public void setParameter(String iName, Object iValue, boolean iFlag) { _params.put(iName, iValue); }

    public ENOVIDataObject getObjectResult(String iName) { return (ENOVIDataObject) _results.get(iName); }

    public ENOVIDataObject[] getObjectResults(String iName) { return (ENOVIDataObject[]) _results.get(iName); }

    public Integer getIntegerResult(String iName) { return (Integer) _results.get(iName); }

    public int[] getIntegerResults(String iName) { return (int[]) _results.get(iName); }

    public Double getDoubleResult(String iName) { return (Double) _results.get(iName); }

    public String[] getStringResults(String iName) { return (String[]) _results.get(iName); }

    public ENOVIDataObject[] getResults() { return getObjectResults("results"); }

    public List<String> getMessages() { return _messages; }

    public boolean execute() {
        _results.clear();
        _messages.clear();
        try {
            switch (String.valueOf(_name)) {
            case "SOGetAllCategoriesAndTypeCmd": allCategories(); break;
            case "SOCreateTestSimCmd": createTestSim(); break;
            case "LoadSOCategoriesCmd": loadCategories(); break;
            case "SOGetFileSizeCmd": fileSize(); break;
            case "SOCreateSpecialCmd": createSpecial(); break;
            case "SOExportCmd": export(); break;
            case "SOImportCmd": importPaths(); break;
            case "CreateDocRevisionCmd": createRevision(); break;
            case "DocumentCheckInCmd": checkIn(); break;
            case "SOAttachLogCmd": simulation().logs.add(object("log", "DocRevision")); break;
            case "WFActivityComment": activityComment(); break;
            default: throw new IllegalArgumentException("Unknown command " + _name);
            }
            return true;
        } catch (IllegalArgumentException | ClassCastException e) {
            _messages.add(_name + ": " + e.getMessage());
            return false;
        }
    }

    private void allCategories() {
        int[] types = new int[ServerStore.CATEGORIES.length];
        for (int i = 0; i < types.length; i++) types[i] = i + 1;
        _results.put("catType", types);
        _results.put("catName", ServerStore.CATEGORIES.clone());
    }

    private void createTestSim() {
        DataObject sim = _store.newObject("Simulation");
        String id = _store.newId("SIM");
        sim.setAttrValue("V_ID", id);
        sim.setAttrValue("V_name", id);
        sim.setAttrValue("V_externalName", "TestSim");
        sim.setAttrValue("V_description", "Test simulation");
        _results.put("object", _store.save(sim));
    }

    private void loadCategories() {
        DataObject sim = simulation();
        sim.categories.clear();
        for (int i = 1; i <= ServerStore.CATEGORIES.length; i++) sim.categories.add(i);
        _results.put("object", sim);
    }

    /** Export mode 1 all of the category, 2 those at its root, 0 none; for a copy, content not 0. */
    private boolean selected(Placed iDoc, int[] iExportMode, int[] iContent) {
        if (iExportMode != null)
            return iExportMode[iDoc.category] == 1 || (iExportMode[iDoc.category] == 2 && iDoc.path.isEmpty());
        return iContent[iDoc.category] != 0;
    }

    private void fileSize() {
        DataObject sim = simulation();
        int[] mode = ints("iExportModeByCategory");
        int[] content = ints("iFolderContentByCategory");
        if (mode == null && content == null) throw new IllegalArgumentException("no selection by category");
        int count = 0;
        double total = 0;
        for (Placed doc : sim.documents) {
            long size = _store.fileSize(doc.revision);
            if (size >= 0 && selected(doc, mode, content)) {
                count++;
                total += size;
            }
        }
        _results.put("oNbFiles", count);
        _results.put("oTotalSize", total);
    }

    private void createSpecial() {
        DataObject source = simulation();
        int[] structure = ints("iFolderStructureByCategory");
        int[] content = ints("iFolderContentByCategory");
        if (structure == null || content == null) {
            structure = new int[ServerStore.CATEGORIES.length];
            Arrays.fill(structure, 1);
            content = structure;
        }
        DataObject copy = _store.newObject("Simulation");
        copy.copyAttrs(source);
        String id = _store.newId("SIM");
        copy.setAttrValue("V_ID", id);
        String name = (String) _params.get("iNewName");
        copy.setAttrValue("V_name", name != null ? name : id);
        copy.categories.addAll(source.categories);
        copy.parentFolder = _params.get("iParentFolder");
        for (Placed doc : source.documents) {
            int mode = content[doc.category];
            if (mode == 0) continue;
            DataObject revision = mode == 1 ? newRevision(doc.revision) : doc.revision;
            copy.documents.add(new Placed(doc.category, structure[doc.category] == 0 ? "" : doc.path, revision));
        }
        _results.put("object", _store.save(copy));
    }

    /** A new revision of the same file, under a new V_ID. */
    private DataObject newRevision(DataObject iFrom) {
        DataObject revision = _store.newObject("DocRevision");
        revision.copyAttrs(iFrom);
        revision.setAttrValue("V_ID", _store.newId("DOC"));
        if (iFrom.file != null) {
            revision.file = _store.save(_store.newObject("Document"));
            revision.file.copyAttrs(iFrom.file);
            revision.file.vaultDoc = iFrom.file.vaultDoc;
            revision.file.setAttrValue("V_ID", revision.getAttrString("V_ID"));
        }
        return _store.save(revision);
    }

    private void export() {
        DataObject sim = simulation();
        int[] checkOut = ints("iCheckOutByCategory");
        int[] mode = ints("iExportModeByCategory");
        if (checkOut == null || mode == null) throw new IllegalArgumentException("no selection by category");
        List<String> docs = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        List<Integer> cats = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        List<DataObject> files = new ArrayList<>();
        for (int category = 0; category < ServerStore.CATEGORIES.length; category++) {
            for (Placed doc : sim.documents) {
                if (doc.category != category || !selected(doc, mode, null)) continue;
                DataObject revision = doc.revision;
                docs.add(revision.getAttrString("V_name") + "$$" + revision.getAttrString("V_ID"));
                paths.add(ServerStore.CATEGORIES[category] + (doc.path.isEmpty() ? "" : "/" + doc.path));
                cats.add(category + 1);
                DataObject file = revision.file;
                if (file == null) {
                    file = _store.newObject("Document");
                    file.setAttrValue("V_ID", revision.getAttrString("V_ID"));
                    file.setAttrValue("V_version", revision.getAttrString("V_version"));
                }
                files.add(file);
                codes.add(revision.file == null ? 2 : 0);
                if (checkOut[category] == 1) revision.setAttrValue("V_IsCheckedIn", "false");
            }
        }
        _results.put("oDocList", docs.toArray(new String[0]));
        _results.put("oPathList", paths.toArray(new String[0]));
        _results.put("oCatIdxList", cats.stream().mapToInt(Integer::intValue).toArray());
        _results.put("oResultCodeList", codes.stream().mapToInt(Integer::intValue).toArray());
        _results.put("oDocFileList", files.toArray(new ENOVIDataObject[0]));
    }

    private void importPaths() {
        DataObject sim = simulation();
        String[] paths = (String[]) _params.get("iPathList");
        int[] flags = ints("iCatList");
        if (paths == null || flags == null) throw new IllegalArgumentException("no paths or categories");
        String external = sim.getAttrString("V_externalName");
        String root = (external == null || external.isEmpty() ? "" : external + "$$") + sim.getAttrString("V_name");
        int[] codes = new int[paths.length];
        ENOVIDataObject[] revisions = new ENOVIDataObject[paths.length];
        for (int i = 0; i < paths.length; i++) {
            DataObject revision = null;
            String[] segments = paths[i] == null ? null : paths[i].split("/");
            int category = segments == null || segments.length < 2 ? -1 : Arrays.asList(ServerStore.CATEGORIES).indexOf(segments[1]);
            if (segments == null || Arrays.asList(MARKERS).contains(segments[segments.length - 1]))
                codes[i] = 10;
            else if (segments.length < 3)
                codes[i] = 8;
            else if (!segments[0].equals(root))
                codes[i] = 6;
            else if (category < 0 || !sim.categories.contains(category + 1) || flags[category] != 1)
                codes[i] = 7;
            else {
                String last = segments[segments.length - 1];
                int delim = last.lastIndexOf("$$");
                if (delim >= 0) {
                    for (Placed doc : sim.documents)
                        if (doc.revision.getAttrString("V_ID").equals(last.substring(delim + 2))) revision = doc.revision;
                } else {
                    revision = _store.newObject("DocRevision");
                    revision.setAttrValue("V_ID", _store.newId("DOC"));
                    revision.setAttrValue("V_name", last);
                    String path = String.join("/", Arrays.copyOfRange(segments, 2, segments.length - 1));
                    sim.documents.add(new Placed(category, path, _store.save(revision)));
                }
                codes[i] = revision == null ? 8 : 0;
            }
            revisions[i] = revision != null ? revision : _store.newObject("DocRevision");
        }
        _results.put("oResultCodeList", codes);
        _results.put("oDocList", revisions);
    }

    private void createRevision() {
        _results.put("object", _store.save(object("object", "DocRevision")));
    }

    /** The Document given becomes the file of the checked-out revision, which is checked in. */
    private void checkIn() {
        DataObject revision = _store.get(_objectUUID);
        if (revision == null || !revision.getObjectType().equals("DocRevision"))
            throw new IllegalArgumentException("no document revision " + _objectUUID);
        if (!"false".equals(revision.getAttrString("V_IsCheckedIn")))
            throw new IllegalArgumentException("document " + revision.getAttrString("V_ID") + " is not checked out");
        DataObject document = object("object", "Document");
        document.vaultDoc = (byte[]) _params.get("V_VaultDoc");
        document.setAttrValue("V_ID", revision.getAttrString("V_ID"));
        document.setAttrValue("V_version", revision.getAttrString("V_version"));
        revision.file = _store.save(document);
        revision.setAttrValue("V_IsCheckedIn", "true");
        _results.put("results", new ENOVIDataObject[] { document });
    }

    private void activityComment() {
        DataObject object = (DataObject) _params.get("object");
        if (object == null) throw new IllegalArgumentException("no object");
        object.history.add(_params.get("Operation") + " " + _params.get("CommentType") + " " + _params.get("Comment"));
    }

    private int[] ints(String iName) {
        return (int[]) _params.get(iName);
    }

    private DataObject object(String iName, String iType) {
        Object value = _params.get(iName);
        if (!(value instanceof DataObject) || !((DataObject) value).getObjectType().equals(iType))
            throw new IllegalArgumentException(iName + " is not a " + iType);
        return (DataObject) value;
    }

    private DataObject simulation() {
        return object("object", "Simulation");
    }
}
