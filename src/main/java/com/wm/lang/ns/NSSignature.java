package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * This class encapsulates the input and output signature of a
 * service implementation, consisting of an input record and
 * an output record.
 *
**/
public class NSSignature implements ValuesCodable, IDataPortable, Cloneable
{
    // Namespace used when the signature records are built from Values or IData.
    Namespace ns;

    /**
     * Service input signature definition.
     * @see NSRecord
    **/
    NSRecord input;

    /**
     * Service output signature definition.
     * @see NSRecord
    **/
    NSRecord output;

    public static final String
      NS_EXCEPTION_BUNDLE_BASE_NAME = "com.wm.lang.ns.resources.NSExceptionBundle";

    public static final String KEY_NSSi_IN  = "sig_in";
    public static final String KEY_NSSi_OUT = "sig_out";

    /**
     * Create a new NSSignature object with the specified
     * IData object.
     *
     * @see IData
    **/
    private NSSignature(com.wm.lang.ns.Namespace ns, IData val) {
        this.ns = ns;
        setFromData(val);
    }

    /**
     * Create a new NSSignature object with the specified
     * Values object.
     *
     * @see Values
    **/
    private NSSignature(com.wm.lang.ns.Namespace ns, Values val) {
        this.ns = ns;
        setValues(val);
    }

    /**
     * Create a new NSSignature object from the given input and output records.
    **/
    public NSSignature(NSRecord in, NSRecord out)
    {
        this.input = in;
        this.output = out;
    }

    /**
     * Create a new NSSignature object with the specified
     * IData object.
     *
     * @see IData
    **/
    public static NSSignature create(Namespace ns, IData values) {
        // A null map yields a null signature rather than one with empty records, so callers must
        // check the result.
        if (values == null) return null;
        return new NSSignature(ns, values);
    }

    /**
     * Create a new NSSignature object with the specified
     * Values object.
     *
     * @see Values
    **/
    public static NSSignature create(Namespace ns, Values values) {
        // Same null rule as the IData overload: no Values, no signature.
        if (values == null) return null;
        return new NSSignature(ns, values);
    }

    /**
     * Get the input signature record of the service.
     *
     * @return <code>NSRecord</code> containing input
     *         signature of service.
     *
     * @see NSRecord
    **/
    public NSRecord getInput() {
        return input;
    }

    /**
     * Get the output signature record of the service.
     *
     * @return <code>NSRecord</code> containing output
     *         signature of service.
     *
     * @see NSRecord
    **/
    public NSRecord getOutput() {
        return output;
    }

    /**
     * Set the input signature of this service.
     * @param rec NSRecord specifying input to service.
    **/
    public void setInput(NSRecord rec) {
        this.input = rec;
    }

    /**
     * Set the output signature of this service.
     * @param rec NSRecord specifying output of service.
    **/
    public void setOutput(NSRecord rec) {
        this.output = rec;
    }

    /**
     * Get this object and its fields as a Values object.
     * @return Values object representing this object.
    **/
    public Values getValues() {
        // Null records are stored as null values under their keys; unlike getAsData, both keys are
        // always present.
        Object[][] entries = new Object[][] {
            {KEY_NSSi_IN, getInput()} ,
            {KEY_NSSi_OUT, getOutput()}
        };
        return new Values(entries);
    }

