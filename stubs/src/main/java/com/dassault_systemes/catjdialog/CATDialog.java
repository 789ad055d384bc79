// Stand-in of the host's widget base, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A widget: its name, parent and children, title, enabled and visible flags, and callbacks. */
public class CATDialog implements CATCallbackSource {

    private final CATDialog _parent;
    private final String _name;
    private final List<CATDialog> _children = new ArrayList<>();
    private final List<Object[]> _callbacks = new ArrayList<>();
    private String _title;
    private boolean _enabled = true;
    private boolean _visible = true;

    public CATDialog(CATDialog iParent, String iName) {
        _parent = iParent;
        _name = iName;
        if (iParent != null) iParent._children.add(this);
    }

    public String getName() { return _name; }

    public CATSession getSession() { return _parent.getSession(); }

    public String getNLS(String iKey, String iDefault) { return iDefault; }

    public void setTitle(String iTitle) { _title = iTitle; }

    public String getTitle() { return _title; }

    public void setEnable(boolean iEnabled) { _enabled = iEnabled; }

    public boolean getEnable() { return _enabled; }

    public void setVisibility(boolean iVisible) { _visible = iVisible; }

    public boolean getVisibility() { return _visible; }

    /** Visible, and so are all its parents. */
    public boolean isShown() { return _visible && (_parent == null || _parent.isShown()); }

    public void addCallback(CATNotification iNotification, Object iTarget, String iMethod, Object iData) {
        _callbacks.add(new Object[] { iNotification, iTarget, iMethod, iData });
    }

    /** Runs the callbacks added for that notification, with this widget as the source. */
    public void fire(CATNotification iNotification) {
        for (Object[] callback : new ArrayList<>(_callbacks))
            if (callback[0] == iNotification) invoke(callback[1], (String) callback[2], this, iNotification, callback[3]);
    }

    static void invoke(Object iTarget, String iMethod, CATDialog iSource, CATNotification iNotification, Object iData) {
        try {
            iTarget.getClass().getMethod(iMethod, CATDialog.class, CATNotification.class, Object.class)
                    .invoke(iTarget, iSource, iNotification, iData);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no callback " + iMethod, e);
        }
    }

    /** This widget or the first below it of that name, or null. */
    public CATDialog find(String iName) {
        return first(widget -> iName.equals(widget._name));
    }

    /** This widget or the first below it of that kind, or null. */
    public <T extends CATDialog> T find(Class<T> iKind) {
        return iKind.cast(first(iKind::isInstance));
    }

    private CATDialog first(Predicate<CATDialog> iTest) {
        if (iTest.test(this)) return this;
        for (CATDialog child : _children) {
            CATDialog found = child.first(iTest);
            if (found != null) return found;
        }
        return null;
    }

    /** One line per widget, indented under its parent. */
    public void describe(StringBuilder iOut, String iIndent) {
        iOut.append(iIndent).append(getClass().getSimpleName()).append(' ').append(_name);
        if (_title != null) iOut.append(" \"").append(_title).append('"');
        describeState(iOut);
        if (!_enabled) iOut.append(" disabled");
        if (!_visible) iOut.append(" hidden");
        iOut.append('\n');
        for (CATDialog child : _children) child.describe(iOut, iIndent + "  ");
    }

    protected void describeState(StringBuilder iOut) {
    }
}
