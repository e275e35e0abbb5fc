package com.wm.lang.ns;

import com.wm.lang.ns.resources.ValidationBundle;
import com.wm.util.Config;
import com.wm.util.Name;
import com.wm.util.Strings;
import com.wm.util.coder.StringCodable;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The <code>NSName</code> class represents namespace names that are
 * specified in the form:  &lt;interface&gt;:&lt;node&gt;. An instance holds
 * information about a specific name string.
 */
public final class NSName implements StringCodable
{

	/** Validation Messages */
	public static String EMPTY_WORD_MSG = ValidationBundle.EMPTY_WORD_MSG;
	public static String EMPTY_WORD_INTERFACE_MSG = ValidationBundle.EMPTY_WORD_INTERFACE_MSG;
	public static String EMPTY_WORD_NODE_MSG = ValidationBundle.EMPTY_WORD_NODE_MSG;
	public static String EXTRA_WORDS_MSG = ValidationBundle.EXTRA_WORDS_MSG;
	public static String NO_INTERFACE_MSG = ValidationBundle.NO_INTERFACE_MSG;
	public static String LEADING_DIGIT_MSG = ValidationBundle.LEADING_DIGIT_MSG;
	public static String ILLEGAL_CHAR_MSG = ValidationBundle.ILLEGAL_CHAR_MSG;
	public static String RESERVED_WORD_MSG = ValidationBundle.RESERVED_WORD_MSG;
	public static String UNEXPECTED_TOKEN_MSG = ValidationBundle.UNEXPECTED_TOKEN_MSG;
	public static String AT_INDEX_MSG = ValidationBundle.AT_INDEX_MSG;
	public static String ILLEGAL_CHAR_MSG_NDX = ValidationBundle.ILLEGAL_CHAR_MSG_NDX;

	/**
	 *   Any character that is not allowed in a variable name or
	 *   is listed here, or any character that cannot be handled, or is a 
	 *   special character by Java.
	 */
        public static final char[] ILLEGAL_CHARS = 
	                              Config.getProperty(
	                                "- #&@^!%*:$./\\`;,~+=)(|}{][><\"", // Default Chars NOT to be allowed
			                      "watt.server.illegalNSChars").toCharArray();

	/** reservedWords - holds a list of reserved words */
	public  static final HashSet RESERVED_WORDS;

	static
	{
		// list of reserved words
		Object[] o = {
				// Java
				"abstract","assert","boolean","break","byte","byvalue",
				"case","cast","default","do","double","else","extends",
				"false","final","goto","if","implements","import",
				"inner","instanceof","int","operator","outer","package",
				"private","protected","public","rest","synchronized",
				"this","throw","throws","transient","true","try",
				"catch","char","class","const","continue","finally",
				"float","for","future","generic","interface","long",
				"native","new","null","return","short","static",
				"super","switch","var","void","volatile","while",
				// java.lang.Object methods
				"clone","equals","finalize","getClass",
				"hashCode","notify","notifyAll","toString","wait",
				// C or C++
				"auto","enum","extern","register","signed","sizeof",
				"static","struct","typedef","union","unsigned",
				// C++
				"asm","delete","friend","inline","template","virtual"
		};
		
		int l = o.length;
		// Sized to the word count with load factor 1.0, so the set holds every word without
		// resizing. "static" is listed twice and is stored once. Lookup is exact and
		// case-sensitive: "Class" passes while "class" fails.
		HashSet h = new HashSet(l, 1.0f);
		for (int i=0; i < l; i++) {
			h.add(o[i]);
		}

		RESERVED_WORDS = h;		
	}	
	
	/**
	 * validateWord - handles checking a single word
	 * @param word - the word to check
	 */
	public static String validateWord(String word)
	{
		return validateWord(word, Locale.getDefault());
	}

	/**
	 * validateWord - handles checking a single word
	 * @param word - the word to check
	 */
	public static String validateWord(String word, Locale locale)
	{
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Returns null when the word is valid, otherwise a localized message. Checks run in this
		// order and the first failure wins.
		if (word == null || word.length() < 1)
		{
			return getValidationMessage(NSName.EMPTY_WORD_MSG, locale);
		}
		// have to handle first character separately
		char c = word.charAt(0);
		if (Character.isDigit(c))
		{
			Object[] args = { new Character(c) };
			return getValidationMessage(NSName.LEADING_DIGIT_MSG, locale, args );
		}
		
		// Characters are tried in ILLEGAL_CHARS order, not word order. With the default list,
		// "a.b-c" reports '-' because '-' comes before '.' in the list.
		for ( int i = 0; i < ILLEGAL_CHARS.length; i++ ) {
			if ( word.indexOf(ILLEGAL_CHARS[i]) >= 0 ) {
				Object[] args = { new Character(ILLEGAL_CHARS[i]) };
				return getValidationMessage(NSName.ILLEGAL_CHAR_MSG, locale, args );
			}
		}

		int len = word.length();
		for ( int i = 0; i < len; i++ )
		{
			char ch = word.charAt(i);
			// 'é' (0xE9) passes, while in "abĀ" the 'Ā' (0x100) is reported with index 2.
			if ( ch > 0xFF ) // cannot be represented by Latin-1 
			{
				Object[] args = { new Character(ch), new Integer(i) };
				return getValidationMessage(NSName.ILLEGAL_CHAR_MSG_NDX, locale, args );
			}
		}
		
		if ( RESERVED_WORDS.contains(word) )
     	{ 
			Object[] args = { word };
			return getValidationMessage(NSName.RESERVED_WORD_MSG, locale, args );
		}
		
		return null;
		
	}

