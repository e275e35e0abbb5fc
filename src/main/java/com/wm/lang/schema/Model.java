package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Base of every content model (simple symbol, sequence, choice, mixed, all, any, empty).
 * A model turns itself into an LL(1) grammar: each model adds its productions through
 * {@link #computeLFGrammar}, the occurrence bounds are wrapped in by {@link #createProductions},
 * and the parsing table built from the grammar drives {@link #validate(QName[], NodeWorkspace, String)}
 * over the child names of an element (ending with {@link QName#END}).
 */
public abstract class Model implements ValuesCodable, W3CKeys
{
	/** type codes */
	public static final int TYPE_SIMPLE   = 1;
	public static final int TYPE_SEQUENCE = 2;
	public static final int TYPE_CHOICE   = 3;
	public static final int TYPE_MIXED    = 4;
	public static final int TYPE_ALL      = 5;
	public static final int TYPE_ANY      = 6;
	public static final int TYPE_EMPTY    = 7;
	public static final int TYPE_DUMMY    = 10;

	/** symbols of the special models */
	public static final QName SYMBOL_SEQUENCE = QName.create(null, "$$SEQUENCE");
	public static final QName SYMBOL_CHOICE   = QName.create(null, "$$CHOICE");
	public static final QName SYMBOL_MIXED    = QName.create(null, "$$MIXED");
	public static final QName SYMBOL_ALL      = QName.create(null, "$$ALL");
	public static final QName SYMBOL_ANY      = QName.create(null, "$$ANY");
	public static final QName SYMBOL_EMPTY    = QName.create(null, "$$EMPTY");
	public static final QName SYMBOL_DUMMY    = QName.create(null, "$$DUMMY");

	public static final String KEY_MODEL_TYPE = "type";
	public static final String KEY_MODEL_SYMBOL = "symbol";
	public static final String KEY_MODEL_MIN_OCCURS = "minOccurs";
	public static final String KEY_MODEL_MAX_OCCURS = "maxOccurs";

	ComplexType _owner;
	QName _symbol;
	int _minOccurs;
	int _maxOccurs;
	int _type;

	/** set for a model made from a DTD element reference */
	boolean _global;

	/** start symbol of this model's grammar, set while the grammar is computed */
	Symbol _startSymbol;

	/** cached parsing table: nonterminal -> row (terminal -> alternative) */
	Hashtable _table;
	Symbol _tableStart;

	Model(QName symbol, int minOccurs, int maxOccurs, int modelType, ComplexType owner)
	{
		_symbol = symbol;
		_minOccurs = minOccurs;
		_maxOccurs = maxOccurs;
		_type = modelType;
		_owner = owner;
	}

	Model(QName symbol, int modelType, ComplexType owner)
	{
		this(symbol, 1, 1, modelType, owner);
	}

	/*
	 * FACTORIES
	 */

	/** a model of the given type occurring once */
	public static Model create(int modelType)
	{
		return create(1, 1, modelType);
	}

	public static Model create(int minOccurs, int maxOccurs, int modelType)
	{
		switch (modelType)
		{
			// These factories never make TYPE_SIMPLE, which needs a symbol. Unknown codes answer
			// null.
			case TYPE_SEQUENCE: return new Sequence(minOccurs, maxOccurs, null);
			case TYPE_CHOICE:   return new Choice(minOccurs, maxOccurs, null);
			case TYPE_MIXED:    return new Mixed(minOccurs, maxOccurs, null);
			case TYPE_ALL:      return new All(minOccurs, maxOccurs, null);
			case TYPE_ANY:      return new Any(minOccurs, maxOccurs, null);
			// An empty model ignores the bounds given.
			case TYPE_EMPTY:    return new Empty(null);
			default:            return null;
		}
	}

	public static Model create(QName symbol)
	{
		return create(symbol, 1, 1);
	}

	public static Model create(QName symbol, int minOccurs, int maxOccurs)
	{
		return new SimpleModel(symbol, minOccurs, maxOccurs, null);
	}

	/** a model of the element name without a namespace */
	public static Model create(String name, int minOccurs, int maxOccurs)
	{
		return create(QName.create(null, name), minOccurs, maxOccurs);
	}

	public static Model create(Values values, ComplexType owner)
	{
		if (values == null)
			return null;
		// A missing or unknown type (-1) answers null without reading further values.
		Model model = create(values.getInt(KEY_MODEL_TYPE, -1), owner);
		if (model != null)
			model.setValues(values);
		return model;
	}

	public static Model create(IData values, ComplexType owner)
	{
		if (values == null)
			return null;
		IDataCursor ic = values.getCursor();
		int type = IDataUtil.getInt(ic, KEY_MODEL_TYPE, -1);
		ic.destroy();
		Model model = create(type, owner);
		if (model != null)
			model.setFromData(values);
		return model;
	}

	private static Model create(int type, ComplexType owner)
	{
		switch (type)
		{
			case TYPE_SIMPLE:   return new SimpleModel(owner);
			case TYPE_SEQUENCE: return new Sequence(owner);
			case TYPE_CHOICE:   return new Choice(owner);
			case TYPE_MIXED:    return new Mixed(owner);
			case TYPE_ALL:      return new All(owner);
			case TYPE_ANY:      return new Any(owner);
			case TYPE_EMPTY:    return new Empty(owner);
			default:            return null;
		}
	}

	/*
	 * ACCESSORS
	 */

	public int getType() { return _type; }
	public QName getSymbol() { return _symbol; }
	public int getMinOccurs() { return _minOccurs; }
	public int getMaxOccurs() { return _maxOccurs; }
	public ComplexType getOwner() { return _owner; }

	/**
	 * The bounds shape the grammar, so the cached table is dropped and rebuilt on next use.
	 */
	public void setMinOccurs(int minOccurs) { _minOccurs = minOccurs; _table = null; }
	public void setMaxOccurs(int maxOccurs) { _maxOccurs = maxOccurs; _table = null; }

	public void setGlobal(boolean global) { _global = global; }

	public void setOwner(ComplexType owner)
	{
		_owner = owner;
	}

	Symbol getStartSymbol() { return _startSymbol; }
	void setStartSymbol(Symbol start) { _startSymbol = start; }

	/*
	 * PERSISTENCE
	 */

	public Values getValues()
	{
		Object[][] o = {
			{ KEY_MODEL_TYPE, Integer.toString(_type) },
			{ KEY_MODEL_SYMBOL, _symbol != null ? _symbol.getValues() : null },
			{ KEY_MODEL_MIN_OCCURS, Integer.toString(_minOccurs) },
			{ KEY_MODEL_MAX_OCCURS, Integer.toString(_maxOccurs) },
		};
		return new Values(o);
	}

	public void setValues(Values values)
	{
		Values sym = values.getValues(KEY_MODEL_SYMBOL);
		if (sym != null)
			_symbol = QName.create(sym);
		// Keys that are absent keep the current bounds.
		_minOccurs = values.getInt(KEY_MODEL_MIN_OCCURS, _minOccurs);
		_maxOccurs = values.getInt(KEY_MODEL_MAX_OCCURS, _maxOccurs);
		_table = null;
	}

	public IData getAsData()
	{
		IData data = IDataFactory.create();
		IDataCursor ic = data.getCursor();
		ic.insertAfter(KEY_MODEL_TYPE, Integer.toString(_type));
		if (_symbol != null)
			ic.insertAfter(KEY_MODEL_SYMBOL, _symbol.getAsData());
		ic.insertAfter(KEY_MODEL_MIN_OCCURS, Integer.toString(_minOccurs));
		ic.insertAfter(KEY_MODEL_MAX_OCCURS, Integer.toString(_maxOccurs));
		ic.destroy();
		return data;
	}

	public void setFromData(IData values)
	{
		IDataCursor ic = values.getCursor();
		Object sym = IDataUtil.get(ic, KEY_MODEL_SYMBOL);
		// The symbol may be stored as IData or as Values; anything else leaves it unchanged.
		if (sym instanceof IData)
			_symbol = QName.create((IData) sym);
		else if (sym instanceof Values)
			_symbol = QName.create((Values) sym);
		_minOccurs = IDataUtil.getInt(ic, KEY_MODEL_MIN_OCCURS, _minOccurs);
		_maxOccurs = IDataUtil.getInt(ic, KEY_MODEL_MAX_OCCURS, _maxOccurs);
		ic.destroy();
		_table = null;
	}

	public Values getView()
	{
		Object[][] o = {
			{ KEY_MODEL_TYPE, Integer.toString(_type) },
			{ KEY_MODEL_SYMBOL, _symbol != null ? _symbol.toString() : null },
			{ KEY_MODEL_MIN_OCCURS, Integer.toString(_minOccurs) },
			{ KEY_MODEL_MAX_OCCURS, Integer.toString(_maxOccurs) },
		};
		return new Values(o);
	}

	public String toString()
	{
		return "type = " + _type + " symbol = " + _symbol + " minOccurs = " + _minOccurs
			+ " maxOccurs = " + _maxOccurs;
	}

	/*
	 * GRAMMAR
	 */

	/** Adds this model's productions to the grammar and returns the next free suffix. */
	protected int computeLFGrammar(Vector grammar, Hashtable registry, Vector wildcards, int suffix)
	{
		// The base model adds no productions and leaves the start symbol unset. The table then
		// starts from Symbol.NULL and only an empty child list matches.
		return suffix;
	}

	/** Pushes the production for this model while parsing. */
	void pushProduction(NodeWorkspace workspace)
	{
	}

	/** Answers whether the production for the tag should be pushed. */
	boolean pushProduction(QName tag, NonTerminal element, NodeWorkspace workspace)
	{
		return true;
	}

	/** Answers the flattened form of the model, used by code generation. */
	Flat[] getFlattenedModel()
	{
		return null;
	}

	/**
	 * Wraps the symbol standing for one occurrence of this model with productions for the
	 * model's minOccurs and maxOccurs, and makes the result the model's start symbol.
	 * <pre>
	 *     1..1   start = X
	 *     m..n   N ::= X X ... X R1     (m times X)
	 *            Ri ::= X R(i+1) | e    (n-m times, the last one X | e)
	 *     m..*   N ::= X X ... X R,  R ::= X R | e
	 * </pre>
	 * @return the new suffix
	 */
	int createProductions(Vector grammar, int suffix, Symbol symbol)
	{
		// A negative minOccurs counts as 0, and a negative maxOccurs means unbounded.
		int min = _minOccurs < 0 ? 0 : _minOccurs;
		int max = _maxOccurs;

		if (min == 1 && max == 1)
		{
			setStartSymbol(symbol);
			return suffix;
		}
		// maxOccurs 0 gives S ::= e, which takes no child at all.
		if (max == 0)
		{
			Symbol nt = Symbol.create("S" + suffix++, false);
			addToProductions(nt, new Object[] { new Symbol[] { Symbol.NULL } }, grammar);
			setStartSymbol(nt);
			return suffix;
		}

		// the tail: the optional occurrences
		Symbol tail = null;
		if (max < 0)
		{
			tail = Symbol.create("S" + suffix++, false);
			addToProductions(tail, new Object[] {
				new Symbol[] { symbol, tail }, new Symbol[] { Symbol.NULL } }, grammar);
		}
		else if (max > min)
		{
			// The tail is built from the innermost rule outward. For 1..3 starting at suffix 0: S0
			// ::= X | e, S1 ::= X S0 | e, S2 ::= X S1; suffix 3 is returned.
			for (int i = max - min; i > 0; i--)
			{
				Symbol nt = Symbol.create("S" + suffix++, false);
				Symbol[] first = (tail == null) ? new Symbol[] { symbol } : new Symbol[] { symbol, tail };
				addToProductions(nt, new Object[] { first, new Symbol[] { Symbol.NULL } }, grammar);
				tail = nt;
			}
		}

		// Here max is at least 1, so a tail exists and is the whole model.
		if (min == 0)
		{
			setStartSymbol(tail);
			return suffix;
		}

		Symbol nt = Symbol.create("S" + suffix++, false);
		// When maxOccurs is positive but below minOccurs, no tail is built and exactly minOccurs
		// occurrences are required.
		Symbol[] seq = new Symbol[min + (tail == null ? 0 : 1)];
		for (int i = 0; i < min; i++)
			seq[i] = symbol;
		if (tail != null)
			seq[min] = tail;
		addToProductions(nt, new Object[] { seq }, grammar);
		setStartSymbol(nt);
		return suffix;
	}

	/** Builds a production and adds it to the grammar. */
	static void addToProductions(Symbol nonTerminal, Object[] alternatives, Vector grammar)
	{
		Production p = new Production();
		p.nonTerminal = nonTerminal;
		p.alternatives = alternatives;
		grammar.addElement(p);
	}

	/**
	 * Computes (once) the LL(1) parsing table of the model. A grammar that is not LL(1)
	 * throws a RuntimeException.
	 */
	Hashtable getParsingTable(NodeWorkspace workspace)
	{
		if (_table != null)
			return _table;

		Vector grammar = new Vector();
		Hashtable registry = new Hashtable();
		Vector wildcards = new Vector();
		// Suffixes start at 0 on every build, so the "S" names are unique only within one grammar.
		computeLFGrammar(grammar, registry, wildcards, 0);
		Symbol start = getStartSymbol();
		if (start == null)
			start = Symbol.NULL;

		// productions by nonterminal (identity)
		java.util.IdentityHashMap prods = new java.util.IdentityHashMap();
		// Productions for one nonterminal may be added by several models; their alternatives are
		// merged. Keys are compared by identity because Symbol.equals can match QNames.
		for (int i = 0; i < grammar.size(); i++)
		{
			Production p = (Production) grammar.elementAt(i);
			Production old = (Production) prods.get(p.nonTerminal);
			if (old != null)
			{
				Object[] alts = new Object[old.alternatives.length + p.alternatives.length];
				System.arraycopy(old.alternatives, 0, alts, 0, old.alternatives.length);
				System.arraycopy(p.alternatives, 0, alts, old.alternatives.length, p.alternatives.length);
				old.alternatives = alts;
			}
			else
				prods.put(p.nonTerminal, p);
		}

		if (workspace != null && workspace.verbose)
		{
			workspace.sb.append("start = ").append(start).append('\n');
			for (int i = 0; i < grammar.size(); i++)
				workspace.sb.append(grammar.elementAt(i));
		}

		// nullable and FIRST sets, to a fixed point
		java.util.IdentityHashMap first = new java.util.IdentityHashMap();
		java.util.IdentityHashMap nullable = new java.util.IdentityHashMap();
		boolean changed = true;
		// Repeats until no FIRST set grows and no nonterminal becomes nullable. This ends because
		// the sets only grow over a finite symbol set.
		while (changed)
		{
			changed = false;
			for (java.util.Iterator it = prods.values().iterator(); it.hasNext();)
			{
				Production p = (Production) it.next();
				Vector f = firstOf(first, p.nonTerminal);
				for (int a = 0; a < p.alternatives.length; a++)
				{
					Symbol[] alt = (Symbol[]) p.alternatives[a];
					Vector fa = new Vector();
					boolean n = firstOfSequence(alt, 0, prods, first, nullable, fa);
					for (int k = 0; k < fa.size(); k++)
						if (addIdentity(f, fa.elementAt(k)))
							changed = true;
					// put answers null only the first time a nonterminal is marked nullable.
					if (n && nullable.put(p.nonTerminal, Boolean.TRUE) == null)
						changed = true;
				}
			}
		}

		// FOLLOW sets
		Symbol end = Symbol.create(QName.END, true);
		java.util.IdentityHashMap follow = new java.util.IdentityHashMap();
		// The end marker follows the start only when the start is a nonterminal.
		if (prods.containsKey(start))
			addIdentity(firstOf(follow, start), end);
		changed = true;
		while (changed)
		{
			changed = false;
			for (java.util.Iterator it = prods.values().iterator(); it.hasNext();)
			{
				Production p = (Production) it.next();
				for (int a = 0; a < p.alternatives.length; a++)
				{
					Symbol[] alt = (Symbol[]) p.alternatives[a];
					for (int i = 0; i < alt.length; i++)
					{
						// Only nonterminals get FOLLOW sets.
						if (!prods.containsKey(alt[i]))
							continue;
						Vector fo = firstOf(follow, alt[i]);
						Vector rest = new Vector();
						boolean n = firstOfSequence(alt, i + 1, prods, first, nullable, rest);
						for (int k = 0; k < rest.size(); k++)
							if (addIdentity(fo, rest.elementAt(k)))
								changed = true;
						// When everything after the symbol can vanish, whatever follows the head
						// may follow the symbol too.
						if (n)
						{
							Vector fl = firstOf(follow, p.nonTerminal);
							for (int k = 0; k < fl.size(); k++)
								if (addIdentity(fo, fl.elementAt(k)))
									changed = true;
						}
					}
				}
			}
		}

		// the table. A terminal in the FIRST set of two alternatives is a conflict: the model is
		// not LL(1). A terminal that one alternative starts with and another only allows to follow
		// goes to the first (a greedy match, as for (a?)*); reached only through FOLLOW in both,
		// the empty alternative is taken, which ends a repetition.
		Hashtable table = new Hashtable();
		for (java.util.Iterator it = prods.values().iterator(); it.hasNext();)
		{
			Production p = (Production) it.next();
			java.util.IdentityHashMap row = new java.util.IdentityHashMap();
			java.util.IdentityHashMap viaFollow = new java.util.IdentityHashMap();
			for (int a = 0; a < p.alternatives.length; a++)
			{
				Symbol[] alt = (Symbol[]) p.alternatives[a];
				Vector fa = new Vector();
				boolean n = firstOfSequence(alt, 0, prods, first, nullable, fa);
				// Entries from index firstCount on came only from FOLLOW. A terminal already in
				// FIRST is not added again, so it counts as a FIRST entry.
				int firstCount = fa.size();
				if (n)
				{
					Vector fl = firstOf(follow, p.nonTerminal);
					for (int k = 0; k < fl.size(); k++)
						addIdentity(fa, fl.elementAt(k));
				}
				for (int k = 0; k < fa.size(); k++)
				{
					Object t = fa.elementAt(k);
					boolean follows = k >= firstCount;
					Symbol[] old = (Symbol[]) row.get(t);
					// The same alternative reached twice is not a conflict.
					if (old != null && old != alt)
					{
						boolean oldFollows = viaFollow.get(t) != null;
						if (!follows && !oldFollows)
							throw new RuntimeException("Content model is not LL(1): " + p.nonTerminal
								+ " has two productions for " + t);
						// A FOLLOW entry never displaces a FIRST entry. Between two FOLLOW
						// entries, only the empty alternative replaces the other. A FIRST entry
						// always replaces a FOLLOW one.
						if (follows && (!oldFollows || !(alt.length == 1 && alt[0] == Symbol.NULL)))
							continue;
					}
					row.put(t, alt);
					if (follows)
						viaFollow.put(t, Boolean.TRUE);
					else
						viaFollow.remove(t);
				}
			}
			// Rows are keyed by identity, matching the lookups in parse.
			table.put(new IdentityKey(p.nonTerminal), row);
		}

		// The start is cached with the table because parse pushes it. The verbose dump appears
		// only when the table is built.
		_tableStart = start;
		_table = table;
		return table;
	}

	private static Vector firstOf(java.util.IdentityHashMap sets, Object sym)
	{
		Vector v = (Vector) sets.get(sym);
		if (v == null)
		{
			v = new Vector();
			sets.put(sym, v);
		}
		return v;
	}

	/**
	 * Answers true only when the object was added; the fixed-point loops rely on this to detect
	 * change.
	 */
	private static boolean addIdentity(Vector v, Object o)
	{
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) == o)
				return false;
		v.addElement(o);
		return true;
	}

	/** collects FIRST(alt[from..]) into out and answers whether that tail is nullable */
	private static boolean firstOfSequence(Symbol[] alt, int from, java.util.IdentityHashMap prods,
		java.util.IdentityHashMap first, java.util.IdentityHashMap nullable, Vector out)
	{
		for (int i = from; i < alt.length; i++)
		{
			Symbol s = alt[i];
			// The empty symbol leaves the sequence nullable and is passed over.
			if (s == Symbol.NULL)
				continue;
			if (prods.containsKey(s))
			{
				Vector f = (Vector) first.get(s);
				if (f != null)
					for (int k = 0; k < f.size(); k++)
						addIdentity(out, f.elementAt(k));
				// A nullable nonterminal lets the next symbol contribute to FIRST as well.
				if (!nullable.containsKey(s))
					return false;
			}
			else
			{
				addIdentity(out, s);
				return false;
			}
		}
		return true;
	}

	/** identity wrapper so that Symbols whose equals() matches QNames key a Hashtable safely */
	static final class IdentityKey
	{
		final Object o;
		IdentityKey(Object o) { this.o = o; }
		public int hashCode() { return System.identityHashCode(o); }
		public boolean equals(Object x) { return x instanceof IdentityKey && ((IdentityKey) x).o == o; }
	}

	/*
	 * PARSING
	 */

	/**
	 * Validates the child names (ending with QName.END) against the model, adding an NV-009 error
	 * to the workspace at the first name that does not fit.
	 */
	void validate(QName[] path, NodeWorkspace workspace, String baseLocationPath)
	{
		int stop = parse(path, workspace, true);
		if (stop >= 0)
		{
			// The names must end with QName.END so that the index from parse always lies inside
			// the array.
			QName bad = path[stop];
			LocalizedMessage msg;
			// Stopping on the end marker means content ended too early, and the message names no
			// element.
			if (bad == QName.END || bad.equals(QName.END))
				msg = new LocalizedMessage(ValidationMessageBundle.class,
					ValidationMessageBundle.MESSAGE_INVALID_CONTENTMODEL2, null);
			else
				msg = new LocalizedMessage(ValidationMessageBundle.class,
					ValidationMessageBundle.MESSAGE_INVALID_CONTENTMODEL, null, bad.getNCName());
			workspace.addError(baseLocationPath, "", "NV-009", msg);
		}
	}

	/**
	 * Parses the names as far as the model goes. With <tt>complete</tt> the whole input must be
	 * taken and -1 answers a full match, else the index where the parse stopped; without it the
	 * parse ends where the model ends, and the number of names taken is answered.
	 */
	public int validate(QName[] path, boolean complete)
	{
		return parse(path, null, complete);
	}

	/**
	 * The table-driven LL(1) parse. Returns -1 when the whole input matched (complete mode) or
	 * the index of the first name not taken.
	 */
	private int parse(QName[] path, NodeWorkspace workspace, boolean complete)
	{
		Hashtable table = getParsingTable(workspace);
		boolean verbose = workspace != null && workspace.verbose;
		Stack stack = new Stack();
		// A start of Symbol.NULL is popped and skipped, so only an empty list is then accepted.
		stack.push(_tableStart);
		int ip = 0;

		while (!stack.isEmpty())
		{
			Symbol top = (Symbol) stack.pop();
			if (top == Symbol.NULL)
				continue;
			QName input = ip < path.length ? path[ip] : QName.END;
			// A symbol with no table row is a terminal.
			java.util.IdentityHashMap row = (java.util.IdentityHashMap) table.get(new IdentityKey(top));
			if (row == null)
			{
				// a terminal
				if (input != QName.END && top.equals(input))
				{
					if (verbose)
						workspace.sb.append("\tmatch ").append(show(input)).append('\n');
					if (top.isWildCard() && input instanceof QNamePacket)
						top.contribute(input);
					ip++;
					continue;
				}
				return ip;
			}
			Symbol[] alt = select(row, input);
			if (alt == null)
				return ip;
			if (verbose)
				workspace.sb.append("\t").append(top).append(" on ").append(show(input)).append('\n');
			// The alternative is pushed in reverse so its first symbol is popped first.
			for (int i = alt.length - 1; i >= 0; i--)
				stack.push(alt[i]);
		}

		// Without complete, remaining names are not an error; the count taken is answered.
		if (!complete)
			return ip;
		QName input = ip < path.length ? path[ip] : QName.END;
		return input == QName.END ? -1 : ip;
	}

	private static Object show(QName input)
	{
		return input instanceof QNamePacket ? ((QNamePacket) input).getQName() : input;
	}

	/** the alternative for the input: an exact terminal first, else a wildcard taking it */
	private static Symbol[] select(java.util.IdentityHashMap row, QName input)
	{
		Symbol[] wild = null;
		for (java.util.Iterator it = row.entrySet().iterator(); it.hasNext();)
		{
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			Symbol t = (Symbol) e.getKey();
			// The end marker is recognised by the identity of its ID, not by its Symbol.
			if (t.getID() == QName.END)
			{
				if (input == QName.END)
					return (Symbol[]) e.getValue();
				continue;
			}
			if (input == QName.END)
				continue;
			if (t.isWildCard())
			{
				// An exact terminal wins over any wildcard. Among several matching wildcards, the
				// first seen in the map's unspecified iteration order is kept.
				if (wild == null && t.equals(input))
					wild = (Symbol[]) e.getValue();
			}
			else if (t.equals(input))
				return (Symbol[]) e.getValue();
		}
		return wild;
	}
}
