package com.wm.broker.coder;

/**
 * Additional type information about a value when it has been given within the context of
 * decoding.
 */
class GivenValueInformation extends ValueInformation
{
    /**
     * Extra flags reported by toString only when true.
     */
    boolean isTable;
    boolean isRecursive;
    boolean tracked;

    public String toString()
    {
        // Only flags that are true are added after the base class text.
        StringBuffer sb = new StringBuffer(super.toString());
        if (isTable)
        {
            sb.append(", isTable=");
            sb.append(isTable);
        }
        if (isRecursive)
        {
            sb.append(", isRecursive=");
            sb.append(isRecursive);
        }
        if (tracked)
        {
            sb.append(", tracked=");
            sb.append(tracked);
        }
        return sb.toString();
    }
}
