package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.util.coder.ValuesCodable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * WebMethods implementation of the Schema Choice tag.
 */
public class Choice extends ComplexModel implements ValuesCodable, W3CKeys
{
      /**
     * 
     * constructs Choice object with the specified 
     * minOccurs, maxOccurs values.
     * @param minOccurs minimum occurence of the Choice
     * @param maxOccurs maximum occurence of the Choice
     * @param owner parent/owner of this structure
     */    
    
    Choice(int minOccurs, int maxOccurs, ComplexType owner)
    {
        // The 3 is the model type passed to the superclass for a Choice.
        super(SYMBOL_CHOICE, minOccurs, maxOccurs, TYPE_CHOICE, owner);
    }

    /**
     * 
     * constructs default Choice object.
     * @param owner parent/owner of this structure
     */
    
    Choice(ComplexType owner)
    {
        // Defaults to minOccurs 0 and maxOccurs 1.
        this(0, 1, owner);
    }

    /**
     * 
     * Creates a choice with the given symbol and model type.
     * @param symbol symbol of the model
     * @param minOccurs minimum occurence of the Choice
     * @param maxOccurs maximum occurence of the Choice
     * @param modelType type of the model
     * @param owner parent/owner of this structure
     */

    protected Choice(QName symbol, int minOccurs, int maxOccurs, int modelType, ComplexType owner)
    {
        super(symbol, minOccurs, maxOccurs, modelType, owner);
    }
    
    /**
     * Create a choice from its IData encoded form, so its minOccurs, maxOccurs,
     * annotation... tags are significant.
     * 
     * @param values Choice.
     * @param owner the owner of the choice
     * @return new Choice
     */
    public static final Choice createChoice(IData values, ComplexType owner)
    {
        // The default occurrences apply only until setFromData overwrites them from the encoded
        // form.
        Choice choice = new Choice(owner);
        choice.setFromData(values);
        return choice;
    }
    
    /**
     * @param minOccurs
     * @param maxOccurs
     * @return new Choice without owner
     */
    public static final Choice createChoice(int minOccurs, int maxOccurs)
    {
        return new Choice(minOccurs, maxOccurs, null);
    }

    /** 
     * @param workspace
     */
    void pushProduction(NodeWorkspace workspace)
    {}

    /**
     * Determine whether the next production should be pushed.
     * For a Choice, we default to true.
     */
    boolean pushProduction(QName prefix, NonTerminal nt, NodeWorkspace workspace)
    {
        // Every alternative is pushed, because the grammar decides which branch applies.
        return true;
    }
    
    /** 
     * @param productions list of productions
     * @param terminals list of terminals
     * @param wildCardTerminals list of wildcard symbols
     * @param suffix current suffix for generating unique names
     */
    protected int computeLFGrammar( Vector productions, Hashtable terminals, Vector wildCardTerminals, int suffix)
    {
        // Children are processed first, so their start symbols exist before the alternatives
        // reference them.
        int localSuffix = super.computeLFGrammar(productions, terminals, wildCardTerminals, suffix);
                
        // allocate a root non-terminal for the model:
        Symbol nonTerminal = Symbol.create(""+"S"+localSuffix, false) ;
        // Each new non-terminal uses up one suffix value, keeping names such as S4 and S5 unique.
        ++localSuffix;
        
        int size = _children.size();
        Object[] alternatives;
        if (size > 0)
        {
            alternatives = new Object[_children.size()];
            for (int i=0; i < size; i++)
            {
                // Each child becomes a one-symbol alternative, S -> child start.
                Symbol[] alternative = { ((Model)_children.elementAt(i)).getStartSymbol() };
                alternatives[i] = alternative;
            }
        }
        else
        {
            // An empty choice derives only the empty string.
            alternatives = new Object[1];
            Symbol[] alternative = { Symbol.NULL  };
            alternatives[0] = alternative;
        }
        
        // add to list of productions
        addToProductions(nonTerminal, alternatives, productions);                

        // With children, createProductions also handles occurrences and the start symbol. Without
        // children, the root non-terminal is the start symbol directly.
        if (size > 0)
            return createProductions(productions, localSuffix, nonTerminal);
        else
            setStartSymbol(nonTerminal);
            
        return localSuffix;
    }
 
     /** Returns array of flattened model for code generation */
    Flat[] getFlattenedModel() 
    {

		Vector temp = new Vector();
		
		int minO = getMinOccurs();
		int maxO = getMaxOccurs();
		
		for(int i = 0; i<_children.size(); i++) 
		{
			Model model = (Model)_children.elementAt(i);
			int type = model.getType();
		    Flat[] tempArray = model.getFlattenedModel();
			
			// Names from different branches are merged, so one name appearing in two branches
			// becomes a single repeatable entry.
			mergeChoiceName(temp, tempArray, type);
			
		}
	
		Flat[] flatArray = convertToFlatArray(temp);
		temp.removeAllElements();
        // Every choice member becomes optional, since only one branch occurs. maxOccurs above 1 or
        // -1 also makes every member repeatable.
        return updradeChoiceChild(flatArray, minO, maxO);
	
    }

     
}
