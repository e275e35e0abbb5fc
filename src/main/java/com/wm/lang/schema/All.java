package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * All content model: the children may appear in any order.
 */
public class All extends ComplexModel implements ValuesCodable, W3CKeys
{
	/**
	 * Create the All container.
	 * @param minOccurs   the minimum of occurs
	 * @param maxOccurs   the maximum of occurs
	 * @param owner       the top level owner
	 */
	All(int minOccurs, int maxOccurs, ComplexType owner)
	{
		// 5 is the model type code passed to the base class; Any passes 6.
		super(SYMBOL_ALL, minOccurs, maxOccurs, TYPE_ALL, owner);
	}

	/**
	 * Create the All container with minOccurs 0 and maxOccurs 1.
	 * @param owner    the top level owner
	 */
	All(ComplexType owner)
	{
		this(0, 1, owner);
	}

	/**
	 * Factory method. Create and initialize the All.
	 * @param values The data representation of the All container.
	 * @param owner  the top level owner
	 */
	public final static All createAll(IData values, ComplexType owner)
	{
		All all = new All(owner);
		// The owner must be set before setFromData runs, which is why the constructor takes it.
		all.setFromData(values);
		return all;
	}

	/**
	 * Factory method. Create the All container without an owner.
	 * @param minOccurs  the minimum of occurs
	 * @param maxOccurs  the maximum of occurs
	 */
	public final static All createAll( int minOccurs, int maxOccurs )
	{
		// With a null owner, anything that needs the owner is not available.
		return new All(minOccurs, maxOccurs, null);
	}
	
	/**
	 * Deliberately empty; All drives no production stack here.
	 */
	void pushProduction(NodeWorkspace workspace)
	{
	}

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
		// The base class runs first and returns the suffix that the new S-symbol numbering
		// continues from.
		int localSuffix = super.computeLFGrammar(productions, terminals, wildCardTerminals, suffix);

		Symbol nonTerminal = Symbol.create("S" + localSuffix, false);
		localSuffix++;
		
		//Create a map of Symbol to Production
		Map<Symbol, Production> productionsMap = new HashMap<>();
		// The index lets each child's production be found and removed when that child is optional.
		for(Object production : productions) {
			productionsMap.put(((Production)production).nonTerminal, (Production)production);
		}
		
