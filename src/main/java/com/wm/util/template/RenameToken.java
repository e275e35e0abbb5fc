/*
 * Moves or copies a value in the reporter's current data from one key to another, set up from the
 * arguments "-copy", source and target. The source $key takes the reporter's current loop key
 * string as the value and always copies.
 */
package com.wm.util.template;

import com.wm.data.IDataCursor;

/**
 * Renames an existing var.
 */

public class RenameToken extends EmptyToken {
    String name;
    String newname;
    boolean copy;

    public RenameToken(String arg) {
        super(arg);
    }
    public RenameToken(String from, String to, boolean copyFlag) {
        super();
        name = from;
        newname = to;
	copy = copyFlag;
    }

    /**
     * Resets only copy; the source and target names are kept.
     */
    public void init() {
        copy = false;
    }

    public boolean processArg(String arg, int index) {
        if (super.processArg(arg, index)) return true;
        // The first plain argument is the source, and every later one overwrites the target.
        if (arg.equals("-copy")) copy = true;
        else if (name == null) name = arg;
        else newname = arg;
        return true;
    }

    public void eval(Reporter r) {
        eval(r, (String)null);
    }

    /**
     * To evaluate the token
     */
    public void eval(Reporter r, String enc) {
        if (name == null) return;
        // Without this check, a move onto the same key could find the target, write the value,
        // then blank it.
        if (name.equals(newname)) return;
        Object value;
        String key;
        IDataCursor idhc;
        if (name.equals("$key")) {
            key = newname;
            value = r.key;
            idhc = r.keyCursor;
            // The forced copy stays set, so isCopy returns true from then on.
            copy = true; // can't reset key
        }
        else {
            key = name;
            idhc = r.getCursor(name, r.current);
            if (idhc == null) {
                return;
            }
            value = idhc.getValue();
        }

        IDataCursor id = r.current.getCursor();
        if (id.first(newname)) {
            id.setValue(value);
            // When the target key exists, a move blanks the source to "" rather than removing it.
            if (! copy) idhc.setValue("");
        }
        else if (copy || name.equals("$key")) {
            id.last();
            id.insertAfter(newname, value);
        }
        else {
            // A plain move renames the entry in place, keeping its position.
            idhc.setKey(newname);
        }
    }

    /**
     * To return the name of the variable that is being renamed
     */
    public String getSourceVar() {
        return name;
    }

    /**
     * To return the name of the variable to be renamed to.
     */
    public String getTargetVar() {
        return newname;
    }

    /**
     * To return the Copy boolean
     */
    public boolean isCopy() {
        return copy;
    }

}
