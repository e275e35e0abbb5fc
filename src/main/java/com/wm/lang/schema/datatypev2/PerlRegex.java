/*
 * Compiles a set of Perl 5 style patterns with Jakarta ORO and tests strings against them. A
 * string is accepted when any compiled pattern matches the whole string, or when the pattern array
 * is empty or was never set.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.schema.PatternMatcherPool;
import com.wm.lang.schema.PooledPatternMatcher;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;

public class PerlRegex extends PlugableRegex{
    
    /**
     * Holds the caller's array itself, not a copy; _patterns holds the compiled forms at the same
     * indexes.
     */
    public String[] _strPatterns;
    // The PatternCompiler instance is shared at class level by
    // all PerlRegex instances, so its access
    // must be synchronized in setPatterns()
    public static PatternCompiler _compiler = new Perl5Compiler();
    public Pattern[]              _patterns = null;
    
    /**
     * A null array yields an instance with no patterns, which accepts every string, whereas the
     * single-pattern form returns null for a null pattern.
     */
    public static PerlRegex create(String[] strPatterns){
        return new PerlRegex(strPatterns);
    }

    public static PerlRegex create(String strPattern){
        if(strPattern == null) return null;
        String[] strPatterns = new String[1];
        strPatterns[0] = strPattern;
        return new PerlRegex(strPatterns);
    }

    private PerlRegex(String[] strPatterns) {
        this();
        setPatterns(strPatterns);
    }

    private PerlRegex(){}

    public void setPatterns(String[] strPatterns){
        if(strPatterns != null){
            _patterns    = new Pattern[strPatterns.length];
            _strPatterns = strPatterns;
            for(int i = 0; i < strPatterns.length; i++){
                // Empty or malformed patterns leave a null slot, which match skips.
                if (strPatterns[i].length() > 0) {
                    try {
                        synchronized (_compiler) {
                            _patterns[i] = _compiler.compile(strPatterns[i],
                                                             32768);
                        }
                    } catch( MalformedPatternException mpe ){
                        _patterns[i] = null;
                    }
                }
            }            
        }
    }

    public String[] getStrPatterns(){
        return _strPatterns;
    }

    // true if any compiled pattern matches, or if there are no patterns
    public boolean match(String s){
        if(_patterns != null){
            // An empty array accepts everything, but a non-empty array whose entries all failed to
            // compile rejects everything.
            boolean valid = (_patterns.length == 0) ? true : false;
            // The matcher is borrowed from the pool and handed back after the loop.
            PooledPatternMatcher ppm = (PooledPatternMatcher)PatternMatcherPool.current().allocate();
            PatternMatcher matcher = ppm.getPatternMatcher();
            for(int i = 0; i < _patterns.length; i++){
                if(_patterns[i] != null){
                    if(matcher.matches(s, _patterns[i])){
                        valid = true;
                        break;
                    }
                }
            }
            ppm.poolReturn();
            return valid;
        }
        return true;
    }   
}
