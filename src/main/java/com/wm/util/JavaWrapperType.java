package com.wm.util;

/**
 * The Java wrapper types an object field can be declared with, indexed by
 * the field's wrapper type number (0 is UNKNOWN, no wrapper).
 */
public class JavaWrapperType
{
    /**
     * NAMES and CLASSES must stay aligned, index for index: 0 is UNKNOWN with a null class, and 10
     * is the byte array.
     */
    private static final String[] NAMES = {
        "UNKNOWN", "java.lang.Boolean", "java.lang.Byte", "java.lang.Character",
        "java.lang.Double", "java.lang.Float", "java.lang.Integer", "java.lang.Long",
        "java.lang.Short", "java.util.Date", "byte []", "java.math.BigDecimal",
        "java.math.BigInteger"
    };

    private static final Class[] CLASSES = {
        null, Boolean.class, Byte.class, Character.class,
        Double.class, Float.class, Integer.class, Long.class,
        Short.class, java.util.Date.class, byte[].class, java.math.BigDecimal.class,
        java.math.BigInteger.class
    };

    public static String[] getNames()
    {
        // Copies, so callers cannot change the shared tables.
        return NAMES.clone();
    }

    public static Class[] getClasses()
    {
        return CLASSES.clone();
    }

    public static Class getClazz(int wrapperType)
    {
        // 0 gives null. Numbers outside 0–12 throw ArrayIndexOutOfBoundsException.
        return CLASSES[wrapperType];
    }
}
