package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;
import com.webmethods.sc.logging.log4j.GlobalizedEventFactory;
import com.wm.app.log.IFacilityInfo;
import com.wm.app.log.JournalLogProducer;
import com.wm.util.FacilityInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SCLogProducer extends JournalLogProducer
{
  /**
   * Pads to at least four digits, for example 7 becomes "0007".
   */
  private final static DecimalFormat MAJOR_FMT = new DecimalFormat("0000");

  private static ArrayList<String> IS_PRODUCT_IDS  = null; // The IS products
  private static ArrayList<String> COMP_PRODUCT_IDS = null; // The Basis Components
  /**
   * Static fields shared by all producers. facility_info starts as the build's FacilityInfo; a
   * server may set its own before logEntry or the product-id getters are first used.
   */
  public static ClassLoader CLASS_LOADER = null;
  public static IFacilityInfo facility_info = new FacilityInfo();
    
  SCLogManager _logMan;

  public SCLogProducer(SCLogManager man)
  {
    _logMan = man;
  }

  /**
   * Log an entry.  If no consumer passes the filter for the given product,
   * major and level, nothing is done.  Otherwise a globalized event is
   * created and passed to all listeners, together with the log4j level and
   * the logger name.
   * @param bundle the resource bundle for the message
   * @param prodId the product id
   * @param major the major (facility) code
   * @param minor the minor (message) code
   * @param level the IS level code
   * @param dfltTxt the default text
   * @param parms the message parameters
   * @param lookupByMajor whether the message key includes the major code
   */

  public void logEntry(String bundle, String prodId, int major, int minor, int level,
		       String dfltTxt, Object[] parms, boolean lookupByMajor) {

    // Both lists are loaded once on first use and then cached for all producers.
    if (IS_PRODUCT_IDS == null) {
      IS_PRODUCT_IDS = this.facility_info.getISProductIDs();
    }
    if (COMP_PRODUCT_IDS == null) {
      COMP_PRODUCT_IDS = this.facility_info.getBasisComponentProductIDs();
    }

    // This will stop the processing if there are no listeners
    // so we might as well check now.
    if(!_logMan.anyListeners(prodId, major, level)) 
      return;
    
    String msgKey = null;

    // "BAS" and any product that is not a Basis component use the short numeric keys. Other Basis
    // components use the padded three-part key.
    if ("BAS".equals(prodId) || !COMP_PRODUCT_IDS.contains(prodId)) {
      if (lookupByMajor) {
        msgKey = buildMessageKey(major,minor);
      } else {
        msgKey = buildMessageKey(minor);
      }
    } else {
      msgKey = buildCompMessageKey(prodId, major, minor);
    }
    
    String majorStr = formatPadded(major);
    GlobalizedEvent event = GlobalizedEventFactory.getInstance().create(CLASS_LOADER, bundle, msgKey, parms, prodId, majorStr);
			
    String loggerName = null;
    if (IS_PRODUCT_IDS.contains(prodId )) {
      // IS products take their logger name from the facility info. Others use "PROD.0007" style
      // names.
      loggerName = this.facility_info.getLoggerId(major);
    } else {
      loggerName = new StringBuilder(prodId).append(".").append(majorStr).toString();
    }

    this._logMan.notifyListeners(event, LevelTranslator.findLog4jLevel(level), loggerName);
  }

  /**
   * @see com.wm.app.log.JournalLogProducer#anyListeners(String, int, int) for
   * javadoc 
   */
  public boolean anyListeners(String prodId, int major, int level) {
    return _logMan.anyListeners(prodId, major, level);
  }

  private String buildMessageKey(int inMajor, int inMinor) {
    // No padding is applied. Major 3 with minor 12 gives "3.12".
    return String.valueOf(inMajor) + "." + String.valueOf(inMinor);
  }

  /**
   * Custom message key builder
   * For Basis components the major has 4 digits
   * and the minor 4 digits (5 digits for BAP)
   *
   * @param prodId  product Id
   * @param inMajor  major code number
   * @param inMinor  minor code number
   *
   */
  private String buildCompMessageKey(String prodId,  int inMajor, int inMinor) {
    // ISU with major 7 and minor 12 gives "ISU.0007.0012". BAP adds a leading zero to the minor,
    // giving "BAP.0007.00012".
    return new StringBuilder(prodId).append(".")
      .append(formatPadded(inMajor)).append(".").append((("BAP".equals(prodId))?"0":"")+formatPadded(inMinor)).toString();
  }

  private String buildMessageKey(int inMinor) {
    return String.valueOf(inMinor);
  }

  private static String formatPadded(int value) {
    synchronized (MAJOR_FMT) {
      return MAJOR_FMT.format(value);
    }
  }

  static ArrayList<String> getISProductIds() {
    if (IS_PRODUCT_IDS == null) {
      IS_PRODUCT_IDS = SCLogProducer.facility_info.getISProductIDs();
    }
    return IS_PRODUCT_IDS;
  }

  static ArrayList<String> getCompProductIds() {
    if (COMP_PRODUCT_IDS == null) {
      COMP_PRODUCT_IDS = SCLogProducer.facility_info.getBasisComponentProductIDs();
    }
    return COMP_PRODUCT_IDS;
  }

}
