/*
 * Keeps one process-wide table from encoding-style names to EncodingRegistry objects, and fills it
 * lazily on the first registry lookup. getEncodingRegistry runs bootstrap, which builds a single
 * registry from the static tables of schema type names and Java classes. Bootstrap creates each
 * coder by reflection through a per-name cache, then registers the registry under the SOAP 1.1
 * encoding namespace. The static factories pick a StyleEncoder or StyleDecoder by comparing the
 * style Name by reference. register rejects a name that is already present, and unregister removes
 * one.
 */
package com.wm.soap.coder;

import com.wm.data.BasicData;
import com.wm.data.IData;
import com.wm.data.ISMemDataImpl;
import com.wm.data.MBoolean;
import com.wm.data.MByte;
import com.wm.data.MDouble;
import com.wm.data.MFloat;
import com.wm.data.MInteger;
import com.wm.data.MLong;
import com.wm.data.MShort;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.soap.coder.resources.SoapCoderExceptionBundle;
import com.wm.util.JournalLogger;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;

import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * Singleton; Contains an Hashtable storing all the registered encoding styles.
 */
public class EncodingStyles
{
  /** debug output */
  private static final boolean debug = false;


  /**
   * Maps a style Name to its EncodingRegistry; only register writes to it and only unregister
   * removes from it.
   */
  Hashtable _styles;
  /**
   * Caches coder instances by simple class name, so every type name mapped to the same coder (for
   * example the many StringCoder entries) gets one shared instance.
   */
  Hashtable typeCoderNames;
  /**
   * Created eagerly when the class loads; the constructor is private, so current() always hands
   * back this one object.
   */
  static final EncodingStyles _es = new EncodingStyles();

  public static final EncodingStyles current() 
  {
    return _es;
  }

  /**
   * NULL and NO_CLAIMS are compared by reference in createStyleDecoder, so a caller must pass
   * these exact instances to get the null-encoding decoder.
   */
  static final Name NULL = Name.create("NULL");
  static final Name NO_CLAIMS = Name.create("");

  /**
   * Read without locking in getEncodingRegistry; bootstrap checks it again inside its lock, so a
   * race only costs a redundant call that returns at once.
   */
  private boolean bootstrapped = false;

  private EncodingStyles() 
  {
    _styles = new Hashtable(11);
    typeCoderNames = new Hashtable();
  }




  /**
   * Register a new Encoding Style. Registering an Encoding Style adds it to the
   * map of encoding styles available in this machine.
   * 
   * 
   * @param encodingStyle The encoding style name, e.g.
   *			http://schemas.xmlsoap.org/soap/encoding/
   * @param encodingRegistry The encoding registry (containing all coders mapping) for that style
   * @throws SoapCoderException if there is already an  EncodingRegistry with
   *		the specified name.
   
   */
  void register(Name encodingStyle, EncodingRegistry encodingRegistry)
	    throws SoapCoderException
  {
    // A second registration under a name that is already present throws and leaves the first
    // registry in place; main relies on this to exercise the error.
    if (_styles.containsKey(encodingStyle))
      throw new SoapCoderException(SoapCoderExceptionBundle.class,SoapCoderExceptionBundle.DUPLICATE_ENTRY,"",encodingStyle.toString());

    // Hashtable rejects null keys and values, so a null style or registry fails here with a
    // NullPointerException.
    _styles.put(encodingStyle, encodingRegistry);
  }


  /**
   * Removes a registered encoding style.
    * @param encodingStyle The encoding style name, e.g.
   *			http://schemas.xmlsoap.org/soap/encoding/
  */
  void unregister(Name encodingStyle) 
  {
    // Removing an absent name does nothing. bootstrapped stays true, so after the SOAP 1.1 style
    // is removed it is not rebuilt, and lookups for it return null.
    _styles.remove(encodingStyle);
  }




