package com.wm.lang.schema;

import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;

/**
 * A non terminal node type for the 'ALL' model, keeping a bag of seen symbols.
 */
public class AllNonTerminal extends NonTerminal
{
   /**
    * The main constructor for the non terminal.
    * 
    * @param symbol   the symbol of this non terminal
    * @param owner    the [element] that created this symbol
    */
   public AllNonTerminal(QName symbol, Model owner)
   {
      super(symbol, owner);
   }
   
   /**
    * Deliberately empty for the All non-terminal.
    */
   public void pushProduction(QName namespace, NodeWorkspace workspace)
   {
   }
   
   /**
    * _bag is never assigned here, so these calls need it set elsewhere or they throw
    * NullPointerException.
    */
   public void dropIntoBag(QName symbol)
   {
      _bag.add(symbol);
   }
   
   public boolean lookupInBag(QName symbol)
   {
      return _bag.contains(symbol);
   }
   
   /**
    * Symbols already seen under this All, used to detect repeats.
    */
   HashSet _bag;
}
