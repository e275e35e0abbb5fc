package com.wm.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * The PatternFilter allows you to specify a pattern, either to filter out
 * or to accept. However you cannot reject pattern1 and accept pattern2.
 * All you can do is accept or reject the pattern list you put in.
 */    
public class PatternFilter implements FilenameFilter{
    /**
     * New filters accept matching names until setRejecting is called.
     */
    boolean accept = true;
    Vector patterns = null;

    /** Sets the filtering where we accept all patterns.
     * Unless reset with setRejecting all other non-matching names will
     * be rejected.
     */
    public void setAccepting(){
        accept = true;
    }

    /** Sets the filtering where we reject all patterns. 
     * All other non-matching answers will be accepted.
     */
    public void setRejecting(){
        accept = false;
    }

    /** Adds a pattern to match against for acceptance or rejection.
     * Patterns are matched with a StringMatcher.
     * @param pat A pattern like "*.java" which will filter all java source.
     */
    public void addPattern(String pat){
        // Created on first use, so null means no pattern was ever added.
        if (patterns == null) patterns = new Vector();
        patterns.addElement(new StringMatcher(pat));
    }
    /**
     * Returns true if the file is accepted, per it's name. 
     *
     * @param dir The file could be a directory. We ignore it.
     * @param name the name of the file matched against the pattern.
     *   
     */
    public boolean accept(File dir, String name){
        // This holds even in rejecting mode.
        if (patterns == null) return true; // With no patterns, accept all

        int i = 0;
        for (i = 0; i < patterns.size(); i++) {
            StringMatcher pat =  (StringMatcher)patterns.elementAt(i);
            // The first matching pattern decides, and the result is the current mode.
            if( pat.match(name) ) return accept;
        }
        // A name matching no pattern gets the opposite of the mode. In accepting mode, unmatched
        // names are rejected.
        return !accept;
    }
}
