/*
 * Base checked exception whose message is built on demand from a resource bundle entry, a default
 * pattern, positional parameters, error and reason codes, and an optional wrapped cause.
 * Constructors funnel into the six-argument one. getMessage looks the id up in the named bundle,
 * falls back to the default text, then passes the pattern to format, which fills the slots and
 * appends the cause. getAsData and setFromData copy every field to and from an IData under the key
 * constants, so an exception made with the no-argument constructor can be rebuilt from data.
 */
package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The BasisException class is the base Exception class.
 * Normally this class should be extended for all Exceptions, allowing for some
 * standardized means for composing and reporting Exceptions. A BasisException
 * consists of:
 * <ul>
 * <li>Id            - The Id identifies the error exception uniquely.
 * <li>Bundle name   - The name of the resource bundle for the message.
 * <li>Parms         - Optional parms to be substituted on an error message.
 * <li>Default Msg   - Optional message used if no ID and/or bundle is provided,
 *                     or if the ID is not found in the bundle. If parms are
 *                     specified this message can be formatted using the MessageFormat
 *                     format {0}, {1}, etc. and the corresponding parms.
 * <li>Error Code    - An integer error code value.
 * <li>Reason Code   - An integer reason code value.
 * <li>Wrapped Exception - an inner, wrapped exception
 * </ul>
 *
 */
public class BasisException extends Exception implements IDataPortable
{
    /**
     * Keys for the IData form. PARM repeats once per parameter, in order, and PARMCOUNT says how
     * many to expect.
     */
    public static final String ID = "exId";
    public static final String BUNDLENAME = "exBundle";
    public static final String PARMCOUNT = "exParmcnt";
    public static final String PARM = "exParm";
    public static final String ERRORCODE = "exError";
    public static final String REASONCODE = "exReason";
    public static final String DFLTMSG = "exDfltMsg";
    public static final String WRAPPED = "exWrapped";

    protected String _id;
    protected String _bundleName;
    /**
     * Codes are boxed so they can travel through IData. Every constructor sets them, so the
     * getters and format can unbox them.
     */
    protected Integer _errorCode;
    protected Integer _reasonCode;
    protected String _dfltMsg;
    /**
     * Parameters fill MessageFormat slots from {2} upward, after the two codes.
     */
    protected String[] _parms;
    protected Throwable _wrappedExcpt = null;

    public BasisException()
    {
        this(null,null,0,0,(String[])null,(String)null);
    }

    public BasisException(String id, String bundle)
    {
        this(id,bundle,0,0,(String[])null,(String)null);
    }

    public BasisException(String id, String bundle, int errorCode, int reasonCode)
    {
        this(id,bundle,errorCode,reasonCode,(String[])null,(String)null);
    }

    public BasisException(String id, String bundle, String[] parms)
    {
        this(id,bundle,0,0,parms,(String)null);
    }

    public BasisException(String id, String bundle, int errorCode, int reasonCode,
                          String[] parms)
    {
        this(id,bundle,errorCode,reasonCode,parms,(String)null);
    }

    public BasisException(String id, String bundle, String dfltMsg)
    {
        this(id,bundle,0,0,(String[])null,dfltMsg);
    }

    public BasisException(String id, String bundle, String[] parms, String dfltMsg)
    {
        this(id,bundle,0,0,parms,dfltMsg);
    }

    /**
     * Every other constructor delegates here, so codes default to 0 and text fields to null. The
     * parms array reference is stored as given.
     */
    public BasisException(String id, String bundle, int errorCode, int reasonCode,
                          String[] parms, String dfltMsg)
    {
        _id = id;
        _bundleName = bundle;
        _parms = parms;
        _errorCode = new Integer(errorCode);
        _reasonCode = new Integer(reasonCode);
        _dfltMsg = dfltMsg;
    }

    /**
     * With no id, bundle or default text, getMessage yields only the cause, for example "
     * java.lang.Exception: inner exception ".
     */
    public BasisException(Throwable excpt)
    {
        this(null,null,0,0,(String[])null,(String)null);
        _wrappedExcpt = excpt;
    }

    public BasisException(String dfltMsg, Throwable excpt)
    {
        this(null,null,0,0,(String[])null,dfltMsg);
        _wrappedExcpt = excpt;
    }

