package com.wm.xsd.component;

import com.wm.util.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * A restricted list of named components
 *
 */
class  XSList {

    /**
     * Parallel lists: the name at an index is the key of the component at the same index. Lookup
     * uses equals and is linear.
     */
    private List _names = new ArrayList();
    private List _components = new ArrayList();

    /**
     * Returns true if name exists in list.
     */
    boolean contains(Object name) {

        if (name == null) return false;

        return _names.contains(name);
    }

    /**
     * Adds name/component to list.
     * If name implies a duplicate, then the original
     * component is overwritten.
     */
    protected void add(Object name, XSComponent component) {

        // Components with a null name are silently dropped.
        if (name == null) return;

        int index = _names.indexOf(name);

        if (index > -1) {
            // Keeps the first slot, so a replaced component keeps its original position in the
            // order.
            _names.set(index, name);
            _components.set(index, component);
        } else {
            _names.add(name);
            _components.add(component);
        }

    }

    /**
     * Returns list as of Objects
     */
    Object[] toArray(Object[] a) {
        // Components are returned in insertion order.
        return _components.toArray(a);
    }

    /**
     * Returns list of names or components size
     */
    int size() {
        return _components.size();
    }

    /**
     * Returns component for name
     */
    XSComponent get(QName name) {

        if (name == null) return null;

        int index = _names.indexOf(name);

        if (index > -1) {
            return (XSComponent)_components.get(index);
        }
        return null;
    }

    /**
     * Removes name from list
     */
    void remove(QName name) {

        if (name == null) return;

        int index = _names.indexOf(name);

        if (index > -1) {
            _names.remove(index);
            _components.remove(index);
        }

    }

}
