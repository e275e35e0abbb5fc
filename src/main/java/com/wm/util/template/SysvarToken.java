/*
 * Appends a system value to the output: property(key) gives a Java system property, and the names
 * date, host and lastmod call the matching Reporter method. Any other name outputs nothing.
 */
package com.wm.util.template;

public class SysvarToken extends EmptyToken
{
  String name;
  String prop;

  public SysvarToken( String args )
  {
    super(args);
  }


  public boolean processArg( String value, int index )
  {
    if ( super.processArg( value, index ) == true )
      return true;

    // substring(9, len-1) removes "property(" and the final ')', so "property(user.dir)" gives
    // "user.dir".
    if ( value.startsWith("property(") )
      prop = value.substring(9,value.length()-1);
    else
      name = value;
    return true;
  }

  public void eval( Reporter r )
  {
    this.eval(r, null);
  }
  
  public void eval( Reporter r, String encoding )
  {
    if ( ( name == null ) && ( prop == null ) )
      return;

    if ( prop != null )
      r.append( System.getProperty(prop) );
    else if ( name.equals("date") )
      r.appendDate();
    else if ( name.equals("host") )
      r.appendHost();
    else if ( name.equals("lastmod") )
      r.appendLastMod();

  }

  public String getValue() 
  {
    return prop != null ? "property("+prop+")" : name;
  }
}