    public BasisException(String id, String bundle, Throwable excpt)
    {
        this(id,bundle,0,0,(String[])null,(String)null);
        _wrappedExcpt = excpt;
    }

    public BasisException(String id, String bundle, String[] parms, Throwable excpt)
    {
        this(id,bundle,0,0,parms,(String)null);
        _wrappedExcpt = excpt;
    }

    public BasisException(String id, String bundle, String dfltMsg, Throwable excpt)
    {
        this(id,bundle,0,0,(String[])null,dfltMsg);
        _wrappedExcpt = excpt;
    }

    public BasisException(String id, String bundle, String[] parms, String dfltMsg, Throwable excpt)
    {
        this(id,bundle,0,0,parms,dfltMsg);
        _wrappedExcpt = excpt;
    }

    public BasisException(String id, String bundle, int errorCode, int reasonCode,
                          String[] parms, String dfltMsg, Throwable excpt)
    {
        this(id,bundle,errorCode,reasonCode,parms,dfltMsg);
        _wrappedExcpt = excpt;
    }

    public String getId()
    {
        return _id;
    }

    public String[] getParms()
    {
        return _parms;
    }

    /**
     * Unboxes the stored code, which is 0 unless a constructor or setFromData supplied another
     * value.
     */
    public int getErrorCode()
    {
        return _errorCode.intValue();
    }

    public int getReasonCode()
    {
        return _reasonCode.intValue();
    }

    public Throwable getWrappedException()
    {
        return _wrappedExcpt;
    }

    public void setWrappedException(Throwable excpt)
    {
        _wrappedExcpt = excpt;
    }

    /**
     * Overrides Throwable's message so every caller sees the bundle-resolved, formatted text for
     * the default locale.
     */
    public String getMessage()
    {
        return getMessage(Locale.getDefault());
    }

    public String getMessage(Locale loc)
    {
        return getMessage(loc, null);
    }

    public String getMessage(ClassLoader loader)
    {
        return getMessage(Locale.getDefault(), loader);
    }

    /**
     * The bundle is searched only when a name is set. A missing bundle or key throws
     * MissingResourceException, which is swallowed so the default text is used instead.
     */
    public String getMessage(Locale loc, ClassLoader loader)
    {
        ResourceBundle b;
        String m = null;

        try
        {
            if (_bundleName != null)
            {
                if (loader == null)
                {
                    b = ResourceBundle.getBundle(_bundleName, loc);
                }
                else
                {
                    // A caller-supplied class loader is used to locate the bundle.
                    b = ResourceBundle.getBundle(_bundleName, loc, loader);
                }
                m = b.getString(_id); 
            }
        }
        catch (MissingResourceException mre)
        {
            // Do nothing.
        }

        if (m == null)
        {
            // When neither the bundle nor the default supplies a pattern, m stays null and format
            // generates a diagnostic message.
            m = _dfltMsg;
        }

        // Create a formatted message...
        m = format(m);

        return m;
    }

    /**
     * The wrapped cause's trace is printed before this exception's own, in each of the three
     * overloads.
     */
    public void printStackTrace()
    {
        if (_wrappedExcpt != null)
        {
            _wrappedExcpt.printStackTrace();
        }
        super.printStackTrace();
    }

    public void printStackTrace(PrintStream str)
    {
        if (_wrappedExcpt != null)
        {
            _wrappedExcpt.printStackTrace(str);
        }
        super.printStackTrace(str);
    }

    public void printStackTrace(PrintWriter str)
    {
        if (_wrappedExcpt != null)
        {
            _wrappedExcpt.printStackTrace(str);
        }
        super.printStackTrace(str);
    }

