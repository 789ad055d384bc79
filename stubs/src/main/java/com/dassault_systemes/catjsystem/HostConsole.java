// Stand-in of the host and its user: the example console that starts the plug-in's commands and
// acts on their dialogs. Not the host's own code.
package com.dassault_systemes.catjsystem;

import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATUploadForm;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.DataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.pprnblcabase.command.LCABaseCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one line at a time from standard input, one session for the whole run:
 * run NAME [V_ID...] | click NAME | type NAME TEXT | ok | cancel | upload FILE | download FILE |
 * show | list. A line it cannot carry out prints one line saying why.
 */
public class HostConsole {

    private static final String COMMANDS = "com.ds.lcajsimmgmt.lcajsimmgmtcmds.command.";

    private final CATSession _session = new CATSession();
    private final PrintStream _out;

    public HostConsole(PrintStream iOut) {
        _out = iOut;
    }

    public static void main(String[] iArgs) throws Exception {
        HostConsole console = new HostConsole(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) console.execute(line);
    }

    /** Carries out one line. */
    public void execute(String iLine) {
        String line = iLine.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        _out.println("> " + line);
        String[] words = line.split("\\s+", 3);
        String argument = words.length > 1 ? line.substring(line.indexOf(words[1])) : null;
        try {
            switch (words[0]) {
            case "run": run(line.split("\\s+")); break;
            case "click": dialog().click(words[1]); break;
            case "type": dialog().type(words[1], words.length > 2 ? words[2] : ""); break;
            case "ok": dialog().ok(); break;
            case "cancel": dialog().cancel(); break;
            case "upload": upload(new File(argument)); break;
            case "download": download(new File(argument)); break;
            case "show": show(); break;
            case "list": list(); break;
            default: _out.println("unknown command: " + words[0]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            _out.println("missing argument: " + line);
        } catch (Exception e) {
            _out.println("cannot do it: " + (e.getMessage() != null ? e.getMessage() : e));
        }
    }

    private CATDialogBox dialog() {
        CATDialogBox box = _session.getDialog();
        if (box == null) throw new IllegalStateException("no open dialog");
        return box;
    }

    private void run(String[] iWords) throws Exception {
        List<ENOVIDataObject> selection = new ArrayList<>();
        for (int i = 2; i < iWords.length; i++) {
            DataObject object = _session.getLogonToken().byId(iWords[i]);
            if (object == null) throw new IllegalArgumentException("no object " + iWords[i]);
            selection.add(object);
        }
        _session.setSelection(selection.toArray(new ENOVIDataObject[0]));
        LCABaseCommand command;
        try {
            command = (LCABaseCommand) Class.forName(COMMANDS + iWords[1] + ".Simulation").getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no command " + iWords[1]);
        }
        command.execute(_session);
        _out.println("status: " + _session.getStatus() + (_session.getDialog() != null ? ", dialog open" : ""));
    }

    private void upload(File iFile) throws Exception {
        CATUploadForm form = dialog().find(CATUploadForm.class);
        if (form == null || !form.isShown()) throw new IllegalStateException("no upload form shown");
        if (!iFile.canRead()) throw new IllegalArgumentException("cannot read " + iFile);
        if (!form.upload(iFile.getPath(), Files.readAllBytes(iFile.toPath())))
            _out.println("the upload reached no receiver");
        _out.println("status: " + _session.getStatus());
    }

    private void download(File iFile) throws Exception {
        Object url = _session.getProperty("url");
        if (url == null) throw new IllegalStateException("no url in the session");
        CATServletRequest request = CATServletManager.get(_session, url.toString());
        Files.write(iFile.toPath(), request.body.toByteArray());
        _out.println(request.body.size() + " bytes to " + iFile + ", " + request.headers.get("Content-disposition"));
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        if (_session.getDialog() != null) _session.getDialog().describe(text, "");
        text.append("messages: ").append(_session.messages).append('\n');
        text.append("status: ").append(_session.getStatus()).append('\n');
        text.append("notifications: ").append(_session.notifications).append('\n');
        text.append("host dialogs: ").append(_session.hostDialogs).append('\n');
        _out.print(text);
    }

    private void list() {
        ServerStore store = _session.getLogonToken();
        for (DataObject sim : store.objects()) {
            if (!sim.getObjectType().equals("Simulation")) continue;
            _out.println("Simulation V_ID=" + sim.getAttrString("V_ID") + " V_name=" + sim.getAttrString("V_name")
                    + " V_externalName=" + sim.getAttrString("V_externalName") + " V_description=" + sim.getAttrString("V_description"));
            List<String> categories = new ArrayList<>();
            for (int type : sim.categories) categories.add(ServerStore.CATEGORIES[type - 1]);
            _out.println("  categories: " + categories);
            for (DataObject.Placed doc : sim.documents)
                _out.println("  " + ServerStore.CATEGORIES[doc.category] + (doc.path.isEmpty() ? "" : "/" + doc.path) + ": "
                        + doc.revision.getAttrString("V_name") + " " + doc.revision.getAttrString("V_ID")
                        + " checked in=" + doc.revision.getAttrString("V_IsCheckedIn") + " size=" + store.fileSize(doc.revision));
            for (DataObject log : sim.logs) {
                byte[] text = log.file == null ? null : store.vaultGet(log.file.vaultDoc);
                _out.println("  log " + log.getAttrString("V_name") + ":");
                _out.print(text == null ? "    (no file)\n" : new String(text, StandardCharsets.UTF_8).replaceAll("(?m)^", "    "));
            }
            _out.println("  history: " + sim.history);
        }
    }
}
