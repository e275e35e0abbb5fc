/*
 * Base node of a template tree; its children are plain objects rendered as text or nested tokens.
 * parse pulls items from the tokenizer until an end token. Each nested token parses its own
 * children from the same tokenizer, so the order of the stream defines the nesting. eval visits
 * the children in order: text goes to Reporter.append and tokens to their own eval.
 * evalChildrenInScope does the same with an IData pushed on the reporter while the children run.
 */
package com.wm.util.template;

import com.wm.data.IData;
import com.wm.util.List;
import com.wm.util.StringParser;

import java.util.Enumeration;

public class TemplateToken
{
  boolean skipNewline;
  List children = new List();
  long lastmod;
  String dfltEncoding = null;
  private TemplateToken parent = null;
  
  public TemplateToken( TemplateTokenizer tt, long lastmod )
  {
    this.lastmod = lastmod;
    parse(tt);
  }

  public TemplateToken()
  {
  }

  /**
   * processArg is overridden, so subclass versions run here before the subclass's field
   * initializers and constructor body.
   */
  protected TemplateToken( String args )
  {
    init();
    if ( args != null )
    {
      StringParser st = new StringParser(args," ","'",false);
      int index = 0;
      while ( st.hasMoreTokens() )
      {
        processArg( st.nextToken(), index++ );
      }
    }
  }

  public void init()
  {
    skipNewline = true;
  }

  public boolean processArg( String value, int index )
  {
    // Null or empty words count as handled.
    if ( ( value == null ) || ( value.length() == 0 ) )
      return true;

    if ( value.equals("+nl") )
    {
      skipNewline = false;
      return true;
    }
    // Returning false tells the overriding subclass that the word is its own to handle.
    return false;
  }

  public void setParent( TemplateToken parent )
  {
    this.parent = parent;
  }

  public TemplateToken getParent()
  {
    return parent;
  }
  
  public void parse( TemplateTokenizer tt )
  {
    skipNewline = false;
    while ( tt.hasMoreTokens() )
    {
      Object o = tt.nextToken();
      // The end token is not stored. It ends only this level, and the parent's loop resumes with
      // the next item.
      if ( isEndToken(o) )
        break;
      children.addElement(o);
      if ( o instanceof TemplateToken )
      {
        TemplateToken child = (TemplateToken)o;
        child.setParent(this);
        child.parse(tt);
      }
    }
  }

  public void eval( Reporter r )
  {
    this.eval(r, null);
  }
  
  public void eval( Reporter r, String encoding )
  {
    Enumeration e = children.elements();
    while ( e.hasMoreElements() )
    {
      Object nextElement = e.nextElement();
      evalChild( r, nextElement, encoding );
    }
  }

  public void evalChildrenInScope( Reporter r, IData s, String encoding )
  {
    // The children see s as their scope; popVal afterwards restores the previous one.
    r.pushVal(s);
    Enumeration e = children.elements();
    while ( e.hasMoreElements() )
    {
      evalChild(r,e.nextElement(), encoding);
    }
    r.popVal();
  }
  
  public void evalChild( Reporter r, Object o, String encoding )
  {
    if ( o instanceof TemplateToken )
    {
      ((TemplateToken)o).eval(r, encoding);
    }
    else if ( o != null )
    {
      // Null children are skipped.
      r.append(o.toString());
    }
  }

  public boolean isEndToken( Object o )
  {
    return ( o instanceof EndToken );
  }
  
  public List getChildren()
  {
    return this.children;
  }  
}
