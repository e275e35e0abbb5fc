/*
 * A grammar rule: one nonterminal symbol and an array of alternatives, each a Symbol array.
 * toString renders it as "N -> a, b | c" ending in a newline.
 */
package com.wm.lang.schema;

/** internal classes for model construction */
class Production
{
   
    Symbol nonTerminal;
    Object[] alternatives;

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(nonTerminal);
        sb.append(" -> ");

        for (int i = 0; i < alternatives.length; i++)
        {
        	// Every alternative must be a Symbol array or the cast fails; separators are written
        	// only between items, never after the last.
        	Symbol[] alternative = (Symbol[])alternatives[i];
        	for (int j = 0; j < alternative.length; j++)
            {
                sb.append(alternative[j]);
                if (j + 1 != alternative.length)
                	sb.append(", ");
            }
            if (i + 1 != alternatives.length)
                sb.append(" | ");
        }
        
        sb.append('\n');

        return sb.toString();
    }
    
}
