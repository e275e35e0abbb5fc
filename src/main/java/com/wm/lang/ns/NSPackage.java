package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.IntEnum;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;

import java.text.Collator;

/**
 * Abstract class representing a NS Package
 * for the Java environment.
 */

public abstract class NSPackage implements Sortable, ValuesCodable, IDataPortable
{

    /* <value>
     * <name>NSPackage</name>
     * <description>A value reference to a package in the namespace</description>
     * </value>
     */

    static public final int PKG_UNKNOWN = -1;
    static public final int PKG_JAVA = 1;
    static public final int PKG_NATIVE = 2;

    String name;
    int pkgType;

    static final IntEnum typeEnum;
    static
    {
        typeEnum = new IntEnum(0);
        typeEnum.addInt("java", PKG_JAVA);
        typeEnum.addInt("native", PKG_NATIVE);
    }

    /**
     * Create a package, which is also the root of a NSNode hierarchy
     *
     * @param name is the new package name
     */
    protected NSPackage(String name)
    {
        this.name = name;
        // A package built from a name alone is always a Java package.
        pkgType = PKG_JAVA;
    }

    /**
     * Create a NSPackage
     * @param values contents of the new package
     */
    protected NSPackage(IData values)
    {
        setFromData(values);
    }
    /**
     * Create a NSPackage
     * @param values contents of the new package
     */
    protected NSPackage(Values values)
    {
        setValues(values);
    }

    /**
     * Return the name of the package
     *
     * @return name of the package
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the pkgType for this NSPackage
     * @return The type of the NSPackage
     */
    public int getPackageType()
    {
        return pkgType;
    }


    public String getPackageTypeString()
    {
        // Any type without a name in typeEnum, PKG_UNKNOWN (-1) included, renders as "unknown".
        return typeEnum.getString(pkgType, "unknown");
    }

    /**
     * Display the package name
     *
     * @return String containing the package name
     */
    public String toString()
    {
        // Only native packages are marked; Java and unknown types both print as "PKG:" plus the
        // name.
        return (pkgType == PKG_NATIVE ? "PKG(native):" : "PKG:") + name;
    }

    public void setPackageType(int pkgType)
    {
        this.pkgType = pkgType;
    }

    public void setPackageType(String pType)
    {
        // A null or unrecognised name, "unknown" included, yields -1, which equals PKG_UNKNOWN.
        this.pkgType = typeEnum.getInt(pType, -1);
    }

    final static public String KEY_PKG_TYPE = "pkg_type";
    final static public String KEY_PKG_NAME = "pkg_name";

    public Values getValues()
    {
        // The type is written as its string name so setValues can map it back through typeEnum. An
        // unmapped type comes back as -1.
        Object[][] pairs = {
                               { KEY_PKG_NAME, name },
                               { KEY_PKG_TYPE, getPackageTypeString() }
                           };

        return new Values(pairs);
    }

    public void setValues(Values values)
    {
        // Unlike NSNode.setValues there is no null check, so values must not be null.
        name = values.getString(KEY_PKG_NAME);
        setPackageType(typeEnum.getInt(values.getString(KEY_PKG_TYPE), -1));
    }

    public IData getAsData()
    {
        Object[][] pairs = {
                               { KEY_PKG_NAME, name },
                               { KEY_PKG_TYPE, getPackageTypeString() }
                           };

        return IDataFactory.create(pairs);
    }

    public void setFromData(IData values)
    {
        // values must not be null; the cursor is taken without a check.
        IDataCursor ic = values.getCursor();
        name = IDataUtil.getString(ic, KEY_PKG_NAME);
        setPackageType(typeEnum.getInt(IDataUtil.getString(ic, KEY_PKG_TYPE), -1));
        ic.destroy();
    }

    public int compare(Sortable cmp, boolean reverse, int sort_by)
    {
        if (cmp instanceof NSPackage)
        {
            NSPackage pkg = (NSPackage)cmp;
            int result = 0;

            // Orders by name only and ignores package type. The default-locale collator at
            // TERTIARY strength counts case and accents.
            Collator col = Collator.getInstance();
            col.setStrength(Collator.TERTIARY);
            result = col.compare(name, pkg.getName());
            if (reverse)
                result = 0 - result;
            return result;
        }
        else
            return 0;
    }
}
