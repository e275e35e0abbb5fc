package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;
import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogListener;

import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * Holds one consumer's filters. Per-product BitSets, when any are set, take precedence over the
 * plain numeric level limit.
 */
public class SCLogConsumer implements JournalLogConsumer {

  SCLogManager _logMan;
  SCLogConsumer _nextConsumer = null;
  SCLogListener _listener = null;
  /**
   * MAX_VALUE lets every level through until setFilterLevel is called.
   */
  int _filterLevel = Integer.MAX_VALUE;
  /**
   * Maps a product id to a set of major codes. An empty set marks a product with no majors.
   */
  Hashtable<String,BitSet> _filterIds = null;
  /**
   * The keys are a product id alone, or a product id joined with its unpadded major, such as
   * "XSL1".
   */
  HashMap<String,BitSet> filters = null;    // Map to hold the filters.
  boolean ISFilterSet = false;    // Indicate if the log component
                                  // log4j filter is used.
  boolean MonFilterSet = false;    // Indicate if the monitor
                                  // filter is used.
  
  public void setListener(JournalLogListener l) {
    // Intentionally ignored
  }
  public void setListener(SCLogListener l) {
    _listener = l;
  }

  public void setFilterLevel(int level) {
    _filterLevel = level;
  }

  /**
   * Sets a filter for a component-level or subcomponent-level id.
   * "SERVER" sets the filter for all IS products and Basis components.
   * Null levels and empty logger names are ignored.
   *
   * @param loggerName The component-level or subcomponent level id.
   * @param level is the highest level to reduce to. That is to say you turn on
   * everthing from Fatal to "level" number.
   */
   public void setFilter(String loggerName, Level level) 
   { 
     if (level == null) return ;

     // Null and empty names are ignored, so they never create an entry in the map.
     if (isEmpty(loggerName)) return ; 
   
     // create filters HashMap if not already created

     if (filters == null) filters = new HashMap<String,BitSet>(); 

     // get the level from the level string passed in
     int l = LevelTranslator.findISLevelCode(level);

     //create a bit set and set all the appropriate bits to true
     //(Note Level can be upto a maximum of 11 levels - 0 thru 10)
     BitSet bit = new BitSet(11); 

     // The bits set are the codes 0 to l inclusive. DEBUG (7) enables 0 to 7, and OFF (-1) enables
     // none.
     for(int i = 0; i <= l; i++)
     { 
        bit.set(i);
     }

     // Put bit set into the filters hashmap and use product like
     // ISU as key
     if (loggerName.equals("SERVER")) {
       // Every product receives the same BitSet instance. Later per-product filters replace that
       // entry rather than changing the shared set.
       Collection<String> c = SCLogProducer.getISProductIds();
       for(String prodId : c)
       {
         filters.put(prodId, bit);
       }
       c = SCLogProducer.getCompProductIds();
       for(String prodId : c)
       {
         filters.put(prodId, bit);
       }
     } else {
       String key = getFilterProdKey(loggerName);
       filters.put(key, bit);
     }
     // Once set, per-product filters take precedence over _filterLevel for the products they name.
     if (!ISFilterSet) ISFilterSet = true;
   } 
 
   
   /**
    * This method removes a component-level or sub-component level filter from the
    * filters HashMap if one exists.  "SERVER" removes the filters of all
    * IS products and Basis components.
    *
    * @param
    * loggerName Component-level or sub-component level id (not a log4j category)
    */
   public void removeFilter(String loggerName) 
   {  
     if (isEmpty(loggerName)) return ; 
     
     if (filters == null) return; 

     // If Server then remove from the map
     // all the products and basis components
     if (loggerName.equals("SERVER")) {
       Collection<String> c = SCLogProducer.getISProductIds();
       for(String prodId : c)
       {
         filters.remove(prodId);
       }
       c = SCLogProducer.getCompProductIds();
       for(String prodId : c)
       {
         filters.remove(prodId);
       }
     } else {
       String key = getFilterProdKey(loggerName);
       filters.remove(key);
     }
     // Clearing the flag when the map empties returns passesFilter to the plain level check, and
     // avoids reading a null map.
     if (filters.isEmpty()) { 
        // If there are no more filters, set filters back to null
        filters = null; 
        ISFilterSet = false;
     }
   }
 
