/*
 * Builds, once per class load, the registry that maps each XSD component class and datatype class
 * to the coder that writes it. The registry is stored under XSDCoderFactory.VERSION_1_0. The
 * factory first calls isBootstraped without a lock and, if needed, bootstrap, which checks again
 * under the class lock, so the registration block runs at most once. getEncodingRegistry then
 * looks the registry up by version Name, and the coders registered here decide what
 * XSDCoder.encode writes for each node class.
 */
package com.wm.xsd.coder;

import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.DatatypeRef;
import com.wm.lang.schema.datatype.LegacyFacet;
import com.wm.lang.schema.datatype.WmBinary;
import com.wm.lang.schema.datatype.WmInt;
import com.wm.lang.schema.datatype.WmInteger;
import com.wm.lang.schema.datatype.WmList;
import com.wm.lang.schema.datatype.WmLong;
import com.wm.lang.schema.datatype.WmReal;
import com.wm.lang.schema.datatype.WmRecurringDuration;
import com.wm.lang.schema.datatype.WmTimeDuration;
import com.wm.lang.schema.datatype.WmTimePeriod;
import com.wm.lang.schema.datatype.WmUnion;
import com.wm.lang.schema.datatype.WmUriReference;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.WmAnyUri;
import com.wm.lang.schema.datatypev2.WmBase64Binary;
import com.wm.lang.schema.datatypev2.WmBoolean;
import com.wm.lang.schema.datatypev2.WmDecimal;
import com.wm.lang.schema.datatypev2.WmDouble;
import com.wm.lang.schema.datatypev2.WmFloat;
import com.wm.lang.schema.datatypev2.WmHexBinary;
import com.wm.lang.schema.datatypev2.WmNotation;
import com.wm.lang.schema.datatypev2.WmQName;
import com.wm.lang.schema.datatypev2.WmString;
import com.wm.lang.schema.datatypev2.gcType.WmDate;
import com.wm.lang.schema.datatypev2.gcType.WmDateTime;
import com.wm.lang.schema.datatypev2.gcType.WmDuration;
import com.wm.lang.schema.datatypev2.gcType.WmTime;
import com.wm.lang.schema.datatypev2.gcType.WmgDay;
import com.wm.lang.schema.datatypev2.gcType.WmgMonth;
import com.wm.lang.schema.datatypev2.gcType.WmgMonthDay;
import com.wm.lang.schema.datatypev2.gcType.WmgYear;
import com.wm.lang.schema.datatypev2.gcType.WmgYearMonth;
import com.wm.util.Name;
import com.wm.xsd.component.XSAny;
import com.wm.xsd.component.XSAnyAttribute;
import com.wm.xsd.component.XSAttribute;
import com.wm.xsd.component.XSAttributeReference;
import com.wm.xsd.component.XSComplexContent;
import com.wm.xsd.component.XSComplexType;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSElementParticle;
import com.wm.xsd.component.XSElementReference;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.component.XSSequence;
import com.wm.xsd.component.XSSimpleContent;
import com.wm.xsd.component.XSSimpleType;
import com.wm.xsd.component.XSTypeReference;
import com.wm.xsd.component.XSWildcard;
import com.wm.xsd.encoding.AnyAttributeCoder;
import com.wm.xsd.encoding.AnyCoder;
import com.wm.xsd.encoding.AttributeCoder;
import com.wm.xsd.encoding.AttributeRefCoder;
import com.wm.xsd.encoding.ComplexTypeCoder;
import com.wm.xsd.encoding.ConstraintCoder;
import com.wm.xsd.encoding.DatatypeCoder;
import com.wm.xsd.encoding.DatatypeV2Coder;
import com.wm.xsd.encoding.DummyCoder;
import com.wm.xsd.encoding.ElementCoder;
import com.wm.xsd.encoding.ElementRefCoder;
import com.wm.xsd.encoding.ImportCoder;
import com.wm.xsd.encoding.LegacyFacetCoder;
import com.wm.xsd.encoding.SchemaCoder;
import com.wm.xsd.encoding.SequenceCoder;
import com.wm.xsd.encoding.WmListV1Coder;
import com.wm.xsd.encoding.WmListV2Coder;
import com.wm.xsd.encoding.WmUnionV1Coder;
import com.wm.xsd.encoding.WmUnionV2Coder;

import java.util.Hashtable;

class XSDLanguages
{
  /**
   * Keyed by schema version Name and holding EncodingRegistry values. Only VERSION_1_0 is ever put
   * into it.
   */
  private final static Hashtable _encodingRegistries = new Hashtable(11);
  private static boolean _bootstraped = false;

  /**
   * Unlocked fast path for the factory; bootstrap repeats the check under the lock.
   */
  static boolean isBootstraped()
  {
    return _bootstraped;
  }