    /**
     * Get the exception data as an IData.
     *
     */
    public IData getAsData()
    {
        // Fields are written in a fixed order, with the count ahead of the parameters, so a reader
        // can size its array before it meets any PARM entry.
        IData data = BasisExceptionData.create();
        IDataCursor cursor = data.getCursor();

        int iParms = 0;

        if (_parms != null)
        {
            iParms = _parms.length;
        }

        cursor.insertAfter(ID,_id);
        cursor.insertAfter(BUNDLENAME,_bundleName);
        cursor.insertAfter(ERRORCODE,_errorCode);
        cursor.insertAfter(REASONCODE,_reasonCode);
        cursor.insertAfter(DFLTMSG,_dfltMsg);
        // The cause is stored as an object value, not as text.
        cursor.insertAfter(WRAPPED,_wrappedExcpt);
        cursor.insertAfter(PARMCOUNT,new Integer(iParms));
        // Example: parms {"p1","p2"} produce PARMCOUNT 2 followed by two PARM entries, p1 then p2.
        for (int i = 0; i < iParms; i++)
        {
            cursor.insertAfter(PARM,_parms[i]);
        }
        // Releases the cursor once writing is done.
        cursor.destroy();

        return data;
    }

    /**
     * Set the Exception data from an IData.
     *
     */
    public void setFromData(IData data)
    {
        IDataCursor cursor = data.getCursor();
        boolean rc;
        int cnt = 0;
        String key;
        int i = 0;

        // The count is read first to allocate the parameter array. With no count entry, or a count
        // of 0, PARM entries are ignored.
        if (cursor.first(PARMCOUNT))
        {
            cnt = ((Integer)cursor.getValue()).intValue();
        }

        if (cnt > 0)
        {
            _parms = new String[cnt];
        }
        // Walks every entry once. Unknown keys are skipped and each known key overwrites its
        // field, which is how this fills an instance made by the no-argument constructor.
        for (rc = cursor.first(); rc; rc = cursor.next())
        {
            key = cursor.getKey();
            if (key.equals(BUNDLENAME))
            {
                _bundleName = (String)cursor.getValue();
            }
            else if (key.equals(ID))
            {
                _id = (String)cursor.getValue();
            }
            else if (key.equals(ERRORCODE))
            {
                _errorCode = (Integer)cursor.getValue();
            }
            else if (key.equals(REASONCODE))
            {
                _reasonCode = (Integer)cursor.getValue();
            }
            else if (key.equals(DFLTMSG))
            {
                _dfltMsg = (String)cursor.getValue();
            }
            else if (key.equals(WRAPPED))
            {
                _wrappedExcpt = (Throwable)cursor.getValue();
            }
            else if (key.equals(PARM) && _parms != null)
            {
                // Parameters are placed in the order their PARM entries appear.
                _parms[i++] = (String)cursor.getValue();
            }
        }
        cursor.destroy();
    }

    /**
     * This method formats the passed in message with the inserts (parms). The message is
     * created using java.text.MessageFormat, this means it is possible to just insert "{0}"
     * in the message to indicate a location (using zero based index). If no message is
     * available, the id, bundle name, codes and each insert are appended instead.
     *
     */
    private String format(String msgformat)
    {
        MessageFormat mf;
        String s = null;
        int iParms = 0;

        if (_parms != null)
        {
            iParms = _parms.length;
        }
        // Argument slots: {0} is the error code, {1} the reason code and {2} onward the
        // parameters, all as strings, so 345678 formats as 345678 with no digit grouping.
        String[] oa = new String[2 + iParms];
        oa[0] = _errorCode.toString();
        oa[1] = _reasonCode.toString();

        if (iParms > 0)
        {
            System.arraycopy(_parms,0,oa,2,iParms);
        }

        if (msgformat != null)
        {
            // Do all the processing within the try block. If any exceptions are thrown, then
            // fall back to the unformatted message.
            try
            {
                // Create a formatted message...
                mf = new MessageFormat(msgformat);
                // Example: pattern "ec={0} parm1={2}" with error code 12, parm p1 and id X gives
                // "[X] ec=12 parm1=p1".
                if (_id == null)
                {
                    s = mf.format(oa);
                }
                else
                {
                    s = "[" + _id + "]" + " " + mf.format(oa);
                }
            }
            catch (Exception e)
            {
                // A malformed pattern, such as an unmatched brace, makes MessageFormat throw. The
                // raw pattern is then returned with the same id prefix.
                if (msgformat != null)
                {
                    if (_id == null)
                    {
                        s = msgformat;
                    }
                    else
                    {
                        s = "[" + _id + "] " + msgformat;
                    }
                }
            }
        }

        // With no pattern at all, one is built listing the id, the bundle it was missing from, any
        // non-zero codes, and each parameter as index=value.
        if (s == null)
        {
            StringBuffer sb = new StringBuffer();

            if (_id != null)
            {
                sb.append("[");
                sb.append(_id + "]");
            }

            if (_bundleName != null)
            {
                sb.append(" not found in \"");
                sb.append(_bundleName);
                sb.append("\".");
            }

            if (_errorCode.intValue() != 0) {
                sb.append(" EC={0}");
            }
            if (_reasonCode.intValue() != 0) {
                sb.append(" RC={1}");
            }

            for (int i = 0; i < iParms; i++)
            {
                // Example: id X, bundle B, zero codes and parms {"a"} give [X] not found in "B".
                // 0=a
                sb.append(" "); sb.append(i); sb.append("={");sb.append(2+i); sb.append("}");
            }

            // The built text is itself a pattern, so the same argument array fills the EC, RC and
            // parameter slots. With no id, bundle, codes or parms, the result is empty.
            mf = new MessageFormat(sb.toString());
            s = mf.format(oa);
        }
        // Now that the constituent message is formatted, add the wrapped message!
        if (_wrappedExcpt != null)
        {
            // The cause's toString is appended with one space on each side.
            s = s + " " + _wrappedExcpt.toString() + " ";
        }
        // Return the message...
        return s;
    }

