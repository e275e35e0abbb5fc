package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Wild card model. It is represented in the grammar by a single wildcard terminal.
 */
public class Any extends Model implements ValuesCodable, W3CKeys
{
	int       _qualifier; // qualifier type
	/**
	 * Null means no URI list; with Q_NOT or Q_SPECIFIC a null list makes matches throw.
	 */
	HashSet   _uris;      // target namespaces that matched
	int       _processContents; // type of processing for the any body


	/**
	 * qualifier identifies the nature of namespace qualified elements or attribute values maintained
	 * by the [any].
	 */
	public static final int Q_ANY = 0;
	public static final int Q_NOT = 1;
	public static final int Q_SPECIFIC = 2;
	public static final int PC_STRICT = 0;
	public static final int PC_SKIP = 1;
	public static final int PC_LAX = 2;

	/**
	 * Stands in for a missing namespace when matching against _uris.
	 */
	public static final String UNQUALIFIED = "$$unqualified";

	static final String KEY_ANY_QUALIFIER = "qualifier";
	static final String KEY_ANY_URIS = "uris";
	static final String KEY_ANY_PROCESS_CONTENTS = "processContents";

	/**
	 * Create the any container.
	 * @param minOccurs   the minimum of occurs
	 * @param maxOccurs   the maximum of occurs
	 * @param owner       the top level owner
	 */
	Any(int minOccurs, int maxOccurs, ComplexType owner)
	{
		// 6 is the type code for the wildcard model.
		super(SYMBOL_ANY, minOccurs, maxOccurs, TYPE_ANY, owner);
	}

	/**
	 * Create the any container with minOccurs 0 and maxOccurs 1.
	 * @param owner    the top level owner
	 */
	Any(ComplexType owner)
	{
		this(0, 1, owner);
	}
	
	/**
	 * Factory method. Create and initialize the Any.
	 * @param values The data representation of the Any container.
	 * @param owner  the top level owner
	 */
	public final static Any createAny(IData values, ComplexType owner)
	{
		Any any = new Any(owner);
		any.setFromData(values);
		return any;
	}
		
	/**
	 * Factory method. Create the Any container without an owner.
	 * @param minOccurs  the minimum of occurs
	 * @param maxOccurs  the maximum of occurs
	 */
	public final static Any createAny( int minOccurs, int maxOccurs )
	{
		return new Any(minOccurs, maxOccurs, null);
	}

	void pushProduction(NodeWorkspace workspace)
	{
	}

	/**
	 * Always accepts; wildcards do not push productions.
	 */
	boolean pushProduction(QName namespace, NonTerminal parent, NodeWorkspace workspace)
	{
		return true;
	}

	/**
	 * Compute the LF Grammar for the model and return the suffix.
	 * @param productions     the production vector
	 * @param terminals       the terminal vector
	 * @param wildCardTerminals the wildcard terminal
	 * @param suffix          the suffix
	 */
	protected int computeLFGrammar(Vector productions, Hashtable terminals, Vector wildCardTerminals, int suffix)
	{ 
		int localSuffix = suffix;
		// The name embeds the suffix, yet indexOf reuses an equal wildcard, so equality must
		// depend on the AnySymbol's constraints rather than its name.
		Symbol any = AnySymbol.createAny( "s" + suffix + " [Any]", _qualifier, _uris, _processContents);

		Symbol terminal = null;

		// Check whether this any node is already added to the wildCardTerminals list or not
		int indexOf = wildCardTerminals.indexOf(any);

		if( indexOf > -1 )
		{
			terminal = (Symbol)wildCardTerminals.elementAt( indexOf );
		}

		if( terminal == null )	
		{
			terminal = any; 
			wildCardTerminals.addElement( any );
			// The suffix advances only when a new wildcard terminal is registered; a reused one
			// takes no number.
			localSuffix++;
		}	
			
		return createProductions(productions, localSuffix, terminal);
	}
	
	/**
	 * Wildcards are not validated here.
	 */
	void validate(QName[] input, NodeWorkspace workspace, String baseLocationPath)
	{
	}

	/**
	 * Return the flat version of the Grammar.
	 * @return Flat[] a Flat array
	 *
	 */
	protected Flat[] getFlattenedModel()
	{
		Flat[] flatArray = new Flat[1];
		FlatImpl flatImpl = new FlatImpl();

		flatImpl.setAny(true);
		flatImpl.setSymbol(null);

		int minO = this.getMinOccurs();
		int maxO = this.getMaxOccurs();		
		// maxOccurs -1 means unbounded, so it also counts as repeatable.
		if( maxO > 1 || maxO == -1 )
			flatImpl.setRepeatable(true);

		if( minO > 0 )
			flatImpl.setRequired(true);
		else
			flatImpl.setRequired(false);

		flatArray[0] = flatImpl;
		return flatArray;
	}