  static void bootstrap()
  {
    // Locking on the class object means concurrent first callers build the registry only once.
    synchronized(XSDLanguages.class)
    {
      // A thread that waited on the lock while another thread bootstrapped returns here without
      // rebuilding.
      if (_bootstraped)
        return;

      EncodingRegistry registry = new EncodingRegistry();

      // Any exception from register is caught and ignored. The registry is still stored and the
      // flag still set, so classes after the failing call would have no coder.
      try
      {
        // Structural schema components, each mapped to its own coder.
        registry.register(XSSchema.class, new SchemaCoder());
        registry.register(XSImport.class, new ImportCoder());
        registry.register(XSAny.class, new AnyCoder());
        registry.register(XSAttribute.class, new AttributeCoder());
        registry.register(XSAnyAttribute.class, new AnyAttributeCoder());
        registry.register(XSAttributeReference.class, new AttributeRefCoder());
        registry.register(XSComplexType.class, new ComplexTypeCoder());
        registry.register(XSElement.class, new ElementCoder());
        registry.register(XSElementReference.class, new ElementRefCoder());
        registry.register(XSSequence.class, new SequenceCoder());
        // Legacy facets and v2 constraints have their own coders.
        registry.register(LegacyFacet.class, new LegacyFacetCoder());
        registry.register(Constraint.class, new ConstraintCoder());
        // The list and union types exist in both the datatype and datatypev2 packages. Their
        // classes are distinct keys, so each package's version gets its own coder: V1 for
        // datatype, V2 for datatypev2.
        registry.register(WmList.class, new WmListV1Coder());
        registry.register(com.wm.lang.schema.datatypev2.WmList.class, new WmListV2Coder());
        registry.register(WmUnion.class, new WmUnionV1Coder());
        registry.register(com.wm.lang.schema.datatypev2.WmUnion.class, new WmUnionV2Coder());

		// a set of component coders which should never be invoked
		registry.register(XSComplexContent.class, new DummyCoder());
		// Each class here gets a DummyCoder rather than no entry. For such a node XSDCoder still
		// finds a coder, asks it for tags and visits the node's children; with no entry, the whole
		// subtree would be skipped.
		registry.register(XSElementParticle.class, new DummyCoder());
		registry.register(XSSimpleContent.class, new DummyCoder());
		registry.register(XSSimpleType.class, new DummyCoder());
		registry.register(XSTypeReference.class, new DummyCoder());
		registry.register(XSWildcard.class, new DummyCoder());
        // The base Datatype and DatatypeRef classes of both datatype packages also get DummyCoder.
        registry.register(Datatype.class, new DummyCoder());
        registry.register(com.wm.lang.schema.datatypev2.Datatype.class, new DummyCoder());
        registry.register(DatatypeRef.class, new DummyCoder());
        registry.register(com.wm.lang.schema.datatypev2.DatatypeRef.class, new DummyCoder());

        // Each datatypev2 built-in type gets its own DatatypeV2Coder instance, including the date
        // and time types from the gcType subpackage.
        registry.register(WmAnyUri.class, new DatatypeV2Coder());
        registry.register(WmBase64Binary.class, new DatatypeV2Coder());
        registry.register(WmBoolean.class, new DatatypeV2Coder());
        registry.register(WmDecimal.class, new DatatypeV2Coder());
        registry.register(WmDouble.class, new DatatypeV2Coder());
        registry.register(WmFloat.class, new DatatypeV2Coder());
        registry.register(WmHexBinary.class, new DatatypeV2Coder());
        registry.register(WmNotation.class, new DatatypeV2Coder());
        registry.register(WmQName.class, new DatatypeV2Coder());
        registry.register(WmString.class, new DatatypeV2Coder());
        registry.register(WmDate.class, new DatatypeV2Coder());
        registry.register(WmDateTime.class, new DatatypeV2Coder());
        registry.register(WmDuration.class, new DatatypeV2Coder());
        registry.register(WmgDay.class, new DatatypeV2Coder());
        registry.register(WmgMonth.class, new DatatypeV2Coder());
        registry.register(WmgMonthDay.class, new DatatypeV2Coder());
        registry.register(WmgYear.class, new DatatypeV2Coder());
        registry.register(WmgYearMonth.class, new DatatypeV2Coder());
        registry.register(WmTime.class, new DatatypeV2Coder());

        // Each datatype (v1) built-in type gets its own DatatypeCoder instance. The classes shared
        // with v2 are written with full package names to keep the two sets apart.
        registry.register(WmBinary.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmBoolean.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmDecimal.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmDouble.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmFloat.class, new DatatypeCoder());
        registry.register(WmInt.class, new DatatypeCoder());
        registry.register(WmInteger.class, new DatatypeCoder());
        registry.register(WmLong.class, new DatatypeCoder());
        registry.register(WmReal.class, new DatatypeCoder());
        registry.register(WmRecurringDuration.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmString.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmTime.class, new DatatypeCoder());
        registry.register(WmTimeDuration.class, new DatatypeCoder());
        registry.register(WmTimePeriod.class, new DatatypeCoder());
        registry.register(WmUriReference.class, new DatatypeCoder());
        registry.register(com.wm.lang.schema.datatype.WmString.class, new DatatypeCoder());
      }
	  catch (Exception e)
	  {}

      // Stored under the same Name constant the factory later passes to getEncodingRegistry.
      _encodingRegistries.put(XSDCoderFactory.VERSION_1_0, registry);

      // The flag is set last, after the registry is stored, while still holding the lock.
      _bootstraped = true;
    }
  }

  /**
   * Returns null for any version that bootstrap never stored.
   */
  static EncodingRegistry getEncodingRegistry(Name schemaVersion)
  {
    return (EncodingRegistry)_encodingRegistries.get(schemaVersion);
  }
}