   // This method is there to deal with getting the
   // filters key depending on what type is passed
   // in.  
   private String getFilterProdKey(String loggerName)
   {
     String fac = null;
     String prod = null;
     String key = null;

     // If conf is used then the productID is the key
     if (loggerName.equals("SERVER")) return loggerName;

     // If root category is used then strip off the root
     int index = loggerName.indexOf("SERVER.");
     // A name such as "SERVER.ISU.0000" becomes "ISU0". It needs two dots and a numeric facility,
     // or substring and parseInt throw.
     if (index >= 0)
     {
       index = loggerName.indexOf('.');
       if (index > 0) {
         int index1 = loggerName.indexOf('.', index+1); 
         prod = loggerName.substring(index+1, index1);
         fac = loggerName.substring(index1+1);
         key = prod + Integer.parseInt(fac);
       }
     } else {
       // Basis can be PROD.facility
       index = loggerName.indexOf('.');
       if (index > 0) {
         prod = loggerName.substring(0, index);
         fac = loggerName.substring(index+1);
         // A name such as "XSL.0001" becomes "XSL1", matching the prodId+major key used in
         // passesFilter.
         key = prod + Integer.parseInt(fac);
       } else {
         // Without a facility, just return the
         // loggerName as the key
         key = loggerName;
       }
     }
     return key;
   }
 
  /**
   * Lookup order is product+major, then product alone, then _filterLevel. The most specific match
   * wins. The level is a code from 0 to 10.
   */
  public boolean passesFilter(String prodId, int major, int level)
  {
    // If level filter is set instead of the system filters
    // make sure it is below the level filter
    if (!ISFilterSet) {
      if (level > _filterLevel) return false;
      return true;
    }
    // If filter exists make sure the appropriate bit is set
    BitSet bit = filters.get(prodId+major);
    if (bit != null)
    {
      // BitSet.get returns false for an index outside the set bits, so levels above the filter
      // fail.
      return bit.get(level);
    }

    // if the combination prodId+major does not exist then
    // lookup just the prodId key in the filter map.
    bit = filters.get(prodId);
    if (bit != null)
    {
      return bit.get(level);
    }

    // If the filters do not exist that match the prodId
    // then compare the level with the level filter
    if (level > _filterLevel) return false;
    return true;
  }

  public void addFilterProductId(String prodId) {
    if (_filterIds == null) {
      _filterIds = new Hashtable<String,BitSet>();
    }	
    // An empty set records the product with no majors. getFilterProductIds omits such entries.
    _filterIds.put(prodId, new BitSet(0));
    MonFilterSet = true;
  }

  public void addFilterProductId(String prodId, int[] majors) {
    BitSet bs = null;
    if (_filterIds == null) {
      _filterIds = new Hashtable<String,BitSet>();
    } else {
      bs = _filterIds.get(prodId);
    }	
    // An existing empty set is replaced, so adding majors turns an "all majors" entry into a
    // specific list.
    if (bs == null || bs.length() == 0) {
      bs = new BitSet(64);
    }		
    for (int i = 0; i < majors.length; ++i) {
      bs.set(majors[i]);
    }
		
    _filterIds.put(prodId, bs);
    MonFilterSet = true;
  }

  public void removeFilterProductId(String prodId) {
    if (_filterIds != null) {
      _filterIds.remove(prodId);
      if (_filterIds.size() == 0) {
        _filterIds = null;
        MonFilterSet = false;
      }
    }
  }

  public int getFilterLevel() {
    return _filterLevel;
  }

