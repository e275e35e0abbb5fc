package com.wm.util.template;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.util.JournalLogger;
import com.wm.util.Table;
import com.wm.util.Values;
import com.wm.util.coder.IDataCodable;
import com.wm.util.coder.ValuesCodable;

import java.util.Vector;

/**
 * Repeats a block for each member of an array, vector, table, or codable.
 */

public class LoopToken extends TemplateToken {
    String name;
    boolean eol;
    String eolTok;
    String eolRem;
    boolean struct;
    boolean xpriv;
    /**
     * True only for the stepped constructor; the caller then advances with step() instead of eval
     * running every iteration.
     */
    boolean step;
    int index;
    boolean last;
    int len;
    /**
     * Holds the collection being stepped; it is null when no stepped iteration is in progress.
     */
    Object target;
    IDataCursor cursor;

    public LoopToken(String a) {
        super(a);
    }

    /** Constructor for a stepped loop */
    public LoopToken(String name, boolean struct, boolean xpriv) {
        super();
        this.name = name;
        this.struct = struct;
        this.xpriv = xpriv;
        this.step = true;
    }

    public boolean processArg(String tok, int index) {
        if (super.processArg(tok, index)) return true;
        // Unknown options starting with '-' are ignored and never become the loop name.
        if (tok.charAt(0) == '-') {
            if (tok.equals("-eol")) {
                eol = true;;
                return true;
            }
            else if (tok.equals("-struct")) {
                struct = true;;
                return true;
            }
            else if (tok.equals("-excludeprivate")) {
                xpriv = true;;
                return true;
            }
        }
        else name = tok;
        // Without a name the loop runs over the current scope as a struct.
        if (name == null) struct = true;
        return true;
    }

    /**
     * To check the next TemplateToken to update the iteration status of
     * the LoopToken.
     */
    public boolean isEndToken(Object o) {
        // With -eol, a text chunk holding a newline ends the loop body. For example, "a\nb" gives
        // eolTok "a\n", written after each iteration, and eolRem "b", written once after the loop.
        if (o instanceof EndToken) {
            return true;
        }
        else if (o instanceof String && eol) {
            int idx = ((String)o).indexOf('\n');
            if (idx >= 0) {
                eolTok = ((String)o).substring(0, idx+1);
                eolRem = ((String)o).substring(idx+1);
                return true;
            }
        }
        return false;
    }

    /**
     * Sequential interpretation and evaluation of the tokens, following the tree
     * passed to the LoopToken.
     */
    public void eval(Reporter r) {
        eval(r, (String)null);
    }

    public void eval(Reporter r, String enc) {
        // lookup up the variable
        Object scope = struct && name == null ? r.current : r.get(name);

        // Tables are iterated row by row, so they bypass the unwrapping of codables.
        if (!(scope instanceof Table)) {

            // unwrap IData
            if (scope instanceof IDataCodable) {
                scope = ((IDataCodable)scope).getIData();
            } else if (!(scope instanceof IData) && scope instanceof ValuesCodable) {
                scope = ((ValuesCodable)scope).getValues();
            } else if (scope instanceof IDataPortable) {
                scope = ((IDataPortable)scope).getAsData();
            } else if (struct && (!(scope instanceof IData))) {
                return;
            }
        }

        // Reset here because last stays set once the final element has been reached.
        last = false;

        // A String scope evaluates the body once.
        if (scope instanceof String) {
            super.eval(r, enc);
            return;
        }
        else if (scope instanceof Object[]) {
            Object[] ary = (Object[]) scope;
            evalArray(r, ary, enc);
        }
        else if (scope instanceof Vector) {
            Vector v = (Vector) scope;
            evalVector(r, v, enc);
        }
        else if (scope instanceof Table) {
            Table t = (Table) scope;
            evalTable(r, t, enc);
        }
        else if (scope instanceof IData) {
            IData c = (IData) scope;
            evalCodable(r, c, enc);
        } else {
            if (JournalLogger.isLogEnabledDebugPlus(6, 13, JournalLogger.FAC_REPORTER)) {
                JournalLogger.logDebugPlus(6, 13, JournalLogger.FAC_REPORTER, scope!=null?scope.toString() : "null");
            }
        }

        if (eolRem != null) {
            r.append(eolRem);
        }

        // After a full loop, r.INDEX goes back to the enclosing loop's index, or to -1 at top
        // level, so the inner position does not leak outward.
        if (!step) {
            LoopToken parentLoop = getParentLoop();
            if (parentLoop == null) {
                r.INDEX = -1;
            }
            else {
                r.INDEX = parentLoop.getIndex();
            }
        }
    }

