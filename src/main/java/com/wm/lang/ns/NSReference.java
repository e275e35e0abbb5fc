package com.wm.lang.ns;

/**
 * A dependency of a namespace node: the name of the node it refers to and, when the
 * reference sits inside a field structure, the path of that field (null otherwise).
 */
public class NSReference
{
    /**
     * The shared answer of a node that refers to nothing.
     */
    public static final NSReference[] REFERENCE_NONE = new NSReference[0];

    NSName reference;
    String path;

    public NSReference(NSName reference, String path)
    {
        this.reference = reference;
        this.path = path;
    }

    public NSName getReference()
    {
        return reference;
    }

    public String getPath()
    {
        return path;
    }

    public String toString()
    {
        // A reference without a path shows only the node name; otherwise the name and path are
        // joined by a space.
        return path == null ? String.valueOf(reference) : reference + " " + path;
    }
}