  /**
   * Returns the product ids that have majors set, mapped to those majors.
   *
   * @return the map, or null if no product ids are filtered
   */
  public Hashtable getFilterProductIds() {
    Hashtable ht = null;
    if (_filterIds != null) {
      ht = new Hashtable();
      Enumeration en = _filterIds.keys();
      while (en.hasMoreElements()) {
        String k = (String)en.nextElement();
        BitSet bs = _filterIds.get(k);
        // Converts the bits back to an ascending array of major codes. The first pass counts the
        // bits so the array can be sized exactly.
        if (bs.length() != 0) {
          int i = 0; int j = 0;
          for ( ; i < bs.length(); ++i) {
            if (bs.get(i)) ++j;
          }
          int[] ia = new int[j];
          i = 0; j= 0;
          for ( ; i < bs.length(); ++i) {
            if (bs.get(i)) ia[j++] = i;
          }
          ht.put(k, ia);
        }
      }
    }
    return ht;
  }

  public void failureNotify(Exception e) {
    _logMan.notifyFailure(e);
  }

  /**
   * Only SCLogManager creates consumers, and it also links each new one into its list.
   */
  SCLogConsumer(SCLogManager logMan) {
    _logMan = logMan;
    _filterLevel = Integer.MAX_VALUE; // Default filter level
  }

  void notifyListener(GlobalizedEvent inEvent, org.apache.log4j.Level inLevel, String inTarget)
  {
    if (_listener != null)
    {
      _listener.processEntry(inEvent, inLevel, inTarget);
    }
  }

  // This method is for debugging only.
  public void printFilterCache() {
    System.out.println("\n\nCurrent Filter level is " + this.getFilterLevel());
    if (filters != null) {
      printHashMap(filters);
    }
  }

  // Just for testing
  private static void printHashMap(HashMap<String,BitSet> map)
  {
    // Prints the entire map
    
    Set<String> set = map.keySet();

    for(String key : set)
    {
      System.out.print(key);
      System.out.print(" = ");
      System.out.println(map.get(key));
    }
  }


  // Returns true if the string is empty or a null otherwise false.
  private boolean isEmpty(String aString)
  {

    if ((aString == null) || (aString.length() == 0))
    { 
      return true;
    } else {
      return false;
    }
  }
 
  /**
   * Demonstration run with no manager. failureNotify must not be called on this instance.
   */
  public static void main(String[] args)
  {
    SCLogConsumer con = new SCLogConsumer(null);
    con.setFilterLevel(0);
    con.setFilter("SERVER", Level.OFF);
    System.out.println("ISFilterSet is " + con.ISFilterSet);
    con.setFilter("SERVER.ISU.0000", Level.DEBUG);
    con.setFilter("XSL", Level.ERROR);
    con.setFilter("XSL.0001", Level.TRACE);
    con.setFilter("FF", Level.INFO);
    con.setFilter("FF.0000", Level.TRACE);

    printHashMap(con.filters);
    System.out.println("ISU-0-6 " + con.passesFilter("ISU", 0, 6));
    System.out.println("ISU-0-8 " + con.passesFilter("ISU", 0, 8));
    System.out.println("BAP-1-0 " + con.passesFilter("BAP", 1, 0));
    System.out.println("FF-2-3 " + con.passesFilter("FF", 2, 3));
    System.out.println("FF-2-5 " + con.passesFilter("FF", 2, 5));
    System.out.println("FF-0-8 " + con.passesFilter("FF", 0, 8));

    con.removeFilter("SERVER");
    con.removeFilter("SERVER.ISU.0000");
    con.removeFilter("XSL");
    con.removeFilter("XSL.0001");
    con.removeFilter("FF");
    con.removeFilter("FF.0000");

    if (con.filters == null)
    {
      System.out.println("\nfilters is null");
    } else {
      printHashMap(con.filters);
    }
    System.out.println("ISFilterSet is " + con.ISFilterSet);
    System.out.println("ISU-0-6 " + con.passesFilter("ISU", 0, 6));
    System.out.println("ISU-0-8 " + con.passesFilter("ISU", 0, 8));
    System.out.println("BAP-1-0 " + con.passesFilter("BAP", 1, 0));
    System.out.println("FF-2-3 " + con.passesFilter("FF", 2, 3));
    System.out.println("FF-2-5 " + con.passesFilter("FF", 2, 5));
    System.out.println("FF-0-8 " + con.passesFilter("FF", 0, 8));
  }
}
