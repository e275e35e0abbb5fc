/*
 * Turns a Set-Cookie style header value into a name/value table plus attributes, filling domain,
 * port and path from the request URL when absent. match(HttpCookie) lets a caller find a stored
 * cookie with the same domain, port, path and client id so updateFrom can refresh it. match(URL)
 * decides whether the cookie goes with a request, and cookieString renders the value sent back to
 * the server.
 */
package com.wm.net;

import com.wm.util.JournalLogger;
import com.wm.util.Strings;

import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HttpCookie implements Serializable
{
  public static final String quot = "\"";
  public static final int NETSVC0010 = 10;

  /**
   * Holds the cookie's own name/value pair, taken from the first pair in the header; updateFrom
   * can merge more entries in.
   */
  public Hashtable values = new Hashtable();
  public String domain;
  public String port;
  public String path;
  public String expires;
  public String maxage;
  public String version;
  public String comment;
  // value of the cookie's secure attribute
  public String secure;
  public String clientId;

  public HttpCookie(String cookie, URL url)
  {
    // Counts only tokens that yield a name, so the first named pair becomes the cookie value and
    // later pairs are attributes.
    int num=0;
    StringTokenizer st = new StringTokenizer(cookie,";");
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      int div = token.indexOf('=');
      if(div<0)
      {
        // A bare flag such as "secure" becomes "secure=", so it is stored with an empty value
        // instead of being skipped.
        token=token+"=";
        div=token.indexOf('=');
      }
      // A token that starts with '=' has no name and is dropped without advancing num.
      if(div>0)
      {
        String tname = token.substring(0,div).trim();
        String tval = token.substring(div+1).trim();
        if(num++ == 0)
        {
          values.put(tname,tval);
        }
        else if (tname.equalsIgnoreCase("path"))
        {
          path = tval;
        }
        else if(tname.equalsIgnoreCase("version"))
        {
          version = tval;
        }
        else if (tname.equalsIgnoreCase("domain"))
        {
          if (url == null || domainMatches(url.getHost(), tval)) domain = tval;
        }
        else if (tname.equalsIgnoreCase("port"))
        {
          port = tval;
        }
        else if (tname.equalsIgnoreCase("expires"))
        {
          expires = tval;
        }
        else if (tname.equalsIgnoreCase("max-age"))
        {
          maxage = tval;
        }
        else if (tname.equalsIgnoreCase("comment"))
        {
          comment = tval;
        }
        else if (tname.equalsIgnoreCase("secure"))
        {
            secure = tval;
        }
      }
    }

    if(domain==null && url!=null) domain=url.getHost();
    // URL.getPort() returns -1 when the URL names no port, so the default port string can be "-1".
    if(port==null && url!=null) { port=Integer.toString(url.getPort()); }
    if(path==null)
      path="/";
  }

  public HttpCookie(String cookie, URL url, String clientId)
  {
    this(cookie, url);
    this.clientId = clientId;
  }
  
  /**
   * Match to see if we have an exact match, except in the actual data values
   */
  public boolean match(HttpCookie check)
  {
     boolean match=true;
     if(!check.domain.equals(domain)) match=false;
     if(!check.port.equals(port)) match=false;
     // Domain and port must always be equal; path and clientId are compared only when the other
     // cookie has them.
     if(check.path!=null && !check.path.equals(path)) match=false;
     if(check.clientId != null && 
       !check.clientId.equals( clientId ) ) match = false;
     return match;    
  }
  public boolean match(URL url)
  {
    if(path==null || domain==null)
    {
      return false;
    }
    else
    {
      String host=url.getHost();
      String file=url.getFile();
      String urlport = Integer.toString(url.getPort());
      // Path and port are compared as string prefixes: path "/a" matches the file "/a/b?x=1",
      // which includes the query.
      if(file.indexOf(path)==0 && urlport.indexOf(port) == 0)
      {
          if(domainMatches(host, domain)) return true;
      }
      return false;
    }
  }

  private static boolean domainMatches(String host, String dom)
  {
    if (host == null || dom == null) return false;
    String d = dom.startsWith(".") ? dom.substring(1) : dom;
    if (d.length() == 0) return false;
    if (host.equalsIgnoreCase(d)) return true;
    return host.toLowerCase().endsWith("." + d.toLowerCase());
  }

  public synchronized boolean updateFrom(HttpCookie match)
  {
      // if the cookie is set to be expired right now
      if(match.maxage!=null && match.maxage.equals("0"))
          return false;
      // Attribute fields are copied as they are, including nulls. Values are merged below,
      // skipping null entries.
      expires = match.expires;
      comment = match.comment;
      maxage = match.maxage;
      secure = match.secure;
      JournalLogger.logDebugPlus(6, NETSVC0010, JournalLogger.FAC_NETSVC,
      	match.toString());
      for(Enumeration x=match.values.keys();x.hasMoreElements();)
      {
        String name=(String)x.nextElement();
        String val=(String)match.values.get(name);
        if(val!=null)
          values.put(name,val);
      }
      return true;
  }

  /**
   * Get a cookie string that can be transmitted to hostname.
   */
  public String cookieString()
  {
    StringBuffer sb = new StringBuffer(60);
    int cookiesFound=0;
    for(Enumeration x=values.keys();x.hasMoreElements();)
    {
      String name=(String)x.nextElement();
      String val=(String)values.get(name);
      if(val!=null && val.length()>0)
      {
            if ( sb.length() > 0 )
            {
              sb.append( "; " );
            }
            sb.append(name);
            sb.append("=");
            // With a version set, values are quoted and $Path and $Domain are appended. Without
            // one, only bare name=value pairs are sent.
            if(version!=null) sb.append(quot);
            sb.append(val);
            if(version!=null) sb.append(quot);
            cookiesFound++;
      }
      else
      {
            // Entries with an empty value still go out as "name=".
            if ( sb.length() > 0 )
            {
              sb.append( "; " );
            }
            sb.append(name);
            sb.append("=");
      }
    }

    if(path!=null && version!=null)
    {
      sb.append("; $Path=");
      if(version!=null) sb.append(quot);
      sb.append(path);
      if(version!=null) sb.append(quot);
    }
    if(domain!=null && version!=null)
    {
      sb.append("; $Domain=");
      if(version!=null) sb.append(quot);
      sb.append(domain);
      if(version!=null) sb.append(quot);
    }
    
    return sb.toString();
  }

  public String toString()
  {
    return Strings.cat(cookieString(),
                       "; path=", path, 
                       "; domain=", domain,
                       "; port=", port);
  }

}
