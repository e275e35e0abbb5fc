/*
 * Models the scope tag. The constructor reads a configuration flag that chooses between
 * ScopeParams parsing and ScopeParser, splits args into words, and passes each word to processArg.
 * Words that TemplateToken does not consume become parameter definitions: names starting with '#'
 * go to pasVals and other names to myVals. Any word that is not a parameter becomes the name of
 * the object to scope into. eval resolves that object, turns it into IData, overlays myVals, adds
 * pasVals only for absent keys, and evaluates the children with the result as the current scope.
 */
package com.wm.util.template;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.util.Config;
import com.wm.util.StringParser;
import com.wm.util.Table;
import com.wm.util.coder.IDataCodable;

import java.util.StringTokenizer;

/** 
 *  The ScopeToken models the %scope% tag of ServerPages technology
 */
public class ScopeToken extends TemplateToken
{
  String name;
  IData  myVals;
  IData  pasVals;
  String options;
  boolean valid;
  boolean g601compatible = false;

  public ScopeToken( String args )
  {
    String cs = Config.getProperty("watt.core.template.compatibleScope");
    // An absent property means false; any text other than "true" (case ignored) also gives false.
    g601compatible = cs != null ? new Boolean(cs).booleanValue() : false;

    // The words are split here, after g601compatible is read, because processParams depends on it.
    init();
    if ( args != null )
    {
      if ( g601compatible )
      {
        StringParser st = new StringParser(args," ","'",false);
        int index = 0;
        while ( st.hasMoreTokens() )
        {
          processArg( st.nextToken(), index++ );
        }
      }
      else
      {
        // StringTokenizer splits on whitespace only, so quotes do not group words on this path.
        StringTokenizer st = new StringTokenizer(args);
        int index = 0;
        while ( st.hasMoreTokens() )
        {
          processArg( st.nextToken(), index++ );
        }
      }
    }
  }

  public ScopeToken( String name, String options )
  {
    // The super constructor already runs processArg over options; the two assignments below then
    // overwrite name and options.
    super(options);
    this.name=name;
    this.options=options;
  }


  public boolean processArg( String value, int index )
  {
    if ( super.processArg( value, index ) == true )
      return true;

    // Every word that is not a generic option is treated as a scope parameter or a name, so this
    // always returns true.
    processParams(value);
    return true;
  }
  
  
  /**
   * checks the value and set the parameters which defined in a scope-tag
   *
   * @param value string with a parameter argument <code>%scope param(value)%</code>
   */
  public void processParams(String value)
  {
      if ( value == null )
        return;

    if ( g601compatible )
    {
      ScopeParams.GenericParam sparams = ScopeParams.create(value);
        if ( sparams != null )
        {
          if ( myVals == null )
          {
            myVals = IDataFactory.create();
          }
          String nm = sparams.getName();
          Object o = sparams.getValue();
          // A '#' prefix stores the value in pasVals without the '#'. For example "param(#x=1)"
          // stores x=1 there.
          if ( nm.startsWith("#") )
          {
            if ( pasVals == null )
            {
              pasVals = IDataFactory.create();
            }
            ValuesEmulator.put(pasVals,nm.substring(1), o );
          }
          else
          {
            ValuesEmulator.put( myVals, nm, o );
          }
  
          // options collects the accepted parameter texts, separated by spaces.
          if ( options == null )
            options = value;
          else
            options += " " + value;
        }
        else
        {
          // Text that is not a parameter names the scoped object; a later such word replaces an
          // earlier one.
          name=value;
        }
    }
    else
    {
      ScopeParser sp = new ScopeParser(value);
      sp.parse();
      String nm = sp.getName();
      Object o = sp.getValue();
      // ScopeParser sets a name only when it parsed a value, so null means the word was not a
      // parameter.
      if ( nm != null )
      {
        if ( myVals == null )
        {
          myVals = IDataFactory.create();
        }

        if ( nm.startsWith("#") )
        {
          if ( pasVals == null )
          {
            pasVals = IDataFactory.create();
          }
          ValuesEmulator.put(pasVals,nm.substring(1), o );
        }
        else
        {
          ValuesEmulator.put( myVals, nm, o );
        }

        if ( options == null )
          options = value;
        else
          options += " " + value;
      }
      else
      {
        name = value;
      }
    }
  }

  public void eval( Reporter r )
  {
    this.eval(r, null);
  }
  
  public void eval( Reporter r, String encoding )
  {
    Object o = r.current;
    IData c = null;
    if ( name != null )
    {
      o = r.get(name);
    }

    // A Table yields no IData, so c stays null unless the object is also IDataPortable.
    if ( o instanceof Table )
      ; // do nothing
    else if ( o instanceof IDataCodable )
      c = ((IDataCodable)o).getIData();
    else if ( o instanceof IData )
      c = (IData)o;
    
    // This check is separate, so IDataPortable conversion wins over the branches above.
    if ( o instanceof IDataPortable )
      c = ((IDataPortable)o).getAsData();
    
    if ( myVals != null )
    {
      if ( c == null )
      {
        // With no scoped object, the tag's own values become the scope, with pasVals merged into
        // them.
        c = myVals;
        if ( pasVals != null )
        {
          IDataUtil.merge(pasVals,myVals);
        }
      }
      else
      {
        // A fresh IData receives a copy of c and then myVals on top, so myVals entries take
        // precedence over the object's entries.
        IData nv = IDataFactory.create();
        IDataUtil.append(c,nv);
        IDataUtil.merge(myVals,nv);
        if ( pasVals != null )
        {
          IDataCursor nvc = nv.getCursor();
          IDataCursor pasc = pasVals.getCursor();
          while ( pasc.next() )
          {
            String key = pasc.getKey();
            // pasVals entries are added only for keys not already present, so they act as
            // defaults.
            if ( nvc.first(key) == false )
            {
              Reporter.mergeOutput(nvc, key, pasc.getValue() );
            }
          }
          pasc.destroy();
        }

        c = nv;
      }
    }

    // If there is no data to scope into, the children are not evaluated at all.
    valid = (c != null);
    if ( valid )
      this.evalChildrenInScope( r, c, encoding );
  }

  public String getName() { return name; }
  public String getOptions() { return options; }
  public boolean isValid() { return valid; }
}