    /**
     * Demonstration that prints messages for each construction path, including round trips through
     * IData.
     */
    public static void main(String[] argv)
    {
        String id = "ATGCORE-000001";
        String bun = "TestBundle";
        String[] parms = {"p1","p2","p3"};
        String dflt = "Default message: ec={0} rc={1} parm1={2}, parm2={3}, parm3={4}";
        // Null id and bundle: the default text is used as the pattern and gets no id prefix.
        BasisException be = new BasisException(null,null,"Dumb message...");
        System.out.println("1. dumb message\n " + be.getMessage());

        be = new BasisException("DumbMsg001", null,"Dumb message w/ dumb ID...");
        System.out.println("2. dumb message w/ dumb ID\n " + be.getMessage());

        // No default text, so unless the bundle resolves the id, format generates the not-found
        // message.
        be = new BasisException(id, bun, parms);
        System.out.println("3. no default msg\n " + be.getMessage());

        be = new BasisException(id, bun, parms, dflt);
        System.out.println("4. with default msg\n " + be.getMessage());

        // With a null bundle no lookup happens, and dflt is formatted with codes 0 and the three
        // parms.
        be = new BasisException(id, null, parms, dflt);
        System.out.println("5. with null bundle\n " + be.getMessage());

        be = new BasisException(id, bun, 12, 345678, parms);
        System.out.println("6. with EC/RC\n " + be.getMessage());

        // Same arguments as example 6, but resolved for the German locale.
        be = new BasisException(id, bun, 12, 345678, parms);
        System.out.println("7. use a German locale\n " + be.getMessage(Locale.GERMAN));

        be = new BasisException(id, bun, 12, 345678, parms, dflt);
        System.out.println("8. with EC/RC & default\n " + be.getMessage());

        // Round trip: example 8's data is loaded into an empty exception, whose fields, and so its
        // message, then match example 8.
        IData d = be.getAsData();
        be = new BasisException();
        be.setFromData(d);
        System.out.println("9. exercise IDataPortable\n " + be.getMessage());

        // Only a cause: prints the empty generated text followed by the cause.
        be = new BasisException(new Exception("inner exception"));
        System.out.println("10. Wrapped exception\n " + be.getMessage());
        be.printStackTrace();

        // The text becomes the default message, not the id, so it appears without brackets.
        be = new BasisException("A wrapped exception", new Exception("inner exception"));
        System.out.println("11. Wrapped exception w/ message\n " + be.getMessage());
        be.printStackTrace();

        be = new BasisException(new Exception("inner..."));
        System.out.println("12. Wrapped exception w/ message\n " + be.getMessage());
        be.printStackTrace();

        // Round trip of a cause-only exception; the cause object itself is carried in the data.
        d = be.getAsData();
        be = new BasisException();
        be.setFromData(d);
        System.out.println("13. exercise IDataPortable on 12.\n " + be.getMessage());
    }
}
