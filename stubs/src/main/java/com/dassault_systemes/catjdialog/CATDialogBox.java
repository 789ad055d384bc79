// Stand-in of the host's dialog box and of the dialog framework that opens the project's views
// (src/main/resources/dialogs/<name>.xml), written from their callers; not the host's own code.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

/** An open dialog: its session, its controller and callbacks, its widgets, its OK button. */
public class CATDialogBox extends CATDialog {

    private final CATSession _session;
    private final Object _controller;
    private final Element _view;
    private final List<Object[]> _frameCreates = new ArrayList<>();
    private String _okTitle = "OK";
    private boolean _okShown = true;

    private CATDialogBox(CATSession iSession, Object iController, Element iView, String iName) {
        super(null, iName);
        _session = iSession;
        _controller = iController;
        _view = iView;
    }

    @Override
    public CATSession getSession() { return _session; }

    public void setOKTitle(String iTitle) { _okTitle = iTitle; }

    public void setOKVisible(boolean iShown) { _okShown = iShown; }

    public boolean isOKVisible() { return _okShown; }

    /**
     * Opens the project's view of that name: creates the controller and the widgets, sets the
     * controller's public fields, calls onCreate with the parameters, then, if the dialog is still
     * open, each frame's create callback in view order. False when there is no such view.
     */
    public static boolean open(CATSession iSession, String iName, String iParameters) {
        try (InputStream in = CATDialogBox.class.getResourceAsStream("/dialogs/" + iName + ".xml")) {
            if (in == null) return false;
            Element view = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Object controller = Class.forName(view.getAttribute("controller")).getDeclaredConstructor().newInstance();
            Element boxView = children(view).get(0);
            CATDialogBox box = new CATDialogBox(iSession, controller, view, boxView.getAttribute("name"));
            box.build(box, boxView);
            iSession.dialogs.push(box);
            invoke(controller, view.getAttribute("onCreate"), box, null, iParameters);
            for (Object[] create : box._frameCreates)
                if (iSession.dialogs.contains(box)) invoke(controller, (String) create[1], (CATDialog) create[0], null, null);
            return true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot open dialog " + iName, e);
        }
    }

    private static List<Element> children(Element iElement) {
        List<Element> elements = new ArrayList<>();
        for (Node node = iElement.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element) elements.add((Element) node);
        return elements;
    }

    /** Builds the widget of each child element under iParent, sets its field and callbacks. */
    private void build(CATDialog iWidget, Element iView) throws IllegalAccessException {
        try {
            Field field = _controller.getClass().getField(iWidget.getName());
            if (field.getType().isInstance(iWidget)) field.set(_controller, iWidget);
        } catch (NoSuchFieldException e) {
            // a widget that no controller field names
        }
        if (iView.hasAttribute("title")) iWidget.setTitle(iView.getAttribute("title"));
        if (iView.hasAttribute("visible")) iWidget.setVisibility(Boolean.parseBoolean(iView.getAttribute("visible")));
        if (iView.hasAttribute("enabled")) iWidget.setEnable(Boolean.parseBoolean(iView.getAttribute("enabled")));
        if (iView.hasAttribute("stateChanged"))
            iWidget.addCallback(((CATCheckBox) iWidget).getStateChangedNotification(), _controller, iView.getAttribute("stateChanged"), null);
        if (iView.hasAttribute("activated"))
            iWidget.addCallback(((CATPushButton) iWidget).getActivatedNotification(), _controller, iView.getAttribute("activated"), null);
        if (iView.hasAttribute("create")) _frameCreates.add(new Object[] { iWidget, iView.getAttribute("create") });
        for (Element child : children(iView)) {
            String name = child.getAttribute("name");
            CATDialog widget;
            switch (child.getTagName()) {
            case "frame": widget = new CATFrame(iWidget, name); break;
            case "label": widget = new CATLabel(iWidget, name); break;
            case "textField": widget = new CATTextField(iWidget, name); break;
            case "checkBox": widget = new CATCheckBox(iWidget, name); break;
            case "pushButton": widget = new CATPushButton(iWidget, name); break;
            case "uploadForm": widget = new CATUploadForm(iWidget, name); break;
            case "webPartFrame": widget = new CATWebPartFrame(iWidget, name); break;
            default: throw new IllegalArgumentException("unknown widget " + child.getTagName());
            }
            build(widget, child);
        }
    }

    /** The user clicks the check box or push button of that name. */
    public void click(String iName) {
        CATDialog widget = shown(iName);
        if (widget instanceof CATCheckBox) {
            CATCheckBox box = (CATCheckBox) widget;
            box.setState(!box.getState());
            box.fire(box.getStateChangedNotification());
        } else if (widget instanceof CATPushButton) {
            widget.fire(((CATPushButton) widget).getActivatedNotification());
        } else {
            throw new IllegalArgumentException(iName + " is not a check box or push button");
        }
    }

    /** The user types into the text field of that name. */
    public void type(String iName, String iText) {
        CATDialog widget = shown(iName);
        if (!(widget instanceof CATTextField)) throw new IllegalArgumentException(iName + " is not a text field");
        ((CATTextField) widget).setText(iText);
    }

    /** The user presses OK (or Next). */
    public void ok() {
        if (!_okShown) throw new IllegalArgumentException("the OK button is hidden");
        invoke(_controller, _view.getAttribute("onOK"), this, null, null);
    }

    /** The user presses Cancel. */
    public void cancel() {
        invoke(_controller, _view.getAttribute("onCancel"), this, null, null);
    }

    /** The widget of that name that the user can reach. */
    public CATDialog shown(String iName) {
        CATDialog widget = find(iName);
        if (widget == null) throw new IllegalArgumentException("no widget " + iName);
        if (!widget.isShown() || !widget.getEnable()) throw new IllegalArgumentException(iName + " is hidden or disabled");
        return widget;
    }

    @Override
    protected void describeState(StringBuilder iOut) { iOut.append(" [").append(_okTitle).append(_okShown ? "]" : " hidden]"); }
}
