package com.wm.util.template;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.util.LocalizedException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Evaluates an output template (a file of text with %tag% directives) against
 * IData values and writes the result to an output stream. Templates are parsed
 * once and kept in a cache until the file changes or they go unused.
 */
public class Reporter
{
  /** Where %invoke% runs services. */
  public interface Namespace
  {
    IData invoke( NSName service, IData input ) throws Exception;
  }

  /** Seconds a cached template is kept unused before ReportFlush drops it. */
  static final long CACHE_LIFETIME = 3600;
  /**
   * Keyed by the template's absolute path, so one parse serves every Reporter that names the same
   * file.
   */
  static Hashtable cache = new Hashtable();
  static Timer flusher;

  String name;
  File templateDir;
  String encoding;        // value encoding: html, xml, url or none
  IData values;           // the values the template is evaluated against
  Locale locale;
  TemplateToken root;

  OutputStream os;
  IData current;
  Stack stack = new Stack();
  Object keys;            // key space shared with included templates
  String key;             // the current key of a loop over a record
  IDataCursor keyCursor;
  IData currentCodable;
  int INDEX = -1;         // the current iteration of the innermost loop
  public Namespace ns;    // null in a client library: %invoke% then takes its %onerror% part

  public Reporter( String name, File templateDir )
  {
    this(name, templateDir, null, null, null);
  }

  public Reporter( String name, File templateDir, String encoding, IData values, Locale locale )
  {
    this.name = name;
    this.templateDir = templateDir;
    this.encoding = encoding;
    this.values = values;
    // A null locale falls back to the JVM default, which dates are then formatted in.
    this.locale = locale != null ? locale : Locale.getDefault();
  }

  /** Evaluates the template against vals, writing to out. */
  public void reportToOutput( IData vals, OutputStream out ) throws IOException
  {
    values = vals;
    os = out;
    // Clears the loop and scope state of any earlier run, so a reused Reporter starts outside
    // every loop.
    stack.clear();
    current = null;
    key = null;
    keyCursor = null;
    INDEX = -1;
    reportNoReset();
    out.flush();
  }

  /** Evaluates the template in the scope, stack and output already set (an include). */
  public void reportNoReset() throws IOException
  {
    TemplateToken t = load();
    // With no values of its own (an include), the caller's current scope is pushed again, so the
    // included template sees the caller's variables; popVal restores the outer scope afterwards.
    pushVal(values != null ? values : current);
    t.eval(this, encoding);
    popVal();
  }

  TemplateToken load() throws IOException
  {
    File f = new File(templateDir, name);
    String path = f.getAbsolutePath();
    TokenCacheEntry e = (TokenCacheEntry)cache.get(path);
    // Reparses whenever the file's modification time differs from the cached one, not only when it
    // is newer.
    if ( e == null || e.fileMod != f.lastModified() )
    {
      TemplateTokenizer tt = new TemplateTokenizer(
          new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
      TemplateToken t = new TemplateToken(tt, f.lastModified());
      // Text left after the root block is parsed means an end tag closed a block that was never
      // opened.
      if ( tt.hasMoreTokens() )
        throw tt.error("tag closes no open block", tt.pos);
      e = new TokenCacheEntry(f, t);
      cache.put(path, e);
      // Only the first parse starts the timer; later calls return at once.
      startFlush();
    }
    // Every load refreshes lastUse, so only templates that go unused age out of the cache.
    e.lastUse = System.currentTimeMillis();
    root = e.root;
    return root;
  }

  static synchronized void startFlush()
  {
    // Synchronized with the null check, so the JVM gets at most one flush timer.
    if ( flusher != null ) return;
    final ReportFlush rf = new ReportFlush(CACHE_LIFETIME);
    // A daemon thread, so the timer never keeps the JVM from exiting.
    flusher = new Timer("ReportFlush", true);
    // Timer times are milliseconds: 3600 s becomes 3,600,000 ms, so the first flush runs an hour
    // after the first parse, then hourly.
    flusher.schedule(new TimerTask() { public void run() { rf.run(); } },
                     CACHE_LIFETIME * 1000L, CACHE_LIFETIME * 1000L);
  }

  /** Drops the cached templates unused for longer than period milliseconds. */
  public static void flushTemplateCache( long period )
  {
    // Example: period 60000 drops every entry last used more than a minute ago.
    long oldest = System.currentTimeMillis() - period;
    // Removing entries while walking them does not throw, because Hashtable's key enumeration is
    // not fail-fast.
    Enumeration e = cache.keys();
    while ( e.hasMoreElements() )
    {
      Object k = e.nextElement();
      if ( ((TokenCacheEntry)cache.get(k)).lastUse < oldest )
        cache.remove(k);
    }
  }

  /** Puts value under key at the cursor's IData. */
  public static void mergeOutput( IDataCursor c, String key, Object value )
  {
    IDataUtil.put(c, key, value);
  }

  public void pushVal( IData s )
  {
    // The outer scope, possibly null, is saved on the stack so get can still search it.
    stack.push(current);
    current = s;
  }

  public void popVal()
  {
    current = (IData)stack.pop();
  }

  /**
   * Looks a variable up in the current scope, then in the enclosing ones;
   * $key and $index are the current loop's key and iteration.
   */
  public Object get( String name )
  {
    if ( name == null ) return null;
    if ( name.equals("$key") ) return key;
    // INDEX is -1 outside any loop, and $index is then unset.
    if ( name.equals("$index") ) return INDEX >= 0 ? Integer.toString(INDEX) : null;
    IDataCursor c = getCursor(name, current);
    // Searches from the innermost enclosing scope outward; the first scope with the key wins, so
    // inner names shadow outer ones.
    for ( int i = stack.size() - 1; c == null && i >= 0; i-- )
      c = getCursor(name, (IData)stack.elementAt(i));
    // A key present with a null value reads the same as a missing key.
    return c == null ? null : c.getValue();
  }

  /** A cursor on data positioned at name, or null if data has no such key. */
  public IDataCursor getCursor( String name, IData data )
  {
    if ( data == null ) return null;
    IDataCursor c = data.getCursor();
    return c.first(name) ? c : null;
  }

  public IData invoke( NSName service, IData input ) throws Exception
  {
    if ( ns == null )
      throw new LocalizedException("no server to invoke " + service + " on");
    return ns.invoke(service, input);
  }

  public Locale getLocale()
  {
    return locale;
  }

  public void append( String s )
  {
    if ( s == null ) return;
    try
    {
      // Output is always UTF-8; the encoding field controls how values are escaped, not the bytes
      // written.
      os.write(s.getBytes(StandardCharsets.UTF_8));
    }
    catch ( IOException e )
    {
      // Wrapped unchecked because the token eval methods that call append declare no IOException.
      throw new UncheckedIOException(e);
    }
  }

  public void newline()
  {
    append("\n");
  }

  public void appendDate()
  {
    append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date()));
  }

  public void appendHost()
  {
    try
    {
      // If the local host name cannot be resolved, nothing is written.
      append(InetAddress.getLocalHost().getHostName());
    }
    catch ( IOException e )
    {
    }
  }

  public void appendLastMod()
  {
    // root is only set by load, so this works only after a template has been loaded.
    append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date(root.lastmod)));
  }
}