	/**
	 * validateName - checks a full interface:node name
	 */
	public static String validateName(String name)
	{
		return validateName(name, Locale.getDefault());
	}
	/**
	 * validateName - checks a full interface:node name
	 */
	public static String validateName(String name, Locale locale)
	{
		if (locale == null) {
			locale = Locale.getDefault();
		}
		if (name == null || name.length() < 1)
		{
			return getValidationMessage(NSName.EMPTY_WORD_MSG, locale );
		}

		// Separators come back as tokens so the grammar can be checked: a word, then any number of
		// "." word, then at most one ":" word. NODE_SEP + SEPS repeats ':' in the delimiter set,
		// which has no effect.
		StringTokenizer st = new StringTokenizer(name, NODE_SEP + SEPS, true);
		
		//
		// the name must not be empty and must start with an interface word
		//
		String err = null;
		if ( !st.hasMoreTokens() )
		{
			err = getValidationMessage(NSName.EMPTY_WORD_MSG, locale );
		}
		else
		{
			// see if the first token is a separator
			String first = st.nextToken();
			if ( first.equals(NODE_SEP) || first.equals(INTERFACE_SEP) )
			{
				err = getValidationMessage(NSName.NO_INTERFACE_MSG, locale );
			}
			else
			{
				// validate the first word
				err = validateWord(first, locale);
			}
		}
		
		if ( err != null )
		{
			return err;
		}

		boolean expectSvc = false;
		// see if we are getting an interface or leading to a node/service
		while ( st.hasMoreTokens() )
		{
			// words seperated by dots
			
			String dot = st.nextToken();
			// A ':' ends the interface part; the node word is checked after the loop.
			if ( dot.equals(NODE_SEP) )
			{
				expectSvc = true;
				break;
			}
			else
			if ( dot.equals(INTERFACE_SEP) )
			{
				if ( !st.hasMoreTokens() )
				{
					// no more characters after name separator
			    	err = getValidationMessage(NSName.EMPTY_WORD_INTERFACE_MSG, locale );
					break;
				}
				String ifc = st.nextToken();
				err = validateWord(ifc, locale);
				if ( err != null )
				{
					break;
				}
			}
			else
			{
				Object[] args = { dot };
				err = getValidationMessage(NSName.UNEXPECTED_TOKEN_MSG, locale, args );
			}
		}

		if ( err != null )
		{
			return err;
		}

		
		// check an expected service name
		if ( expectSvc )
		{
			if ( !st.hasMoreTokens() )
			{
		    	err = getValidationMessage(NSName.EMPTY_WORD_NODE_MSG, locale );
			}
			else
			{
				String svc = st.nextToken();
				err = validateWord(svc, locale);
			}
		}

		// make sure there is no extra stuff
		if ( st.hasMoreTokens() )
		{
			Object[] args = { st.nextToken() };
			err = getValidationMessage(NSName.EXTRA_WORDS_MSG, locale, args );
		}

		return err;
	}

	/**
	 * Holds one instance per distinct name string. Entries are never removed, so the map grows
	 * with every distinct name created.
	 */
	static final ConcurrentHashMap<String, NSName> names = new ConcurrentHashMap<String, NSName>(503);

	String fullName;
	Name   ifcName;
	Name[] ifcPath;
	Name   node;
	boolean isInterface;

	public static final String INTERFACE_SEP = ".";
	public static final String NODE_SEP = ":";
	public static final String SEPS = INTERFACE_SEP + NODE_SEP;

	public static NSName create(String nodeName)
	{
		// A null or empty name gives null, not an instance.
		if (nodeName == null || nodeName.length() == 0)
			return null;
		NSName result = names.get(nodeName);
		if (result == null) {
			result = new NSName(nodeName);
			// putIfAbsent settles a race between threads: the losing thread discards its new
			// instance and returns the cached one, which keeps one instance per name.
			NSName alreadyCached = names.putIfAbsent(nodeName, result);
			if (alreadyCached != null)
				result = alreadyCached;
		}
		return result;		
	}