  /**
   * Retrieves an EncodingRegistry for this Encoding Style.
   * 
   * 
   * @param encodingStyle The encoding style name, e.g.
   *			http://schemas.xmlsoap.org/soap/encoding/
   * @return The EncodingRegistry for the specified Encoding Style,
   *			or null if the registry cannot be found in our list
   
   */
  public EncodingRegistry getEncodingRegistry(Name encodingStyle) {
    // Only lookups trigger bootstrap. If register adds the SOAP 1.1 name before the first lookup,
    // bootstrap's own register throws, is logged, and the caller's registry is kept.
    if (!bootstrapped)
	    bootstrap();
    // Returns null for any style that is not registered.
    return (EncodingRegistry)_styles.get(encodingStyle);
  }


  /**
   * Creates a Style Encoder for the specified Encoding Style.
   *
   */
  public final static StyleEncoder createStyleEncoder(Name encodingStyle, Writer writer, Context context) 
  {
    // Reference comparison: any other style, including NULL and NO_CLAIMS, gets no encoder and
    // returns null.
    if (encodingStyle == SoapConstants.SOAP_ENCODING_11_NS) {	    
	    return new Soap11Encoder(writer, context);
    } else {
	    return null;
    }
  }



  /**
   * Creates a Style Decoder for the specified Encoding Style.
   
   */
  public final static StyleDecoder createStyleDecoder(Name encodingStyle, Context context)
  {
    if (encodingStyle == SoapConstants.SOAP_ENCODING_11_NS) {
      // Hands the decoder the shared registry; going through current() guarantees bootstrap has
      // run.
      EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(encodingStyle);
      return new SOAP11Decoder(context, er);	    
    }

    // Any style that is not SOAP 1.1, NULL or NO_CLAIMS has no decoder and gets null.
    if (encodingStyle != NULL && encodingStyle != NO_CLAIMS)
      return null;

    // for the null encoding any decoder works as long as it promotes the children of the root element
    return new BogusDecoder(context, null);
  }


  /**
   * Resolves a simple class name inside the com.wm.soap.encoding package by reflection. Any
   * failure (class not found, not an ITypeCoder, no public no-argument constructor) prints a stack
   * trace and returns null. Nothing is cached on failure, so a later call tries again. That null
   * is then passed on to the registry.
   */
  private ITypeCoder getITypeCoder(String typeCoderName)
  {
    ITypeCoder typeCoder = null;
    if(typeCoderNames.containsKey(typeCoderName))
      typeCoder = (ITypeCoder)typeCoderNames.get(typeCoderName);
    else
    {
      try
      {
        Class clazz = Class.forName("com.wm.soap.encoding." + typeCoderName);
        typeCoder = (ITypeCoder)clazz.newInstance();
        // Cached only after a successful cast, so the map never holds a non-coder.
        typeCoderNames.put(typeCoderName, typeCoder);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }            
    }
    return typeCoder;
  }


  /**
   * Flat pairs: even index is a local type name, odd index is the coder class name. Bootstrap
   * registers them by QName under SCHEMA_OCTOBER_2000_NS only.
   */
  private static final String[] coderMap_SCHEMA_OCTOBER_2000_NS = 
          { 
             "CDATA", "StringCoder",
             "ENTITIES", "StringCoder",
             "ENTITY", "StringCoder",
             "ID", "StringCoder",
             "IDREF", "StringCoder",
             "IDREFS", "StringCoder",
             "NCName", "StringCoder",
             "NMTOKEN", "StringCoder",
             "NMTOKENS", "StringCoder",
             "NOTATION", "StringCoder",
             "Name", "StringCoder",
             "QName", "StringCoder", 				          					
             "binary", "StringCoder",
             "boolean", "BooleanCoder",
             "byte", "ByteCoder",
             "century", "StringCoder",
             "date", "DateCoder",
             "decimal", "BigDecimalCoder",
             "double", "DoubleCoder",
             "float", "FloatCoder",
             "int", "IntegerCoder",
             "integer", "BigIntegerCoder",
             "language", "StringCoder",
             "long", "LongCoder",
             "month", "StringCoder",
             "negativeInteger", "BigIntegerCoder",
             "nonNegativeInteger", "BigIntegerCoder",
             "nonPositiveInteger", "BigIntegerCoder",
             "positiveInteger", "BigIntegerCoder",
             "recurringDate", "StringCoder",
             "recurringDay", "StringCoder",
             "recurringDuration", "StringCoder",
             "short", "ShortCoder",
             "string", "StringCoder",
             "time", "TimeCoder",
             "timeDuration", "StringCoder",
             "timeInstant", "StringCoder",
             "timePeriod", "StringCoder",
             "token", "StringCoder",
             "unsignedByte", "ShortCoder",
             "unsignedInt", "LongCoder",
             "unsignedLong", "BigIntegerCoder",
             "unsignedShort", "IntegerCoder",
             "uriReference", "StringCoder",
             "year", "StringCoder", 
             "anyList", "StringCoder",
             "anyUnion", "StringCoder" 
          };


