/*
 * Renders the children of each CaseToken section only when that section matches the value named by
 * the first plain argument. A null case match acts as a default and applies only while no earlier
 * case has matched.
 */
package com.wm.util.template;

public class SwitchToken extends TemplateToken
{
  String name;
  boolean inMatch;
  boolean matched;
  String match;

  public SwitchToken( String args )
  {
    super(args);
  }


  public boolean processArg( String value, int index )
  {
    if ( super.processArg( value, index ) == true )
      return true;

    name = value;
    return true;
  }

  public void eval( Reporter r )
  {
    this.eval(r, null);
  }
  
  public void eval( Reporter r, String encoding )
  {
    // The state is reset on every evaluation.
    inMatch = false;
    matched = false;
    match = null;
    super.eval(r, encoding );
  }

  
  public void evalChild( Reporter r, Object o, String encoding )
  {
    if ( o instanceof CaseToken )
    {
      inMatch = true;
      match = ((CaseToken)o).getMatch();
      return;
    }

    if ( inMatch && this.getMatch(r,match) )
    {
      super.evalChild(r,o, encoding);
    }
  }

  public boolean getMatch( Reporter r, String matchVal )
  {
     Object val = r.get(name);
     // There is no break, so each matching case renders, not just the first.
     if (( matchVal == null ) && ( matched == false ) )
     {
        return true;
     }
     else if (( matchVal != null ) && ( val != null ) && ( matchVal.equals(val.toString()) ) )
     {
       matched = true;
       return true;
     }
     return false;
  }

  public String getName() { return name; }
}
