/*
 * Holds a field's name and type, the names and types of the fields before it (uNames, uTypes) and
 * after it (lNames, lTypes), and its index pos in the sequence it was taken from. PatternSource
 * builds these sets and PatternSetMatcher scores them against each other.
 */
package com.wm.lang.flow;

/**
 * PatternSet is a collection of entities which can be
 * matched to other sets.
 *
 */
public class PatternSet {

    String name;
    int type;
    String[] uNames;
    int[] uTypes;
    String[] lNames;
    int[] lTypes;
    int pos;

    public PatternSet(String name, int type, String[] uNames, int[] uTypes,
            String[] lNames, int[] lTypes, int pos) {
        this.name = name;
        this.type = type;
        this.uNames = uNames;
        this.uTypes = uTypes;
        this.lNames = lNames;
        this.lTypes = lTypes;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String[] getUNames() {
        return uNames;
    }

    public int[] getUTypes() {
        return uTypes;
    }

    public String[] getLNames() {
        return lNames;
    }

    public int[] getLTypes() {
        return lTypes;
    }

    public int getPosition() {
        return pos;
    }

    /**
     * Counts only the neighbour entries, not the owning name: a set with 1 u entry and 3 l entries
     * has size 4.
     */
    public int getSize() {
        int size = 0;
        if (uNames != null) {
            size += uNames.length;
        }
        if (lNames != null) {
            size += lNames.length;
        }
        return size;
    }

    /**
     * Prints the owner, then each neighbour name one per line; neighbour types are left out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name=" + name + "\n");
        sb.append("type=" + type + "\n");
        for (int i = 0; i < uNames.length; i++) {
            sb.append("uName: " + uNames[i] + "\n");
        }
        for (int i = 0; i < lNames.length; i++) {
            sb.append("lName: " + lNames[i] + "\n");
        }
        return sb.toString();
    }
}
