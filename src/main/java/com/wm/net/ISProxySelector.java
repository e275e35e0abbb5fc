/*
 * Singleton ProxySelector that installs itself as the JVM default on first use. It loads the
 * configured proxy aliases from ISProxyManager into one map per protocol (HTTP, HTTPS, FTP) and
 * tracks a default proxy for each. For every URI, select first checks a static bypass list built
 * from watt.net.proxySkipList. Bypassed hosts and other schemes get NO_PROXY. Otherwise it returns
 * the enabled default proxy, or else all enabled proxies for that protocol, or NO_PROXY when there
 * are none.
 */
package com.wm.net;

import com.wm.util.ISProxyManager;
import com.wm.util.StringMatcher;
import com.wm.util.Values;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ISProxySelector extends ProxySelector
{
  /**
   * Set by the constructor, which getDefault calls only while this is null.
   */
  private static ISProxySelector instance;
  // Hashmap that stores all the configured HTTP proxy servers. The key is the alias name,
	// and the value is the ISProxy object.
  Map<String, ISProxy> configuredHTTPProxies = new HashMap();
  // Hashmap that stores all the configured HTTPS proxy servers. The key is the alias name,
	// and the value is the ISProxy object.
  Map<String, ISProxy> configuredHTTPSProxies = new HashMap();
  // Hashmap that stores all the configured FTP proxy servers. The key is the alias name,
	// and the value is the ISProxy object.
  Map<String, ISProxy> configuredFTPProxies = new HashMap();
  // The default HTTP proxy server.
  ISProxy defaultHTTPProxy;
  // The default HTTPS proxy server.
  ISProxy defaultHTTPSProxy;
  // The default FTP proxy server.
  ISProxy defaultFTPProxy;
  
  
  /**
   * Static maps where key and value are both the lower-cased host. Plain names are matched
   * exactly, and names containing '*' are matched as patterns.
   */
  private static HashMap<String, String> bypassHosts = new HashMap<>();
  private static HashMap<String, String> bypassWilcardHosts  = new HashMap<>();
  
  private ISProxySelector()
  {
    // populate hashmaps from ISProxyManager
    loadProxies();
    
    // add default entries to skip list
    bypassHosts.put("localhost", "localhost");
    loadProxyBypassList();
    
    instance = this;
    
    // set the instance as the default ProxySelector
    ProxySelector.setDefault(instance);
  }
  
  public static ISProxySelector getDefault()
  {
    if (instance == null)
    {
      new ISProxySelector();
    }
    
    // Call getDefault instead of returning 'instance' directly.
     
    return (ISProxySelector)
           ProxySelector.getDefault();
  }
  
  /**
   * Splits on commas and spaces and lower-cases each entry. "localhost, *.corp" gives hosts
   * {localhost} and wildcards {*.corp}. New maps are built and then swapped in, replacing both
   * lists entirely.
   */
  public static final void setProxyBypassList(String bypassList)
  {
    HashMap<String, String> hosts = new HashMap<>();
    HashMap<String, String> wildcardHosts = new HashMap<>();
    StringTokenizer st = new StringTokenizer(bypassList,", ");
    while (st.hasMoreTokens()) {
      String host = st.nextToken().toLowerCase();
      if (host.indexOf('*') >= 0) {
        wildcardHosts.put(host,host);
      } else {
        hosts.put(host,host);
      }
    }
    bypassHosts = hosts;
    bypassWilcardHosts = wildcardHosts;
  }
  
  public static final void loadProxyBypassList()
  {
    // With the property unset, the list is just "localhost". A set property replaces that list
    // outright.
    String bypassList = System.getProperty("watt.net.proxySkipList", "localhost");
    if (bypassList != null) setProxyBypassList(bypassList);
  }
  
  /**
   * A null or empty host always bypasses. Otherwise the host is lower-cased and checked against
   * the exact names, then against each wildcard pattern through StringMatcher, returning true on
   * the first match and false if none match.
   */
  static final boolean bypassProxy(String host)
  {
    boolean bypass = false;
    if ((host == null) || (host.length() == 0)) {
      bypass = true;
    } else {
      host = host.toLowerCase();
      if (!bypassHosts.containsKey(host)) {
        Iterator wcIter = bypassWilcardHosts.keySet().iterator();
        String wcHost;
        do {
          if (!wcIter.hasNext()) return bypass;
          wcHost = (String)wcIter.next();
        } while (!new StringMatcher(wcHost).match(host));
        
        bypass = true;
      }
      else {
        bypass = true;
      }
    }
    return bypass;
  }
  
  /**
   * Clears the maps and defaults first so that a reload reflects only the current configuration.
   * Every alias becomes an ISProxy of type HTTP with an unresolved address, so no DNS lookup
   * happens here. The password is left null and only the handle is kept.
   */
  public void loadProxies()
  {
    configuredHTTPProxies.clear();
    configuredHTTPSProxies.clear();
    configuredFTPProxies.clear();
    
    defaultHTTPProxy  = null;
    defaultHTTPSProxy = null;
    defaultFTPProxy   = null;
    
    Values proxies = ISProxyManager.getProxyServers();
    
    if (proxies != null)
    {
      String[] aliases = proxies.getValueKeys();
      
      if (aliases != null)
      {
        for (int i = 0; i < aliases.length; i++) 
        {
         
          Values proxyDetail = (Values)proxies.get(aliases[i]);
          ISProxy proxy;
          String protocol = (String)proxyDetail.get("protocol");
          String hostname = (String) proxyDetail.get("host");
          int port = getValidPort((Integer) proxyDetail.get("port"), protocol);
          InetSocketAddress isa = InetSocketAddress.createUnresolved(hostname, port);

          String username = (String)proxyDetail.get("username");
          Object tmpHandle = proxyDetail.get("handle");
          String handle = tmpHandle == null ? null : (String) tmpHandle;
          // "Y" and "Enabled" are compared case-insensitively. If several aliases of one protocol
          // are default, the last one iterated wins.
          boolean isDefault = ((String) proxyDetail.get("isDefault")).equalsIgnoreCase("Y");
          boolean enabled = ((String) proxyDetail.get("status")).equalsIgnoreCase("Enabled");
          String ftpType = null;
          if ("ftp".equalsIgnoreCase(protocol))
          {
            ftpType = proxyDetail.getString("ftpType");
          }
          
          proxy = new ISProxy(Proxy.Type.HTTP, isa, protocol, username == null ? "" : username, 
                                  null, handle, ftpType, isDefault, enabled);
          
          // An alias whose protocol is not http, https or ftp is built but stored in no map.
          if (proxy.getProtocol().equalsIgnoreCase("http"))
          {
            configuredHTTPProxies.put(aliases[i], proxy);
            
            if (isDefault)
            {
              defaultHTTPProxy = proxy;
            }
          }
          else if (proxy.getProtocol().equalsIgnoreCase("https"))
          {
            configuredHTTPSProxies.put(aliases[i], proxy);
            
            if (isDefault)
            {
              defaultHTTPSProxy = proxy;
            }
          }
          else if (proxy.getProtocol().equalsIgnoreCase("ftp"))
          {
            configuredFTPProxies.put(aliases[i], proxy);
                  
            if (isDefault)
            {
              defaultFTPProxy = proxy;
            }
          }
        }
      }
    }
  }

  /**
   * A non-null port is used as given. A null port falls back to 80, 443 or the FTP command port by
   * protocol, and an unknown protocol yields -1.
   */
  private int getValidPort(Integer port, String protocol)
  {
    int validPort = -1;
    if (port != null)
    {
      try
      {
        validPort = port.intValue();
      }
      catch (NumberFormatException nfe)
      {
        if (protocol.equalsIgnoreCase("http"))
        {
          validPort = HttpURLConnection.DEF_HTTP_PORT;
        }
        else if (protocol.equalsIgnoreCase("https"))
        {
          validPort = HttpURLConnection.DEF_HTTPS_PORT;
        }
        else if (protocol.equalsIgnoreCase("ftp"))
        {
          validPort = FTPSession.DEFAULT_FTP_CMD_PORT;
        }
      }  
    }
    else
    {
      if (protocol.equalsIgnoreCase("http"))
      {
        validPort = HttpURLConnection.DEF_HTTP_PORT;
      }
      else if (protocol.equalsIgnoreCase("https"))
      {
        validPort = HttpURLConnection.DEF_HTTPS_PORT;
      }
      else if (protocol.equalsIgnoreCase("ftp"))
      {
        validPort = FTPSession.DEFAULT_FTP_CMD_PORT;
      }
    }  
    
    return validPort;
  }
  
  /**
   * Adds only enabled proxies, in the HashMap's unspecified iteration order.
   */
  private void addProxies(List<Proxy> arraylist, Map<String, ISProxy> configuredProxies)
  {
    Iterator<ISProxy> iter = configuredProxies.values().iterator();
    ISProxy proxy;
    while (iter.hasNext())
    {
      proxy = iter.next();
      
      if (proxy.isEnabled())
      {
        arraylist.add(proxy);
      }
    }
  }
  
  /* 
   *  (non-Javadoc)
   *  @see java.net.ProxySelector#select(java.net.URI)
   */
  
  public List<Proxy> select(URI uri)
  {
    // The bypass check runs before the scheme is looked at, so a listed host never gets a proxy
    // for any scheme.
    if (uri == null)
    {
      throw new IllegalArgumentException("URI can't be null.");
    }
       
    List<Proxy> selectedProxies;
    
    if (bypassProxy(uri.getHost()))
    {
      selectedProxies = new ArrayList();
      selectedProxies.add(Proxy.NO_PROXY);
    }
    else
    { 
      String protocol = uri.getScheme();
      
      if ("http".equalsIgnoreCase(protocol))
      {
        selectedProxies = select(uri, defaultHTTPProxy, configuredHTTPProxies);
      }
      else if ("https".equalsIgnoreCase(protocol))
      {
        selectedProxies = select(uri, defaultHTTPSProxy, configuredHTTPSProxies);
      }
      else if ("ftp".equalsIgnoreCase(protocol))
      {
        selectedProxies = select(uri, defaultFTPProxy, configuredFTPProxies);
      }
      else
      {
        selectedProxies = new ArrayList();
        selectedProxies.add(Proxy.NO_PROXY);
      }
    }
    return selectedProxies;
  }

  /**
   * An enabled default proxy is returned alone. Otherwise all enabled proxies for the protocol are
   * returned, falling back to NO_PROXY, so the list is never empty.
   */
  private List<Proxy> select(URI uri, ISProxy defaultProxy, Map<String, ISProxy> configuredProxies)
  {
    List<Proxy> selectedProxies = new ArrayList();
    if (defaultProxy != null && defaultProxy.isEnabled())
    {    
      selectedProxies.add(defaultProxy);
    }
    else
    {  
      addProxies(selectedProxies, configuredProxies);
      
      if (selectedProxies.size() == 0)
      {
        selectedProxies.add(Proxy.NO_PROXY);
      }
    }
    return selectedProxies;
  }
  /* (non-Javadoc)
   * @see java.net.ProxySelector#connectFailed(java.net.URI, java.net.SocketAddress, java.io.IOException)
   */
  @Override
  public void connectFailed (URI uri,
                             SocketAddress socketaddress,
                             IOException ioexception)
  {
   
    // Only checks the arguments. The failure is not recorded, so later select calls return the
    // same proxies.
    if (uri == null || socketaddress == null || ioexception == null)
    {
      throw new IllegalArgumentException("Arguments can't be null.");
    }
  } 
}