	public static NSName create(String interfaceName, String nodeName)
	{
		// Joins the parts with NODE_SEP, e.g. "a.b" and "c" give "a.b:c".
		return create(Strings.cat(interfaceName, NODE_SEP, nodeName));
	}

	private NSName(Name ifcName, Name[] path)
	{
		fullName = ifcName.toString();
		ifcPath = path;
		// path must hold at least one element, and its last element becomes the node.
		node = path[path.length-1];
	}

	private NSName(String fullName)
	{
		setValue(fullName);
	}


	// Implement StringCodable
	public String getValue()
	{
		return toString();
	}

	public void setValue(String fullName)
	{
		this.fullName = fullName;
		// StringTokenizer skips empty tokens, and only the first two pieces are used. "a.b:c"
		// gives interface "a.b", path [a, b] and node "c"; "a.b" gives node "b" with isInterface
		// true; in "a:b:c" the "c" is ignored. A string made only of ':' leaves ifcName, ifcPath
		// and node null. On an instance from create, this changes the shared instance while its
		// cache key stays the old string.
		StringTokenizer is = new StringTokenizer(fullName, NODE_SEP);
		if (is.hasMoreTokens()) {
			this.ifcName = Name.create(is.nextToken());
			StringTokenizer ifc = new StringTokenizer(ifcName.toString(), INTERFACE_SEP);
			ifcPath = new Name[ifc.countTokens()];
			for (int i = 0; i < ifcPath.length; i++) {
				ifcPath[i] = Name.create(ifc.nextToken());
			}
			if (is.hasMoreTokens()) {
				this.node = Name.create(is.nextToken());
				this.isInterface = false;
			} else {
				if (ifcPath.length > 0) {
					this.node = ifcPath[ifcPath.length-1];
					this.isInterface = true;
				}
			}
		}
	}

	public static char[] getIllegalChars()
	{
		// Returns the array itself, which is read once from watt.server.illegalNSChars when the
		// class loads. Writing into it changes what validateWord rejects for every caller.
		return ILLEGAL_CHARS;
	}

	public Name[] getInterfacePath()
	{
		// Returns the internal array, not a copy.
		return this.ifcPath;
	}

	public Name getInterfaceName()
	{
		return this.ifcName;
	}

	public NSName getInterfaceNSName()
	{
		return NSName.create(this.ifcName.toString());
	}

	public NSName getParent()
	{
		String ifcStr = this.ifcName.toString();
		// "a.b.c:d" has parent "a.b"; a single-level interface such as "a:d" has none and gives
		// null.
		int lastDot = ifcStr.lastIndexOf(INTERFACE_SEP);
		if (lastDot >= 0)
			return NSName.create(ifcStr.substring(0, lastDot));
		return null;
	}

	public boolean isInterface()
	{
		return this.isInterface;
	}

	public Name getNodeName()
	{
		return node;
	}

	public String getFullName()
	{
		return this.fullName;
	}

	@Override
	public String toString()
	{
		return this.getFullName();
	}

	public File getNodeDir(File nsRoot)
	{
		nsRoot = getInterfaceDir(nsRoot);

		// An interface name maps to its interface directory, and a node adds one more level, e.g.
		// "a.b:c" under root gives root/a/b/c.
		if (!isInterface)
			nsRoot = new File(nsRoot, getNodeName().toString());
		return nsRoot;
	}

	public File getInterfaceDir(File nsRoot)
	{
		Name[] path = getInterfacePath();

		for (int i = 0; i < path.length; i++)
			nsRoot = new File(nsRoot, path[i].toString());
		return nsRoot;
	}
	/**
	 * gets the message from the resource bundle.
	 */
	protected static String getValidationMessage(String key, Locale locale) {
		return getValidationMessage(key, locale, null);
	}
	protected static String getValidationMessage(String key, Locale locale,
			Object[] args) {
		
		if (locale == null) {
			locale = Locale.getDefault();
		}
		
		try {
			ResourceBundle rb = ResourceBundle.getBundle(
					"com.wm.lang.ns.resources.ValidationBundle", locale);
			if (rb == null ) {
				return new String();
			}
			String msg = rb.getString(key);
			// The bundle text is a MessageFormat pattern, so single quotes in it act as escapes.
			return (MessageFormat.format(msg, args));
		}
		catch (MissingResourceException mre) {
			// a missing bundle or key yields an empty message
			return new String();
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// equals is not overridden, so equality stays identity; this fits create returning one
		// instance per name.
		return getFullName().hashCode();
	}
	
}