    /**
     * Retrieves the parent loop.
     * to support another loop grand-child of this one
     */
    public LoopToken getParentLoop() {

        // Skips non-loop ancestors, so a loop nested inside other blocks still finds its enclosing
        // loop.
        TemplateToken parent = getParent();
        while (parent != null) {
            if (parent instanceof LoopToken) {
                return (LoopToken) parent;
            }
            parent = parent.getParent();
        }//end parent exists

        return null;
    }

    public int getIndex() {
        return index;
    }

    private void evalArray(Reporter r, Object[] ary, String enc) {
        len = ary.length;

        if (!step) {
            // for each element in the array, evaluate the children
            for (index = 0; index < len; index++) {
                stepArray(r, ary, enc);
            }
        }
        else {
            // The first step starts at -1 so that the increment gives 0. Clearing target at the
            // end makes later step() calls do nothing.
            if (target == null) {
                target = ary;
                index = -1;
            }
            index++;
            if (index < len) stepArray(r, ary, enc);
            else target = null;
        }
    }

    /**
     * Returns true if there are more elements for the loop.
     * Only works for stepped loops.
     */
    public boolean hasMoreElements() {
        // For example, with len 3 this is true at indexes 0 and 1 and false at 2.
        return (index < (len-1)) ? true : false;
    }

    /**
     * Returns true if the current element is last.
     * Only works for stepped loops.
     */
    public boolean isLast() {
        return last;
    }

    /**
     * Returns true if this is an empty loop.
     */
    public boolean isEmpty() {
        return (len == 0) ? true : false;
    }

    /**
     * Advances the loop by one element.
     * Only works for stepped loops.
     */
    public void step(Reporter r) {
        step(r, (String)null);
    }

    /**
     * Advances the loop by one element.
     * Only works for stepped loops.
     */
    public void step(Reporter r, String enc) {
        // Vectors are never stored in target, so step() does nothing for them, and nothing at all
        // once target is null.
        if (target instanceof Object[])
            evalArray(r, (Object[]) target, enc);
        else if (target instanceof IData)
            evalCodable(r, (IData)target, enc);
        else if (target instanceof Table)
            evalTable(r, (Table)target, enc);
    }

    private void stepArray(Reporter r, Object[] ary, String enc) {
        if (index == len - 1) last = true;
        // Set before the children run so they see the current position.
        r.INDEX = index; // set the iteration in the reporter

        if (ary instanceof String[][]) {            // array of struct
            super.eval(r, enc);
        }
        else if (ary instanceof String[]) {         // array of scalar
            super.eval(r, enc);
        }
        else if (ary instanceof IData[]) {         // array of struct
            IData c = ((IData[]) ary)[index];
            evalChildrenInScope(r, c, enc);
        }
        else if (ary instanceof ValuesCodable[]) {         // array of ValuesCodable
            IData c = ((ValuesCodable[]) ary)[index].getValues();
            evalChildrenInScope(r, c, enc);
        }
        else if (ary instanceof IDataCodable[]) { // array of IDataCodable
            IData c = ((IDataCodable[]) ary)[index].getIData();
            evalChildrenInScope(r, Values.use(c), enc);
        }
        else if (ary instanceof IDataPortable[]) { // array of IDataPortable
            IData c = ((IDataPortable[]) ary)[index].getAsData();
            evalChildrenInScope(r, Values.use(c), enc);
        }
        else {
            // fall back to plain evaluation for other element types
            super.eval(r, enc);
        }

        if (eolTok != null) r.append(eolTok);
    }

