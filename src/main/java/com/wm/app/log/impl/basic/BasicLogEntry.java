/*
 * Holds one journal log message. The constructor snapshots the parameters as strings, numbers or
 * dates. getMessage looks up the text in a resource bundle and formats it with those parameters,
 * placing a timestamp and a bracketed message id in front. getAsData and setFromData carry the
 * fields through an IData record under the key constants below; setFromData stores parameters as
 * strings, so their text survives the round trip but their types do not.
 */
package com.wm.app.log.impl.basic;

import com.wm.app.log.JournalLogData;
import com.wm.app.log.JournalLogEntry;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BasicLogEntry extends JournalLogEntry
{
	/**
	 * Record keys; PARM is written once for each parameter, in order.
	 */
	public static final String TIME = "logTime";
	public static final String BUNDLENAME = "logBundle";
	public static final String PRODID = "logProdId";
	public static final String MAJOR = "logMajor";
	public static final String MINOR = "logMinor";
	public static final String LEVEL = "logLevel";
	public static final String DFLTMSG = "logDfltMsg";
	public static final String PARMCOUNT = "logParmcnt";
	public static final String PARM = "logParm";

	public static final String DFLTDATEFORMAT = "yyyy-MM-dd HH:mm:ss z";
	/**
	 * Shared by all entries, so getTimestamp locks it while formatting.
	 */
	private static SimpleDateFormat _defaultDf = new SimpleDateFormat(DFLTDATEFORMAT);

	/**
	 * Indexed by levels 0 to 4; index 5 serves every level above 4.
	 */
	private static final String[] LEVELSUFFIX = {
		"C", "E", "W", "I", "D", "V"
	};

	private String _systemId;
	/**
	 * Captured when the entry is built; setFromData can overwrite it.
	 */
	private Long _time = new Long(System.currentTimeMillis());
	private String _bundle;
	private String _productId;
	private Integer _major;
	private Integer _minor;
	private Integer _level;
	private String _dfltTxt;
	private Object[] _parms;
	/**
	 * True gives a bundle key of "major.minor", and false gives the minor alone.
	 */
	private boolean _lookupByMajor;

	public BasicLogEntry()
	{
		this(null, null, 0, 0, 0, null, null);
	}

	public BasicLogEntry(
		String bundle,
		String productId,
		int majorCode,
		int minorCode,
		int level,
		String dfltTxt,
		Object[] parms)
	{
		this(bundle, productId, majorCode, minorCode, level, dfltTxt, parms, true);
	}

	public BasicLogEntry(
		String bundle,
		String productId,
		int majorCode,
		int minorCode,
		int level,
		String dfltTxt,
		Object[] parms,
		boolean lookupByMajor)
	{
		_bundle = bundle;
		_productId = productId;
		_major = new Integer(majorCode);
		_minor = new Integer(minorCode);
		// _level must be set before cloneArray runs, because cloneArray reads it to decide how
		// throwables are kept.
		_level = new Integer(level);
		_dfltTxt = dfltTxt;
		_parms = cloneArray(parms);
		_lookupByMajor = lookupByMajor;
	}

	@Override
	public String
	getSystemId()
	{
		return _systemId;
	}

	@Override
	public String
	getBundleBase()
	{
		return _bundle;
	}

	@Override
	public String
	getProductId()
	{
		return _productId;
	}

	@Override
	public int
	getMajor()
	{
		return _major;
	}

	@Override
	public int
	getMinor()
	{
		return _minor;
	}

	@Override
	public int
	getLevel()
	{
		return _level;
	}
	
	@Override
	public String
	getDefaultText()
	{
		return _dfltTxt;
	}

	@Override
	public Object[]
	getParms()
	{
		return _parms;
	}

	@Override
	public String
	getMessage(
		Locale loc,
		ClassLoader loader,
		DateFormat df)
	{
		ResourceBundle b = null;
		String m = null;

		// If no Locale was specified, use the VM's default Locale.
		if (loc == null) loc = Locale.getDefault();

		try {
			if (_bundle != null) {
				if (loader == null)
					b = ResourceBundle.getBundle(_bundle, loc);
				else
					b = ResourceBundle.getBundle(_bundle, loc, loader);
				m = b.getString(getBundleKey());
			}
		} catch (java.util.MissingResourceException e) {
			// will generate a default message below
		}

		// When the bundle or key is missing, the default text is used with a note. If that text is
		// null too, format builds a fallback from the parameters.
		if (m == null && _dfltTxt != null) {
			m = "Message not found in \"" + _bundle + "\". "
				+ _dfltTxt;
		}

		return new String(getTimestamp(df) + " " + format(m));
	}

	public IData getAsData()
	{
		IData data = JournalLogData.create();
		IDataCursor cursor = data.getCursor();

		// Null parameters are written as a count of zero with no PARM keys.
		int iParms;
		if (_parms != null)
			iParms = _parms.length;
		else
			iParms = 0;

		cursor.insertAfter(TIME, _time);
		cursor.insertAfter(BUNDLENAME, _bundle);
		cursor.insertAfter(PRODID, _productId);
		cursor.insertAfter(MAJOR, _major);
		cursor.insertAfter(MINOR, _minor);
		cursor.insertAfter(LEVEL, _level);
		cursor.insertAfter(DFLTMSG, _dfltTxt);
		cursor.insertAfter(PARMCOUNT, new Integer(iParms));

		for (int i=0; i < iParms; i++) {
			cursor.insertAfter(PARM, _parms[i]);
		}

		cursor.destroy();
		return data;
	}

	public void setFromData(IData data)
	{
		IDataCursor cursor = data.getCursor();

		int i=0, cnt = 0;
		// The count is read first so the array is sized before the loop reaches the PARM entries.
		if (cursor.first(PARMCOUNT)) {
			cnt = ((Integer) cursor.getValue()).intValue();
		}

		if (cnt > 0)
			_parms = new String[cnt];
		else
			_parms = null;

		for (boolean rc=cursor.first(); rc; rc=cursor.next()) {
			String key = cursor.getKey();
			if (key.equals(TIME))
				_time = (Long) cursor.getValue();
			else if (key.equals(BUNDLENAME))
				_bundle = (String) cursor.getValue();
			else if (key.equals(PRODID))
				_productId = (String) cursor.getValue();
			else if (key.equals(MAJOR))
				_major = (Integer) cursor.getValue();
			else if (key.equals(MINOR))
				_minor = (Integer) cursor.getValue();
			else if (key.equals(LEVEL))
				_level = (Integer) cursor.getValue();
			else if (key.equals(DFLTMSG))
				_dfltTxt = (String) cursor.getValue();
			else if (key.equals(PARM)) {
				// PARM values fill the array in cursor order and are ignored when the count was
				// zero.
				if (_parms != null)
					_parms[i++] = String.valueOf(cursor.getValue());
			}
		}

		cursor.destroy();
	}

	private Object[]
	cloneArray(Object[] a)
	{
		if (a == null) return null;

		int len = a.length;
		// A new array, so later changes to the caller's array do not reach the entry.
		Object[] a1 = new Object[len];

		for (int i=0; i < len; i++) {
			Object o = a[i];
			if (o instanceof String  ||
				o instanceof Number  ||
				o instanceof Date) {
					a1[i] = o;
			} else if (o instanceof Throwable && _level.intValue() >= 4) {
				a1[i] = getStackTrace((Throwable) o);
			} else {
				if (o == null)
					a1[i] = "";
				else
					a1[i] = o.toString();
			}
		}

		return a1;
	}

	private String
	getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private String
	format(String msgformat)
	{
		MessageFormat mf;
		String s = null;

		int iParms;
		if (_parms == null) iParms = 0; else iParms = _parms.length;

		// A null or malformed pattern makes the MessageFormat constructor throw; the catch then
		// uses the raw pattern if there is one.
		try {
			mf = new MessageFormat(msgformat);
			if (_productId == null)
				s = mf.format(_parms);
			else
			{
				StringBuffer sb = new StringBuffer();
				sb.append(getMessageId()).append(" ");
				sb.append(mf.format(_parms));
				s = sb.toString();
			}
		} catch (Exception e) {
			if (msgformat != null) {
				if (_productId == null)
					s = msgformat;
				else
					s = getMessageId() + " "+ msgformat;
			}
		}

		// s is still null only when msgformat was null.
		if (s != null) return s;

		// no text found, so construct default message
		StringBuffer sb = new StringBuffer();
		sb.append(getMessageId());
		sb.append("  Message not found in \"");
		sb.append(_bundle).append("\".");
		// With two parameters the pattern ends " 0={0} 1={1}", so each value appears beside its
		// index.
		for (int i=0; i < iParms; i++)
		{
			sb.append(" ").append(i).append("={").append(i).append("}");
		}

		mf = new MessageFormat(sb.toString());
		return mf.format(_parms);
	}

	private String getBundleKey()
	{
		// Example: major 12 and minor 3 give "12.3" by major, or "3" otherwise.
		if (_lookupByMajor)
			return new String(_major + "." + _minor);
		else
			return new String(_minor + "");
	}

	/**
	 * Example: product "XY", major 12, minor 3 and level 1 give "[XY.0012.0003E]", and level 6
	 * gives the suffix "V2".
	 */
	private String getMessageId()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[")
		  .append(_productId)
		  .append(".");
				appendIntPadded(sb, _major, 4);
		sb.append(".");
			appendIntPadded(sb, _minor, 4);

		// levels above 4 are shown as "V" followed by the verbosity depth
		int lev = _level;
		if (lev <= 4)
			sb.append(LEVELSUFFIX[lev]);
		else {
			sb.append(LEVELSUFFIX[5]);
			sb.append(lev-4);
		}

		sb.append("]");
		return new String(sb);
	}

	private void appendIntPadded(StringBuffer sb, Integer in, int width)
	{
		String s = in.toString();
		// Pads on the left up to the width and never truncates, so 12345 at width 4 stays "12345".
		int pads = width - s.length();
		if (pads > 0)
			while (pads-- > 0)
				sb.append('0');
		sb.append(s);
	}

	private String getTimestamp(DateFormat df)
	{
		String ret = null;
		// If the format is null or its call throws, the default pattern is used instead.
		if (df != null) {
			try { ret = df.format(new Date(_time.longValue())); }
			catch (Exception e) {}
		}

		if (ret == null) {
			synchronized (_defaultDf) {
				ret = _defaultDf.format(new Date(_time.longValue()));
			}
		}
		return ret;
	}

} //.. end of class
