package com.wm.xsd.component;

import com.wm.util.Name;

/**
 * A restricted list used for XSImport components.
 * The restriction is that the same namespace can not
 * be imported more then once.
 *
 */
class  XSImports extends XSList {

    /**
     * Null cannot be stored as a key because XSList ignores null names, so this marker stands in
     * for the null namespace.
     */
    private static final Object NO_NAMESPACE = new Object();

    /**
     * Adds import to list
     */
    void add(XSImport component) {
        Name namespace = component.getNamespace();
        Object o = namespace == null ? NO_NAMESPACE : namespace;
        add(o, component);
    }

    /**
     * Returns true if contains imports for namespace
     */
    boolean contains(Object namespace) {
        // Maps null the same way as add does, so containsImport(null) finds an import with no
        // namespace.
        Object o = namespace == null ? NO_NAMESPACE : namespace;
        return super.contains(o);
    }

}