	/*
	 * OBJECT CONSTRUCTION
	 */

	public void setValues( Values values )
	{
		super.setValues(values);
		// A missing key defaults to Q_ANY and PC_STRICT, in both setValues and setFromData.
		_qualifier = values.getInt(KEY_ANY_QUALIFIER, Q_ANY);
		String[] uris = values.getStringArray(KEY_ANY_URIS);
		if( uris != null )
		{
			_uris = new HashSet();
			for (int i = 0; i < uris.length; i++)
			{
				_uris.add(uris[i]);
			}
		}
		else
		{
			_uris = null;
		}
		_processContents = values.getInt(KEY_ANY_PROCESS_CONTENTS, PC_STRICT);
	}

	public Values getValues()
	{
		Object[][] o =
		{
			{ KEY_ANY_QUALIFIER, Integer.toString( _qualifier ) },
			{ KEY_ANY_URIS, toStringArray( _uris ) },
			{ KEY_ANY_PROCESS_CONTENTS, Integer.toString( _processContents ) }
		};
		// The base values come first, and copyFrom adds this subclass's keys.
		return super.getValues().copyFrom(new Values(o));
	}

	public void setFromData( IData values )
	{
		super.setFromData( values );
		IDataCursor ic = values.getCursor();
		_qualifier = IDataUtil.getInt(ic, KEY_ANY_QUALIFIER, Q_ANY);
		// The value must be a String[]; any other type throws ClassCastException.
		String[] uris = (String[])IDataUtil.get(ic, KEY_ANY_URIS);
		if( uris != null )
		{
			_uris = new HashSet();
			for (int i = 0; i < uris.length; i++)
			{
				_uris.add(uris[i]);
			}
		}
		else
		{
			_uris = null;
		}
		_processContents = IDataUtil.getInt(ic, KEY_ANY_PROCESS_CONTENTS, PC_STRICT);
		// The cursor is released once reading is done.
		ic.destroy();
	}

	public IData getAsData()
	{
		IData values = super.getAsData();
		IDataCursor ic = values.getCursor();
		ic.insertAfter(KEY_ANY_QUALIFIER, Integer.toString( _qualifier ));
		// A null or empty URI set is written as null, so an empty set reads back as null.
		ic.insertAfter(KEY_ANY_URIS, toStringArray( _uris ));
		ic.insertAfter(KEY_ANY_PROCESS_CONTENTS, Integer.toString( _processContents ));
		ic.destroy();
		return values;
	}

	/*
	 * ACCESSORS
	 */

	/**
	* Query the qualifier.
	* @return the qualifier
	*/
	public int getQualifier()
	{
		return _qualifier;
	}

	/**
	 * Query the URI.
	 * @return the uris
	 */
	public HashSet getURIs()
	{
		return _uris;
	}

	/**
	 * Query the processContents.
	 * @return the processContents
	 */
	public int getProcessContents()
	{
		return _processContents;
	}

	/**
	 * Set the qualifier.
	 * @param qualifier	the qualifier to be set
	 */
	public void setQualifier(int qualifier)
	{
		_qualifier = qualifier;
	}

	/**
	* Set the URI.
	* @param uris   the list of target namespaces
	*/
	public void setURIs(HashSet uris)
	{
		_uris = uris;
	}

	/**
	 * Set the process contents.
	 * @param processContents the value for the process contents attribute
	 */
	public void setProcessContents(int processContents)
	{
		_processContents = processContents;
	}

	/*
	 * CONTEXTUAL
	 */
	 /**
     * Compare based on qualifier clause.
     * @param lhs   the object to match
     */
    public boolean equals(Object lhs)
    {
       if (lhs == null)
          return false;
       if (this == lhs)
          return true;
       else if (lhs instanceof QName)
       {
          QName q = (QName)lhs;
          return this.matches(q);
       }
       else
          return false;
    }

    /**
     * Check whether the namespace of a name is accepted by the qualifier.
     * @param q  the name to check
     * @return boolean
     */
    private boolean matches(QName q)
    {
       if (_qualifier == Q_ANY)
          return true;

        String ns = q.getNamespace();
       // A null namespace is looked up as UNQUALIFIED, so the URI set must contain that marker to
       // match unqualified names.
       if (ns == null)
          ns = UNQUALIFIED;

       if (_qualifier == Q_NOT)
          return !_uris.contains(ns);
       else if (_qualifier == Q_SPECIFIC)
          return _uris.contains(ns);
       else
       {
          // An unknown qualifier value matches nothing.
          return false;
       }
    }

	String[] toStringArray( HashSet set )
	{
		if( set == null || set.size() == 0 )
			return null;
		else
		{
			String[] array = new String[set.size()];
			set.toArray(array);
			return array;
		}
	}
}
