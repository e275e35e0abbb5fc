package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The special concrete class used to represent a sequence symbol ('S').
 * <br />
 */
public class
Sequence
	extends ComplexModel
	implements ValuesCodable, W3CKeys
{
	/**
	 * Constructor.  Sets up the symbol and minmax occurrence and owner.
	 */
	Sequence(
		int minOccurs,
		int maxOccurs,
		ComplexType owner
		)
	{
		// The 2 passed to the base constructor is the kind code Model.create also uses for a
		// sequence (see SimpleModel.main).
		super(SYMBOL_SEQUENCE, minOccurs, maxOccurs, TYPE_SEQUENCE, owner);
	}

	/**
	 * Constructor.  Sets up the owner with minOccurs 0 and maxOccurs 1.
	 */
	Sequence(ComplexType owner)
	{
		// By default the sequence is optional and occurs at most once.
		this(0, 1, owner);
	}

	public static final Sequence createSequence(IData values, ComplexType owner)
	{
	    Sequence sequence = new Sequence(owner);
	    sequence.setFromData(values);
	    return sequence;
	}

	public static final Sequence createSequence(
		int minOccurs,
		int maxOccurs
		)
	{
		return new Sequence(minOccurs, maxOccurs, null);
	}

	/**
	 * A sequence pushes nothing of its own during parsing, and the tag check always accepts.
	 */
	void pushProduction(NodeWorkspace ws) {}
	boolean pushProduction(QName tag, NonTerminal element, NodeWorkspace ws)
	{ return true;	}

	/**
	 * Add the production rule for the Sequence symbol.
	 * <pre>
	 *     S ::= M1 M2 ... Mk
	 *     S ::= e            (no children)
	 *</pre>
	 * <br />
	 * @param grammar  the grammar to hold the generated productions.
	 * @param suffix   the next free number in the symbol numbering scheme.
	 * @param registry the terminal registry table to hold useful terminals.
	 * @return The new suffix for the symbol numbering scheme.
	 * @see com.wm.lang.schema.ComplexModel
	 */
	protected int computeLFGrammar(
		Vector grammar,
		Hashtable registry,
		Vector wildcards,
		int suffix
		)
	{
		// compute the base's grammar
				suffix =
					super.computeLFGrammar(grammar, registry, wildcards, suffix);

				// The nonterminal's name embeds the current suffix, which is then advanced so it
				// stays unique across the grammar. For example, suffix 4 yields S4 and the next
				// free number becomes 5.
				Symbol snonterm = Symbol.create("S" + suffix, false);
				suffix++;

				int len = _children.size();
				// A sequence has exactly one production. Alternatives belong to other model kinds.
				Symbol[][] seqproductions = new Symbol[1][];

				Symbol[] p = null;
				// compose the production from the start symbols of the child models
				if ( len > 0 ) {
					p = new Symbol[len];
					for ( int i = 0; i < len; i++ )
						p[i] = ((Model)_children.elementAt(i)).getStartSymbol();
				}
				else {
					// With no children the production is S ::= e, which lets the empty sequence
					// match.
					p = new Symbol[1];
					p[0] = Symbol.NULL;
				}
				seqproductions[0] = p;

				// add the new productions for sequence
				addToProductions(snonterm, seqproductions, grammar);

				// Wraps S with the production for this model's own minOccurs and maxOccurs. It
				// returns the advanced suffix.
				suffix = createProductions(grammar, suffix, snonterm);

				return suffix;
	}

	/**
	 *	Flattens the child models into a single sequence of symbols.
	 */
	Flat[] getFlattenedModel()
	{
		Vector temp = new Vector();

		int minO = getMinOccurs();
		int maxO = getMaxOccurs();

		for (int i=0; i<_children.size(); i++)
		{
			Model model = (Model)_children.elementAt(i);
			int type = model.getType();
			Flat[] tempArray = model.getFlattenedModel();
			mergeSeqName(temp,tempArray,type);
		}
		Flat[] flatArray = convertToFlatArray(temp);
		temp.removeAllElements();
		// The sequence's own occurrence bounds are applied after the children have been flattened
		// and merged.
		return updradeSeqChild(flatArray,minO,maxO);
	}
}
