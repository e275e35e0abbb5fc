package com.wm.util;

/**
 * Wildcard matching of whole strings: '*' stands for any run of characters
 * (none included) and '?' for any one character; everything else matches
 * itself. Matching ignores case unless the matcher is made case-sensitive.
 */
public class StringMatcher
{
    private String pattern;
    private boolean caseSensitive;

    public StringMatcher(String pattern)
    {
        this(pattern, false);
    }

    public StringMatcher(String pattern, boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
        // The pattern is lowercased once here and s in match, so both sides compare in lower case.
        this.pattern = caseSensitive ? pattern : pattern.toLowerCase();
    }

    public boolean match(String s)
    {
        if (s == null)
            return false;
        if (!caseSensitive)
            s = s.toLowerCase();
        // starP and starI remember the last '*' and where in s it began; on a mismatch that '*'
        // takes one more character and matching resumes.
        int p = 0, i = 0, starP = -1, starI = 0;
        while (i < s.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == s.charAt(i))) {
                p++;
                i++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                starP = p++;
                starI = i;
            } else if (starP >= 0) {
                p = starP + 1;
                i = ++starI;
            } else {
                return false;
            }
        }
        // Trailing '*'s match the empty rest, so "ab*" matches "ab".
        while (p < pattern.length() && pattern.charAt(p) == '*')
            p++;
        return p == pattern.length();
    }

    public String toString()
    {
        return pattern;
    }
}
