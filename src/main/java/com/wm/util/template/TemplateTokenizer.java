package com.wm.util.template;

/**
 * Splits template text into plain strings and tokens for the %tag args% directives.
 * "%%" is a literal percent sign. An unknown or unterminated tag throws an
 * IllegalArgumentException naming the tag and its line. A tag that skips newlines
 * (the default; "+nl" keeps it) takes the line break right after it.
 */
public class TemplateTokenizer
{
  String text;
  int pos;

  public TemplateTokenizer( String text )
  {
    this.text = text;
  }

  public boolean hasMoreTokens()
  {
    return pos < text.length();
  }

  public Object nextToken()
  {
    StringBuffer sb = new StringBuffer();
    while ( pos < text.length() )
    {
      // With no further '%', the rest of the text is plain.
      int pct = text.indexOf('%', pos);
      if ( pct < 0 ) pct = text.length();
      sb.append(text, pos, pct);
      pos = pct;
      if ( pos >= text.length() )
        break;
      // "%%" adds a literal '%' to the current string and starts no tag.
      if ( text.startsWith("%%", pos) )
      {
        sb.append('%');
        pos += 2;
        continue;
      }
      // Text before a tag is returned first; pos stays on the '%', so the tag is read on the next
      // call.
      if ( sb.length() > 0 )
        return sb.toString();
      int end = text.indexOf('%', pos+1);
      if ( end < 0 )
        throw error("unterminated tag", pos);
      // The tag name runs to the first whitespace and the rest are its args; "% value x
      // encode(html) %" gives tag "value" and args "x encode(html)".
      String tag = text.substring(pos+1, end).trim();
      int sp = 0;
      while ( sp < tag.length() && !Character.isWhitespace(tag.charAt(sp)) ) sp++;
      TemplateToken t = create(tag.substring(0, sp), tag.substring(sp).trim());
      // create returns null only for names it does not know.
      if ( t == null )
        throw error("unknown tag %" + tag + "%", pos);
      pos = end + 1;
      // a token that skips newlines (all but "+nl" ones) takes the line break after its tag
      if ( t.skipNewline )
      {
        // "\r\n" counts as one line break.
        if ( text.startsWith("\r\n", pos) ) pos += 2;
        else if ( text.startsWith("\n", pos) ) pos++;
      }
      return t;
    }
    // At the end of the text this returns the plain text left over, which is empty if there is
    // none.
    return sb.toString();
  }

  static TemplateToken create( String tag, String args )
  {
    switch ( tag )
    {
      case "value":     return new ValueToken(args);
      case "ifvar":     return new IfVarToken(args);
      case "else":      return new IfVarElseToken(args);
      case "loop":      return new LoopToken(args);
      case "loopsep":   return new LoopSepToken(args);
      case "scope":     return new ScopeToken(args);
      case "switch":    return new SwitchToken(args);
      case "case":      return new CaseToken(args);
      case "include":   return new IncludeToken(args);
      case "invoke":    return new InvokeToken(args);
      case "onerror":   return new OnErrorToken(args);
      case "rename":    return new RenameToken(args);
      case "sysvar":    return new SysvarToken(args);
      case "comment":   return new CommentToken(args);
      case "nl":        return new NewlineToken(args);
      case "endif": case "endloop": case "endscope": case "endswitch":
      case "endinvoke": case "endcomment":
                        return new EndToken(tag, args);
      default:          return null;
    }
  }

  IllegalArgumentException error( String msg, int at )
  {
    int line = 1;
    for ( int i = 0; i < at; i++ )
      if ( text.charAt(i) == '\n' ) line++;
    return new IllegalArgumentException(msg + " at line " + line);
  }
}