    private void evalVector(Reporter r, Vector v, String enc) {
        // This len is local; the len field is not updated for vectors.
        int len = v.size();

        for (int i = 0; i < len; i++) {
            if (i == len - 1) last = true;
            r.INDEX = i; // set the iteration in the reporter
            Object o = v.elementAt(i);
            IData c = null;
            if (o instanceof Table) {
                c = ((ValuesCodable)o).getValues();
            } else if (o instanceof IData) {
                c = (IData)o;
            } else if (o instanceof IDataCodable) {
                c = ((IDataCodable)o).getIData();
            } else if (o instanceof ValuesCodable) {
                c = ((ValuesCodable)o).getValues();
            } else if (o instanceof IDataPortable) {
                c = ((IDataPortable)o).getAsData();
            }

            // Elements that give no IData are skipped without output and without eolTok.
            if (c != null) {
                evalChildrenInScope(r, c, enc);
                if (eolTok != null) r.append(eolTok);
            }
        }
    }

    /**
     * Evaluates the table.
     */
    private void evalTable(Reporter r, Table t, String enc) {
        len = t.getRowCount();
        if (!step) {
            // for each row in the table, evaluate the children
            for (index = 0; index < len; index++) {
                stepTable(r, t, enc);
            }
        }
        else {
            if (target == null) {
                target = t;
                index = -1;
            }
            index++;
            if (index < len) stepTable(r, t, enc);
            else target = null;
        }
    }

    /**
     * Continues to evaluates the table.
     */
    private void stepTable(Reporter r, Table t, String enc) {
        if (index == len - 1) last = true;
        r.INDEX = index; // set the iteration in the reporter
        evalChildrenInScope(r, t.getRow(index), enc);
        if (eolTok != null) r.append(eolTok);
    }


    /**
     * Evaluates the IData, key by key when struct is set.
     */
    private void evalCodable(Reporter r, IData c, String enc) {
        if (struct) {
            // Runs on a full loop or on the first step. It pushes c as the scope, counts its keys
            // to get len, and opens a fresh cursor for iteration; popVal later balances the push.
            if (!step || (step && target == null)) {
                r.pushVal(c);
                len = 0;
                IDataCursor id = c.getCursor();
                while (id.next()) {
                    len++;
                }
                cursor = c.getCursor();
                if (step) {
                    target = c;
                    index = -1;
                }
            }

            if (step) {
                // Each step passes over excluded private keys until one key is evaluated or the
                // keys run out. Running out pops the scope and clears target.
                while (true) {
                    index++;
                    if (index >= len) {
                        r.popVal();
                        target = null;
                        break;
                    }
                    if (stepCodable(r, c, enc)) break;
                }
                return;
            }
            // for each element in the IData, evaluate the children
            index = 0;
            while (index++ < len) {
                stepCodable(r, c, enc);
            }
            r.popVal();
        }
        else {
            // Without -struct the IData counts as a single iteration evaluated in its own scope.
            len = 1;
            evalChildrenInScope(r, c, enc);
        }
    }

    /**
     * Continues evaluation of the IData.
     */
    private boolean stepCodable(Reporter r, IData c, String enc) {
        cursor.next();

        if (!cursor.hasMoreData() || index == len) last = true;
        r.key = cursor.getKey();
        r.keyCursor = cursor;
        // With -excludeprivate, keys starting with "$" are skipped; returning false lets a stepped
        // loop move to the next key.
        if (xpriv && r.key.startsWith("$")) {
            return false;
        }
        Object o = cursor.getValue();
        // During the body, currentCodable points at a nested IData value, and it is restored
        // afterwards.
        IData save = r.currentCodable;
        if (o instanceof IData) r.currentCodable = (IData)o;
        super.eval(r, enc);
        r.currentCodable = save;
        return true;
    }

    /**
     * To check for a Separator Token
     */
    public void evalChild(Reporter r, Object o, String enc) {
        if (o instanceof LoopSepToken) {
            // No separator is written after the last element.
            if (!last) ((LoopSepToken)o).eval(r, enc);
        }
        else if (o instanceof ValueToken) {
            ValueToken vt = (ValueToken) o;
            // Value tokens get the loop name and struct flag so they can resolve the current
            // element.
            vt.evalLoopValue(r, enc, name, struct);
        }
        else super.evalChild(r, o, enc);
    }

    /**
     * To return the variable name.
     */
    public String getName() {
        return name;
    }

    public boolean getStruct() {
        return struct;
    }

    public boolean getExcludePrivate() {
        return xpriv;
    }


}
