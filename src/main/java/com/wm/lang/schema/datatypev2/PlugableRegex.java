/*
 * Chooses a regex implementation by the parameter constant: PERL_REGEX yields a PerlRegex, while
 * XML_REGEX and any other value yield null. Subclasses supply pattern storage and matching.
 */
package com.wm.lang.schema.datatypev2;

public abstract class PlugableRegex implements Datatype2Keys{
     public static PlugableRegex create(int parameter, String[] strPatterns){
        if(parameter == PERL_REGEX) //PerlRegex
            return PerlRegex.create(strPatterns);
        else if(parameter == XML_REGEX)
            return null;
        else
            return null;
    }

    /**
     * A null pattern also yields null, through PerlRegex.create.
     */
    public static PlugableRegex create(int parameter, String strPattern){
        if(parameter == PERL_REGEX) //PerlRegex
            return PerlRegex.create(strPattern);
        else if(parameter == XML_REGEX)
            return null;
        else
            return null;
    }
    public abstract void setPatterns(String[] strPatterns);

    public abstract String[] getStrPatterns();

    public abstract boolean match(String s);

}
