/*
 * Wraps one Perl5Matcher created with the pooled object; poolInit and poolFree do nothing, so the
 * same matcher is reused each time the object is handed out.
 */
package com.wm.lang.schema;

import com.wm.util.pool.PooledObject;

import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Matcher;

public class PooledPatternMatcher extends PooledObject
{
    private PatternMatcher _matcher;

    public PooledPatternMatcher(PatternMatcherPool pool)
    {
        super(pool);
        _matcher = new Perl5Matcher();
    }

    public void poolInit()
    {
    }

    public void poolFree()
    {
    }

    public PatternMatcher getPatternMatcher()
    {
        return _matcher;
    }
}
