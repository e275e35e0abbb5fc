package com.wm.util.i18n;

/**
 * Every istr overload funnels into istr(String, Object[]), which hands code and args to getString
 * inherited from ResourceFormatter.
 */
public abstract class StringResourceFactory extends ResourceFormatter
{
    public StringResourceFactory(String resourceBundleName)
    {
        super(resourceBundleName);
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data arguments.
     * @param code string resource code
     * @param args data arguments
     * @return a formatted string constant
     */
    public String istr(String code, Object[] args)
    {
        // All other overloads end here, so overriding this one method changes lookup for every
        // overload.
        return getString(code, args);
    }

    /**
     * Retrieves a string constant from the bundle, formatted with no
     * data arguments.
     * @param code string resource code
     * @return a formatted string constant
     */
    public String istr(String code)
    {
        // An empty array rather than null keeps a single calling shape for getString; placeholders
        // in the resource are then left without values.
        return istr(code, new Object[0]);
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data argument.
     * @param code string resource code
     * @param arg1 data argument #1
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1)
    {
        return istr(code, new Object[] { arg1 });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data argument.
     * @param code string resource code
     * @param arg1 integer data argument #1
     * @return a formatted string constant
     */
    public String istr(String code, int arg1)
    {
        // The int is boxed so MessageFormat can apply number formatting, for example {0,number}
        // rendering 1234 as 1,234 in an English locale.
        return istr(code, new Object[] { new Integer(arg1) });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data arguments.
     * @param code string resource code
     * @param arg1 data argument #1
     * @param arg2 data argument #2
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1, Object arg2)
    {
        return istr(code, new Object[] { arg1, arg2 });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data argument.
     * @param code string resource code
     * @param arg1 data argument #1
     * @param arg2 integer data argument #2
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1, int arg2)
    {
        // Only the int argument is boxed; arg1 is passed through as given, including null.
        return istr(code, new Object[] { arg1, new Integer(arg2) });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data argument.
     * @param code string resource code
     * @param arg1 integer data argument #1
     * @param arg2 data argument #2
     * @return a formatted string constant
     */
    public String istr(String code, int arg1, Object arg2)
    {
        // Argument order in the array matches the placeholder index, so arg1 fills {0} and arg2
        // fills {1}.
        return istr(code, new Object[] { new Integer(arg1), arg2 });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data argument.
     * @param code string resource code
     * @param arg1 integer data argument #1
     * @param arg2 integer data argument #2
     * @return a formatted string constant
     */
    public String istr(String code, int arg1, int arg2)
    {
        return istr(code, new Object[] { new Integer(arg1), new Integer(arg2) });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data arguments.
     * @param code string resource code
     * @param arg1 data argument #1
     * @param arg2 data argument #2
     * @param arg3 data argument #3
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1, Object arg2, Object arg3)
    {
        return istr(code, new Object[] { arg1, arg2, arg3 });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data arguments.
     * @param code string resource code
     * @param arg1 data argument #1
     * @param arg2 data argument #2
     * @param arg3 data argument #3
     * @param arg4 data argument #4
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return istr(code, new Object[] { arg1, arg2, arg3, arg4 });
    }

    /**
     * Retrieves a string constant from the bundle, formatted with the
     * specified data arguments.
     * @param code string resource code
     * @param arg1 data argument #1
     * @param arg2 data argument #2
     * @param arg3 data argument #3
     * @param arg4 data argument #4
     * @param arg5 data argument #5
     * @return a formatted string constant
     */
    public String istr(String code, Object arg1, Object arg2, Object arg3, Object arg4,
            Object arg5)
    {
        // Five is the widest fixed overload; more arguments must go through the Object[] form.
        return istr(code, new Object[] { arg1, arg2, arg3, arg4, arg5 });
    }
}