  /**
   * Same pair layout. Each name is registered under both SCHEMA_APRIL_2000_NS and
   * SOAP_ENCODING_11_NS.
   */
  private static final String[] coderMap_SCHEMA_APRIL_2000_NS = 
          { 
             "ENTITIES", "StringCoder",
             "ENTITY", "StringCoder",
             "ID", "StringCoder",
             "IDREF", "StringCoder",
             "IDREFS", "StringCoder",
             "NCName", "StringCoder",
             "NMTOKEN", "StringCoder",
             "NMTOKENS", "StringCoder",
             "NOTATION", "StringCoder",
             "Name", "StringCoder",
             "QName", "StringCoder", 				          					
             "binary", "StringCoder",
             "boolean", "BooleanCoder",
             "byte", "ByteCoder",
             "century", "StringCoder",
             "date", "DateCoder",
             "decimal", "BigDecimalCoder",
             "double", "DoubleCoder",
             "float", "FloatCoder",
             "int", "IntegerCoder",
             "integer", "BigIntegerCoder",
             "language", "StringCoder",
             "long", "LongCoder",
             "month", "StringCoder",
             "negativeInteger", "BigIntegerCoder",
             "nonNegativeInteger", "BigIntegerCoder",
             "nonPositiveInteger", "BigIntegerCoder",
             "positiveInteger", "BigIntegerCoder",
             "recurringDate", "StringCoder",
             "recurringDay", "StringCoder",
             "recurringDuration", "StringCoder",
             "short", "ShortCoder",
             "string", "StringCoder",
             "time", "TimeCoder",
             "timeDuration", "StringCoder",
             "timeInstant", "StringCoder",
             "timePeriod", "StringCoder",
             "unsignedByte", "ShortCoder",
             "unsignedInt", "LongCoder",
             "unsignedLong", "BigIntegerCoder",
             "unsignedShort", "IntegerCoder",
             "uriReference", "StringCoder",
             "year", "StringCoder"  
          };


  /**
   * Same pair layout, registered by QName under SCHEMA_10_NS. These QName-only entries are what
   * resolve schema names such as xsd:int back to a coder.
   */
  private static final String[] coderMap_SCHEMA_10_NS = 
          {
                                "ENTITIES", "StringCoder",
                      		    "ENTITY", "StringCoder",
                                "ID", "StringCoder",
                                "IDREF", "StringCoder",
                                "IDREFS", "StringCoder",
                                "NCName", "StringCoder",
                                "NMTOKEN", "StringCoder",
                                "NMTOKENS", "StringCoder",
                                "NOTATION", "StringCoder",
                                "Name", "StringCoder",
                                "anyURI", "StringCoder",
                                "base64Binary", "StringCoder",
                                "boolean", "BooleanCoder",
                                "byte", "ByteCoder",
                                "date", "DateCoder",
                                "dateTime", "ISO8601DateTimeCoder",
                                "decimal", "BigDecimalCoder",
                                "double", "DoubleCoder",
                                "duration", "StringCoder",
                                "float", "FloatCoder",
                                "gDay", "StringCoder",
                                "gMonth", "StringCoder",
                                "gMonthDay", "StringCoder",
                                "gYear", "StringCoder",
                                "gYearMonth", "StringCoder",
                                "hexBinary", "HexBinaryCoder",
                                "int", "IntegerCoder",
                                "integer", "BigIntegerCoder",
                                "language", "StringCoder",
                                "long", "LongCoder",
                                "negativeInteger", "BigIntegerCoder",
                                "nonNegativeInteger", "BigIntegerCoder",
                                "nonPositiveInteger", "BigIntegerCoder",
                                "normalizedString", "StringCoder",
                                "positiveInteger", "BigIntegerCoder",
                                "QName", "QNameCoder",
                                "short", "ShortCoder",
                                "string", "StringCoder",
                                "time", "TimeCoder",
                                "token", "StringCoder",
                                "unsignedByte", "ShortCoder",
                                "unsignedInt", "LongCoder",
                                "unsignedLong", "BigIntegerCoder",
                                "unsignedShort", "IntegerCoder",				        
                                "anyList", "StringCoder",
                                "anyUnion", "StringCoder" 
		                         };

