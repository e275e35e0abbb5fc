/*
 * Turns one scope argument of the form param(name=value) or rparam(name=value) into a typed
 * parameter object. A "[]" after the name makes the value an array. create splits the text at the
 * first '(' and the first '=' after it, and picks the subclass from the prefix. The GenericParam
 * constructor then calls that subclass's parseArgs, which stores a string, a string array, a
 * Values record or a Values array through setValue. Record fields are parsed by feeding each one
 * back into create as a param(...) argument.
 */
package com.wm.util.template;

import com.wm.util.StringParser;
import com.wm.util.Strings;
import com.wm.util.Values;

public class ScopeParams
{
  public  static final int PARAM_STRING = 1;
  public  static final int PARAM_RECORD = PARAM_STRING+1;
  
  public static GenericParam create(String arg)
  {
    // rpar is the index of the closing ')', or -1 for null input.
    int rpar = ( arg == null ) ? -1 : arg.length()-1;
    if ( ( arg != null ) && ( arg.length() >= 3 ) )
    {
      int lpar = arg.indexOf('(');
      if ( lpar >= 0 )
      {
        int epos = arg.indexOf('=',lpar);
        // The '=' must follow the '(' and the text must end with ')'. For example "param(x=a)"
        // gives lpar=5, epos=7 and rpar=9, so typeS is "param", name is "x" and args is "a".
        if ( ( epos >= 0 ) && ( arg.charAt(rpar)==')' ) )
        {
          String typeS = arg.substring( 0, lpar );
          String name = arg.substring( lpar+1, epos );
          String args = arg.substring( epos+1, rpar );
          int dim = 0;
	      // A trailing "[]" on the name marks an array; dim becomes 1 and the suffix is removed
	      // from the stored name.
	      if ( name.endsWith("[]" ) )
	      {
	        dim = 1;
	        name = name.substring( 0, name.length()-2 );
	      }

          if ( typeS.equals("param") )
          {
            return new StringParam(name,dim,args);
          }            
          else if ( typeS.equals("rparam") )
          {
            return new RecordParam(name,dim,args);
          }
        }
      }
    }
    
    // Reached for null, too-short or malformed text and for any prefix other than param or rparam.
    return null;
  }

  public abstract static class GenericParam
  {
    String name;
    int dim;
    Object value;
    
    protected GenericParam( String name, int dim, String val )
    {
      this.name = name;
      this.dim = dim;
      // dim is already assigned when the subclass parseArgs runs here, so it can choose between a
      // scalar and an array.
      parseArgs(val);
    }
    
    public abstract int getType();
    public abstract void parseArgs( String arg );
    public String    getName()       { return name; }
    public int       getDimensions() { return dim;  }
    public Object    getValue()      { return value; }
    protected void   setValue( Object val ) { value=val; }
    public String    toString()
    {
      return "SP:("+getName()+"="+getValue()+")";
    }
  }

  static class StringParam extends GenericParam
  {
    public StringParam( String name, int dim, String args )
    {
      super( name, dim, args );
    }
    
    public int getType()
    {
      return PARAM_STRING;
    }
    
    public void parseArgs( String args )
    {
      StringParser st = new StringParser(args,',','\'');
      int count = st.countTokens();
      // No tokens leaves value null.
      if ( count == 0 )
        return;
      if ( dim == 0 )
      {
        // A scalar keeps only the first token; any further tokens are ignored.
        setValue( st.nextToken() );
      }
      else
      {
        String[] s = new String[count];
        for ( int i = 0; i < s.length; i++ )
        {
          s[i] = st.nextToken();
        }
        setValue( s );
      }
    }
  }

  static class RecordParam extends GenericParam
  {
    public RecordParam( String name, int dim, String args )
    {
      super( name, dim, args );
    }

    public int getType()
    {
      return PARAM_RECORD;
    }

    public void parseArgs( String args )
    {
      // Records in an array are separated by '|'.
      StringParser st = new StringParser(args,"|","'",true);
      int count = st.countTokens();
      if ( count == 0 )
        return;
      if ( dim == 0 )
      {
        setValue( parseValues(st.nextToken()) );
      }
      else
      {
        Values v[] = new Values[count];
        for ( int i = 0; i < v.length; i++ )
        {
          v[i] = parseValues( st.nextToken() );
        }
        setValue( v );
      }
    }
    
    private Values parseValues( String arg )
    {
      // Only text wrapped in braces is parsed; anything else gives a null record.
      if ( arg.startsWith("{") && arg.endsWith("}") )
      {
        arg = arg.substring(1,arg.length()-1);
        StringParser st = new StringParser(arg,";","'",true);
        int count = st.countTokens();
        if ( count == 0 )
          return null;

        Values nv = new Values();

        for ( int i = 0; i < count; i++ )
        {
          // Each ';'-separated field such as "a=1" is wrapped as "param(a=1)", so "b[]=x,y" yields
          // a string array. Fields that create rejects, such as one without '=', are skipped.
          GenericParam sp = ScopeParams.create( Strings.cat("param(",st.nextToken(),")") );
          if ( sp != null )
          {
            nv.put(sp.getName(),sp.getValue());
          }
        }

        return nv;
      }
      return null;
    }
  }
}
