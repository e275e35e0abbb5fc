package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The concrete class used to represent all symbols in content
 * model but the special symbols, like S, and E, which are handled
 * by other classes.  This class can be instantiated on its own.
 * <br />
 */
public class
SimpleModel
	extends Model
	implements ValuesCodable, W3CKeys
{
	/**
	 * Constructor.  Sets up the symbol, minOccurs and maxOccurs,
	 * and owner.
	 */
	SimpleModel(String symbol, int minOccurs,int maxOccurs,ComplexType owner)
	{
		// A plain symbol becomes a QName with a null namespace. The 1 is the kind code for a
		// simple model.
		super(QName.create(null,symbol), minOccurs,maxOccurs,TYPE_SIMPLE,owner);
	}

	SimpleModel(QName qn, int minOccurs, int maxOccurs,ComplexType owner)
	{
		super(qn,minOccurs,maxOccurs,TYPE_SIMPLE,owner);
	}

	/**
	 * Constructor.  Sets up the symbol and owner.
	 */
	SimpleModel(String symbol, ComplexType owner)
	{
		this(QName.create(null,symbol),0,1,owner);
	}

	SimpleModel(QName qn, ComplexType owner)
	{
		this(qn,0,1,owner);
	}

	/**
	 * "Empty" constructor
	 */
	SimpleModel(ComplexType owner)
	{
		// The empty symbol is only a placeholder until setFromData fills the real values.
		this("",owner);
	}

	public static final SimpleModel createSimpleModel(IData values,
		ComplexType owner)
	{
	    SimpleModel simplemodel = new SimpleModel(owner);
	    simplemodel.setFromData(values);
	    return simplemodel;
	}

	public static final SimpleModel createSimpleModel(
		String symbol,
		int minOccurs,
		int maxOccurs
		)
	{
		return new SimpleModel(symbol, minOccurs, maxOccurs, null);
	}

	public static final SimpleModel createSimpleModel(
		QName id,
		int minOccurs,
		int maxOccurs
		)
	{
		return new SimpleModel(id, minOccurs, maxOccurs, null);
	}

	void pushProduction(NodeWorkspace ws) {}
	boolean pushProduction(QName tag, NonTerminal element, NodeWorkspace ws)
	{ return true;	}

	/**
	 * Add the production rules for each symbol.
	 * <pre>
	 *     M ::= Symbol
	 * </pre>
	 * @param grammar  the grammar to hold the generated productions.
	 * @param suffix   the next free number in the symbol numbering scheme.
	 * @param registry the terminal registry table to hold useful terminals.
	 * @return The new suffix for the symbol numbering scheme.
	 * @see com.wm.lang.schema.ComplexModel
	 */
	protected int computeLFGrammar(Vector grammar, Hashtable registry,
		Vector wildcards, int suffix)
	{

		QName id = getSymbol();
		// Terminals are shared through the registry keyed by QName, so every occurrence of a name
		// maps to the same Symbol.
		Symbol terminal = (Symbol)registry.get(id);

		if ( terminal == null )	{
			terminal = Symbol.create(id, true);
			registry.put(id, terminal);
		}

		return createProductions(grammar,suffix,terminal);
	}

	Flat[] getFlattenedModel()
	{
		FlatImpl flat = new FlatImpl();
		flat.setSymbol(getSymbol());

		int minO = getMinOccurs();
		int maxO = getMaxOccurs();

		// A negative minOccurs matches neither branch, so the flat keeps its default required
		// flag.
		if (minO == 0)
			flat.setRequired(false);
		else if (minO > 0)
			flat.setRequired(true);
		// -1 means unbounded. Any maxOccurs above 1, or -1, makes the symbol repeatable. For
		// example, maxOccurs 0 or 1 is not repeatable, while 3 or -1 is.
		if (maxO <= 1 && maxO != -1)
			flat.setRepeatable(false);
		else	// the "variable upper bound" on model is negative
			flat.setRepeatable(true);
		Flat[] flatarray = new Flat[1];
		flatarray[0] = flat;
		return flatarray;
	}

	/*
	 * debugging
	 */

	public static void main(String[] args)
	{
		// Debug driver: builds a sequence holding a, a wildcard (added twice) and uria:b, then
		// validates seven tags ending in the "$" end marker. Bounds for a and b come from args[0]
		// and args[1].
		Sequence c = (Sequence)Model.create(1,3,TYPE_SEQUENCE);

		SimpleModel s = null;
		Model a = null;
		try {
			System.out.println("enter");
			s = (SimpleModel)Model.create(QName.create(null,"a"),
				Integer.parseInt(args[0]), Integer.parseInt(args[1]));
			c.addModel(s);

			a = Model.create(1,1,TYPE_ANY);
			Any ay = (Any)a;
			ay.setQualifier(Any.Q_SPECIFIC);
			HashSet set = new HashSet();
			set.add("uria");
			ay.setURIs(set);
			c.addModel(a);
			c.addModel(a);

			s = (SimpleModel)Model.create(QName.create("uria","b"),
				Integer.parseInt(args[0]), Integer.parseInt(args[1]));
			c.addModel(s);

		} catch ( Exception e ) {
			System.exit(1);
			System.out.println("1");
		}

		Vector path = new Vector();
		NodeWorkspace ws = new NodeWorkspace();
		ws.verbose = true;
		c.getParsingTable(ws);

		QName[] q = new QName[7];
		q[0] = QNamePacket.createPacket(QName.create(null,"a"),null);
		q[1] = q[0];
		q[2] = QNamePacket.createPacket(QName.create("uria","c"),null);
		q[3] = QNamePacket.createPacket(QName.create("uria","b"),null);
		q[4] = QNamePacket.createPacket(QName.create("uria","b"),null);
		q[5] = q[4];
		q[6] = QName.create(null,"$");

		c.validate(q,ws,"");

		System.out.println(ws.sb);
		System.out.println("Done");
	}
}