  /**
   * Flat triples: Java class, local name in SCHEMA_10_NS, coder. Only the class-keyed mapping is
   * registered from here. Date and GregorianCalendar both name dateTime but carry different
   * coders.
   */
  private static final Object[] coderMap_JavaTypes = 
          {
                                BigDecimal.class, "decimal", "BigDecimalCoder", 
                                BigInteger.class, "integer", "BigIntegerCoder", 
                                Boolean.class, "boolean", "BooleanCoder", 
                                Byte.class, "byte", "ByteCoder", 
                                Date.class, "dateTime", "ISO8601DateTimeCoder",
                                Double.class, "double", "DoubleCoder",
                                Float.class, "float","FloatCoder", 
                                Integer.class, "int", "IntegerCoder",
                                Long.class, "long", "LongCoder",
                                QName.class, "QName", "QNameCoder",
                                Short.class, "short", "ShortCoder",
                                String.class, "string", "StringCoder",

                                GregorianCalendar.class,
                                "dateTime", "DateTimeCoder",
                                MBoolean.class, "boolean", "BooleanCoder",
                                MByte.class, "byte", "ByteCoder",
                                MDouble.class, "double", "DoubleCoder",
                                MFloat.class, "float", "FloatCoder",
                                MInteger.class, "int", "IntegerCoder",
                                MLong.class, "long", "LongCoder", 
                                MShort.class, "short", "ShortCoder"
          }; 


  /**
   * Triples under WEBM_SOAP_NS, each registered both by class and by QName. The four data classes
   * share the "data" QName, so that QName is registered four times with the same cached
   * BasicDataCoder.
   */
  private static final Object[] coderMap_ComplexJavaTypes =
        {
                                 ISMemDataImpl.class, "data", "BasicDataCoder",
                                 BasicData.class, "data", "BasicDataCoder",
                                 Values.class, "data", "BasicDataCoder",
                                 IData.class, "data", "BasicDataCoder",
                                 Vector.class, "Vector", "VectorCoder",
                                 Hashtable.class, "Hashtable", "HashtableCoder",
                                 Document.class, "xml-1.0-Document", "DocumentCoder",
                                 ElementNode.class, "xml-1.0-Element", "ElementNodeCoder"
        };