    /**
     * Set this object's fields from the field-value pairs
     * provided in the Values object parameter.
     * @param val Values object.
    **/
    public void setValues(Values val) {
        try {
            // A nested Values, or a missing key, goes through NSField.create; an NSRecord is taken
            // as is; anything else is rejected.
            Object value = val.get(KEY_NSSi_IN);
            if (value != null && !(value instanceof Values)) {
                if (value instanceof NSRecord)
                    input = (NSRecord)value;
                else
                  throw new RuntimeException(new LocalizedExceptionInfo(NS_EXCEPTION_BUNDLE_BASE_NAME,
                      NSExceptionBundle.UNKNOWN_SIGNATURE, null).formatMsgOnly());
            } else {
                // Reached for both a nested Values and a missing key, so a null value is passed on
                // to NSField.create.
                input =  (NSRecord)NSField.create(this.ns,(Values)value);
            }
            // The output key follows the same rules as the input key.
            value = val.get(KEY_NSSi_OUT);
            if (value != null && !(value instanceof Values)) {
                if (value instanceof NSRecord)
                    output = (NSRecord)value;
                else
                  throw new RuntimeException(new LocalizedExceptionInfo(com.wm.lang.ns.resources.NSExceptionBundle.class,
                      NSExceptionBundle.UNKNOWN_SIGNATURE, null).formatMsgOnly());
            } else {
                output =  (NSRecord)NSField.create(this.ns,(Values)value);
            }
        } catch (Exception e) {
            // Any failure, including the unknown-signature exception, is printed and swallowed, so
            // input may be set while output keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * Get this object and its fields as an IData object.
     * @return IData object representing this object.
    **/
    public IData getAsData() {
        // Null records are left out of the result entirely, so a reader sees a missing key rather
        // than a null value.
        Object in = getInput();
        Object out = getOutput();
        IData val = IDataFactory.create();
        IDataCursor ic = val.getCursor();
        if (in != null) {
            ic.insertAfter(KEY_NSSi_IN, in);
        }
        if (out != null) {
            ic.insertAfter(KEY_NSSi_OUT, out);
        }
        ic.destroy();
        return(val);
    }

    /**
     * Set this object's fields from the field-value pairs
     * provided in the IData object parameter.
     * @param val IData object.
    **/
    public void setFromData(IData val) {
        // Mirrors setValues: a nested IData is rebuilt through NSField.create, an NSRecord is
        // kept, and any other value type is rejected.
        IDataCursor ic = val.getCursor();
        try {
            Object value = IDataUtil.get(ic, KEY_NSSi_IN);
            if (value != null && !(value instanceof IData)) {
                if (value instanceof NSRecord)
                    input = (NSRecord)value;
                else
                  throw new RuntimeException(new LocalizedExceptionInfo(com.wm.lang.ns.resources.NSExceptionBundle.class,
                      NSExceptionBundle.UNKNOWN_SIGNATURE, null).formatMsgOnly());
            } else {
                // Reached for both a nested IData and a missing key; a missing key passes null to
                // NSField.create.
                input =  (NSRecord)NSField.create(this.ns,(IData)value);
            }
            value = IDataUtil.get(ic, KEY_NSSi_OUT);
            if (value != null && !(value instanceof IData)) {
                if (value instanceof NSRecord)
                    output = (NSRecord)value;
                else
                  throw new RuntimeException(new LocalizedExceptionInfo(com.wm.lang.ns.resources.NSExceptionBundle.class,
                      NSExceptionBundle.UNKNOWN_SIGNATURE, null).formatMsgOnly());
            } else {
                output = (NSRecord)NSField.create(this.ns,(IData)value);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; the cursor is still destroyed below because the
            // catch does not rethrow.
            e.printStackTrace();
        }
        ic.destroy();
    }
    /**
     * Get the signature record as a string.
     * @return String
    **/
    public String toString () {
        return "in:" + getInput() + "/out:" + getOutput();
    }

    /**
     * Clone this NSSignature object.
     * @return the shallow clone, or null if cloning is not supported
    **/
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {}
        return null;
    }

    /**
     * Clone this NSSignature object together with its input and output records.
     * @return the deep clone, or null if cloning is not supported
    **/
    public Object deepClone() {
        try {
            // The copy shares ns with the original; only the two records are replaced by deep
            // copies.
            NSSignature clone = (NSSignature)super.clone();
            if (clone.input != null)
                clone.input = (NSRecord)clone.input.deepClone(true);
            if (clone.output != null)
                clone.output = (NSRecord)clone.output.deepClone(true);
            return clone;
        } catch (CloneNotSupportedException e) {}
        return null;
    }

}