		if( _children != null && _children.size() > 0 )
		{
			//Separate the children based on their minOccurs value.
			List<Symbol> childStartSymbols = new ArrayList<>(_children.size());
			List<Symbol> childrenWithMinOccursAsZero = new ArrayList<>(_children.size());
			for(Object child : _children) {
				Symbol childStartSymbol = ((Model)child).getStartSymbol();
				// For an optional child, its own production is dropped and its non-NULL
				// alternatives are inlined; it relies on every child's start symbol having a
				// production, or the lookup returns null.
				if(((Model)child).getMinOccurs() == 0) {
					//If minOccurs of a child is 0 then production of that child is removed from Productions and 
					//terminal for that child is added to the Symbol list. It also creates a List to store children
					//with minOccurs value set as 0
					Production childProduction = productionsMap.get(childStartSymbol);
					Object[] alternatives = childProduction.alternatives;
					for(Object alternative : alternatives) {						
						Symbol[] alternatSymbols = (Symbol[])alternative;
						if(!(alternatSymbols.length == 1 && alternatSymbols[0].equals(Symbol.NULL))) {
							childStartSymbols.add(alternatSymbols[0]);
							childrenWithMinOccursAsZero.add(alternatSymbols[0]);	
						}
					}
					// The removal must come after the alternatives are read, since they are taken
					// from this production.
					productions.removeElement(childProduction);	
				} else {
					childStartSymbols.add(childStartSymbol);
				}
			}	
			//Generate productions for the children in all combinations and return the production.
			localSuffix = generateProductions(productions, childStartSymbols,childrenWithMinOccursAsZero, nonTerminal, localSuffix);

		}
		else
		{
			//If there are no child elements, then a NULL production is added.
			List<Symbol[]> alternatives = new ArrayList<>();
			Symbol[] alternative = new Symbol[1];
			alternative[0] = Symbol.NULL;
			alternatives.add(alternative);
			// An empty All accepts only the empty sequence: S -> NULL.
			addToProductions(nonTerminal, alternatives.toArray(), productions);

		}
		// The result is wrapped with the occurrence productions for this All, using the same
		// non-terminal.
		return createProductions(productions, localSuffix, nonTerminal);
	}

	/**
	 * Generate production for each children element of the All element.
	 * For optional nodes this generates one more NULL production
	 * @param productions Productions.
	 * @param children List of Children
	 * @param childrenWithMinOccursAsZero List of Children with minOccurs value as 0.
	 * @param nonTerminal The non terminal for this node.
	 * @param suffix Suffix.
	 * @return The new suffix.
	 */
	private int generateProductions(Vector productions, List<Symbol> children,List<Symbol>childrenWithMinOccursAsZero, Symbol nonTerminal, int suffix)
	{
		// Children reaching this point are never empty: the caller only recurses on lists of 2 or
		// more, and the first call has at least 1.
		switch(children.size()) {
		case 1 :
		{
			// An optional single child also gets a NULL alternative, so it may be absent.
			if(!childrenWithMinOccursAsZero.contains(children.get(0))) {
				addToProductions(nonTerminal, new Object[] 
						{new Symbol[]{children.get(0)}}, productions);
			} else {
				addToProductions(nonTerminal, new Object[] 
						{new Symbol[]{children.get(0)}, new Symbol[]{Symbol.NULL}}, productions);
			}
			break;
		}
		case 2:
		{
			//S0 -> S1 S2 | S2 S1		
			//S1 -> foo (minoccurs-maxoccurs)
			//S2 -> bar (minoccurs-maxoccurs)
			if(!childrenWithMinOccursAsZero.contains(children.get(0))&&
					!childrenWithMinOccursAsZero.contains(children.get(1))){
				addToProductions(nonTerminal, new Object[] 
						{new Symbol[]{children.get(0),children.get(1)}, new Symbol[]{children.get(1), children.get(0)}}, productions);
			} else {
				// If any child is optional, falls back to the recursive form so that skipping a
				// child can be expressed.
				suffix = generateProductionsForMoreThanOneChild(productions, children,childrenWithMinOccursAsZero, nonTerminal, suffix);
			}
			break;
		}
		default:
		{
			suffix =  generateProductionsForMoreThanOneChild(productions, children,childrenWithMinOccursAsZero, nonTerminal, suffix);
			break;
		}
		}
		return suffix;
	}

	/**
	 * Each child gets an alternative of the form "child S_n", where S_n covers every ordering of
	 * the remaining children; suffix numbers are taken before recursing, so names stay unique.
	 */
	private int generateProductionsForMoreThanOneChild(Vector productions, List<Symbol> children,List<Symbol> childrenWithMinOccursAsZero, Symbol nonTerminal, int suffix) 
	{
		List<Symbol[]> alternatives = new ArrayList<>();
		boolean nullProductionRequired = true;
		for(Symbol child:children) {				
			Symbol[] alternative = new Symbol[2];
			alternative[0] = child;
			Symbol newNonTerminal = Symbol.create("S" + suffix, false);
			suffix++;
			alternative[1] = newNonTerminal;
			alternatives.add(alternative);
			List<Symbol> childrenSansCurrent = new ArrayList<>(children);
			// remove(Object) deletes only the first equal symbol, so duplicate child symbols keep
			// their other copies.
			childrenSansCurrent.remove(child);
			suffix = generateProductions(productions, childrenSansCurrent, childrenWithMinOccursAsZero, newNonTerminal, suffix);
			if(!childrenWithMinOccursAsZero.contains(child)) {
				nullProductionRequired = false;
			}
		}
		//If all the children are optional, and NULL production is generated to represent the complex node at this level.
		if(nullProductionRequired) {
			Symbol[] alternative = new Symbol[1];
			alternative[0] = Symbol.NULL;
			alternatives.add(alternative);
		}
		addToProductions(nonTerminal, alternatives.toArray(), productions);
		return suffix;
	}
	
	/**
	 * Return the flat version of the Grammar.
	 * @return a Flat array
	 *
	 */
	protected Flat[] getFlattenedModel()
	{
		Vector    temp = new Vector();
		
		int minO = this.getMinOccurs();
		int maxO = this.getMaxOccurs();

		// _children must be non-null here, unlike in computeLFGrammar, which checks for null.
		for (int i=0; i < _children.size(); i++)
		{
			Model model = (Model)_children.elementAt(i);

			// The return value is ignored; the call is kept only for any effect it has.
			model.getType();

			Flat[] tempArray = model.getFlattenedModel();

			mergeAllName( temp, tempArray );
		}

		Flat[] flatArray = convertToFlatArray(temp);

		temp.removeAllElements();

		// The flattened children are adjusted by the All's own minOccurs and maxOccurs.
		return upgradeAllChild(flatArray, minO, maxO );
	}
}