  /**
   * Bootstrap this singleton by creating the EncodingRegistry for the 1.0 SOAP encoding
   */
  private synchronized void bootstrap() {

	// Checked again under the lock so that only one thread fills and registers the registry.
	if (bootstrapped)
	  return;
    EncodingRegistry er = new EncodingRegistry();
	QName q;
	Name n;
	ITypeCoder it;
	int counter = 0;

    // A single try spans every table. An exception part-way stops the remaining registrations, but
    // the partly filled registry is still registered below and bootstrapped is still set.
    try {
      // The bound length - 2 keeps i + 2 in range. With 20 triples (length 60), the last pass has
      // i = 57 and reads indexes 57–59; then i = 60 ends the loop.
      for (int i = 0; i < coderMap_JavaTypes.length - 2; i +=3) {
	    er.register((Class) coderMap_JavaTypes[i], QName.create(SoapConstants.SCHEMA_10_NS, Name.create((String) coderMap_JavaTypes[i+1])), getITypeCoder((String) coderMap_JavaTypes[i+2]));
        counter++;
      }


      // Unlike the simple table, each complex type is also registered by QName, so decoding can
      // find the coder from the element type alone.
      for (int i = 0; i < coderMap_ComplexJavaTypes.length - 2; i +=3) {
        n = Name.create((String) coderMap_ComplexJavaTypes[i+1]);
        q = QName.create(SoapConstants.WEBM_SOAP_NS, n);
        it = getITypeCoder((String) coderMap_ComplexJavaTypes[i+2]);

        er.register((Class) coderMap_ComplexJavaTypes[i], q, it);
        er.register(q, it);

        counter++;
      }

      // byte[] maps to base64 in DEFAULT_ENCODING_STYLE in both directions.
      n = Name.create("base64");
      q = QName.create(SoapConstants.DEFAULT_ENCODING_STYLE, n);
      it = getITypeCoder("Base64Coder");


      er.register(byte[].class, q, it);
      er.register(q, it);

      counter++;

      // Object.class and xsd:anyType map to ObjectCoder in both directions, giving a mapping for
      // values whose class is not listed above.
      n = Name.create("anyType");
      q = QName.create(SoapConstants.SCHEMA_10_NS, n);
      it = getITypeCoder("ObjectCoder");
    
      er.register(Object.class, q, it);
      er.register(q, it);


      counter++;


      // The bound length - 1 with step 2 keeps i + 1 in range, so each pair is read whole.
      for (int i = 0; i < coderMap_SCHEMA_10_NS.length -1; i+=2) {
          er.register(QName.create(SoapConstants.SCHEMA_10_NS, Name.create(coderMap_SCHEMA_10_NS[i])), getITypeCoder(coderMap_SCHEMA_10_NS[i+1]));
          
          counter++;
      }


      for (int i = 0; i < coderMap_SCHEMA_OCTOBER_2000_NS.length -1; i+=2){
		  er.register(QName.create(SoapConstants.SCHEMA_OCTOBER_2000_NS, Name.create(coderMap_SCHEMA_OCTOBER_2000_NS[i])), getITypeCoder(coderMap_SCHEMA_OCTOBER_2000_NS[i+1]));
          counter ++;
      }

      // Registering the April 2000 names under the SOAP 1.1 encoding namespace as well lets
      // soapenc-qualified types resolve to the same coders. The two lookups return the same cached
      // instance.
      for (int i = 0; i < coderMap_SCHEMA_APRIL_2000_NS.length -1; i+=2){
		  er.register(QName.create(SoapConstants.SCHEMA_APRIL_2000_NS, Name.create(coderMap_SCHEMA_APRIL_2000_NS[i])), getITypeCoder(coderMap_SCHEMA_APRIL_2000_NS[i+1]));
		  er.register(QName.create(SoapConstants.SOAP_ENCODING_11_NS, Name.create(coderMap_SCHEMA_APRIL_2000_NS[i])), getITypeCoder(coderMap_SCHEMA_APRIL_2000_NS[i+1]));
          counter ++;
      }

    } catch (Exception ex) {
      // this should never happen
	  JournalLogger.log(14,JournalLogger.FAC_CODER,JournalLogger.WARNING);
    }


    // Runs even if the table registration above failed, so lookups still find a registry, possibly
    // an incomplete one.
    try {
      register(SoapConstants.SOAP_ENCODING_11_NS, er);
      
    } catch (Exception ex) {
        // this shouldn't ever happen (it means something has gone really bad)
      JournalLogger.log(14,JournalLogger.FAC_CODER,JournalLogger.WARNING);
    };

    // Set even when register threw, so a failed bootstrap is never retried for the life of the
    // process.
    bootstrapped = true;

  }

  /**
   * For testing EncodingStyles.bootstrap
   */
  public static void main(String[] args) {
      // The lookup bootstraps the singleton. Registering the same name again then throws the
      // duplicate-entry SoapCoderException, whose trace is printed.
      EncodingStyles es = EncodingStyles.current();

      EncodingRegistry er = es.getEncodingRegistry(SoapConstants.SOAP_ENCODING_11_NS);


      try { 
        es.register(SoapConstants.SOAP_ENCODING_11_NS, er);
      } catch (Exception e) {
          e.printStackTrace();
      };
  
  }




   
}
