package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.util.JournalLogger;
import com.wm.util.StringMatcher;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Rule is what we need to trigger services. A ruleset has an array of
 * rules. Rules are checked at interceptor firing points to generate actions.
 *
 */
public class RuleSet implements ValuesCodable {
    public static final int CORSVC0020 = 20;
    public static final int CORSVC0021 = 21;

    public static final int RULESET_1 = 4;
    public static final int RULESET_2 = RULESET_1+1;
    public static final int RULESET_3 = RULESET_1+2;

    /**
     * allRules keeps every rule in its given order; reqRules and rspRules are rebuilt from it, and
     * a rule with both actions sits in both.
     */
    private Rule[] allRules;
    private Rule[] reqRules;
    private Rule[] rspRules;
    /**
     * Construct a default rule set.
     */
    public RuleSet() {
        allRules = new Rule[0];
        reqRules = new Rule[0];
        rspRules = new Rule[0];
    }
    /**
     * Construct a new ruleset instance.
     * @param rules an array of rules
     */
    public RuleSet(Rule[] rules) {
        // The caller's array is kept, not copied. reqRules and rspRules are built once here, so
        // later edits to the array reach getValues but not matching. A null array throws here.
        allRules = rules;
        setReqRspRules(rules.length);
    }

    /**
     * Splits allRules[0..cnt) by action, keeping order; cnt must not exceed allRules.length. A
     * rule with neither action lands in neither list and is never returned by matchReq or
     * matchRsp.
     */
    private void setReqRspRules(int cnt) {
        Vector before = new Vector();
        Vector after = new Vector();

        for(int i=0; i<cnt; ++i) {
            if(allRules[i].hasBeforeAction())
                before.addElement(allRules[i]);
            if(allRules[i].hasAfterAction())
                after.addElement(allRules[i]);
        }

        reqRules = new Rule[before.size()];
        rspRules = new Rule[after.size()];

        before.copyInto(reqRules);
        after.copyInto(rspRules);
    }

    /**
     * Check the request condition rules. All the matched request rules
     * will be returned.
     * @param in the input request reply context.
     * @return array of rules for the request.
     */
    public Rule[] matchReq(Values in, boolean trace) {
        return match(in, reqRules, trace);
    }

    /**
     * Check response condition rules. All the matched response rules
     * will be returned.
     * @param in the input request reply context.
     * @return array of rules for the response.
     */
    public Rule[] matchRsp(Values in, boolean trace) {
        return match(in, rspRules, trace);
    }

    /**
     * Matching the input to the rule set set.
     */
    private Rule[] match(Values in, Rule[] rules, boolean trace) {
        // Returns a fresh array, empty when nothing matches, holding matched rules in rule order;
        // every rule is tried.
        Vector v = new Vector();

        for (int i=0; i<rules.length; ++i)
            if(rules[i].match(in, trace))
                v.addElement(rules[i]);

        Rule[] triggers = new Rule[v.size()];
        v.copyInto(triggers);
        return triggers;
    }

    /**
     * Generate a values object of the rule set.
     * @return values the exact rule set
     */
    public Values getValues() {
        Values out = new Values();
        // Rules go out by position and setValues reads them back by index, so this order is the
        // order after reload.
        for(int i=0; i<allRules.length; ++i)
            out.put(allRules[i].getValues());
        return out;
    }

    /**
     * Set up the rule set based on the inputs.
     * @param values the exact rule set
     */
    public void setValues(Values values) {
        int cnt = values.size();
        // The old rules are replaced outright. Each entry must be an IData holding one rule's
        // values, or the cast below throws.
        allRules = new Rule[cnt];

        for(int i=0; i<cnt; ++i) {
            allRules[i] = new Rule();
            allRules[i].setValues(Values.use((IData)values.get(i)));
        }

        setReqRspRules(cnt);
    }

    /**
     * Main test driver.
     */
    public static void main(String args[]) throws Exception {
        // Writes rs.txt in the working directory and reads it back, so the match run below works
        // on the reloaded rules.
        File f = new File("rs.txt");
        XMLCoder coder = new XMLCoder(true);

        coder.writeToFile(f, getTestData().getValues());

        RuleSet rs = new RuleSet();
        rs.setValues(coder.readFromFile(f));

        Object[][] o = {
            {"reqUrl", "http://www.aol.com"},
            {"rspUrl", "http://www.compusa.com"},
            {"a1", "another banner year"},
            {"a2", "http://www.aol.com/123456/index.html"},
        };

        Values v = new Values(o);
        display("Request action triggers:", rs.matchReq(v, true));
        display("Response action triggers:", rs.matchRsp(v, true));
    }

    public static RuleSet getTestData() {
        Match[] reqConds1 = { new Match("reqUrl", "http*") };
        Match[] reqConds2 = { new Match("a2", "*123467*") };
        Match[] reqConds3 = { new Match("a1", "% % year"),
                              new Match("reqUrl", "http*") };
        Match[] rspConds1 = { new Match("a1", "*banner*") };
        Match[] rspConds2 = { new Match("a2", "?ttp://www.aol.com/*/index.html") };
        Match[] rspConds3 = { new Match("rspUrl", "*amazon*") };

        // Each rule has only one action, so the first three land only in reqRules and the last
        // three only in rspRules.
        Rule[] rules = {
            new Rule(NSName.create("tst:svc1"), null, reqConds1, "req1"),
            new Rule(NSName.create("tst:svc2"), null, reqConds2, "req2"),
            new Rule(NSName.create("tst:svc3"), null, reqConds3, "req3"),
            new Rule(null, NSName.create("tst:svc1"), rspConds1, "rsp1"),
            new Rule(null, NSName.create("tst:svc2"), rspConds2, "rsp2"),
            new Rule(null, NSName.create("tst:svc3"), rspConds3, "rsp3")
        };

        return new RuleSet(rules);
    }

    private static void display(String msg, Rule[] actions) {
        System.out.println(msg);
        for(int i=0; i<actions.length; ++i) {
            NSName before = actions[i].getBeforeAction();
            NSName after = actions[i].getAfterAction();

            // A missing action prints as an empty string.
            System.out.println("BeforeAction=" +
                                (before == null ? "" : before.getValue()) +
                                " AfterAction=" +
                                (after == null ? "" : after.getValue()));
        }
        System.out.println("");
    }

    /**
     * RuleSet defined a rule to be a service call and a set of
     * matching conditions to trigger that service.
     */
    public static class Rule implements ValuesCodable {
        private NSName beforeAction;
        private NSName afterAction;
        private Match[] conditions;
        private String name;
        public static final String KEY_RULE_CONDITIONS = "Conditions";
        public static final String KEY_RULE_BEFORE_ACTION = "BeforeAction";
        public static final String KEY_RULE_AFTER_ACTION = "AfterAction";
        public static final String KEY_RULE_NAME = "Name";
        public static final String KEY_RULE_URL_MATCH = "URL";

        private static final String URL_MATCH_NAME = "reqUrl";
        private static final String URL_MATCH_DEFAULT_PAT = "*"; 

        /**
         * Default rule.
         */
        public Rule() {
        }

        /**
         * Creates a rule.
         * @param beforeAction the service name
         * @param conditions the match conditions
         */
        public Rule(NSName beforeAction, NSName afterAction,
                    Match[] conditions, String name) {
            this.beforeAction = beforeAction;
            this.afterAction = afterAction;
            this.conditions = conditions;
            this.name = name;
        }

        /**
         * Gets the before action name.
         * @return beforeAction the service name
         */
        public NSName getBeforeAction() {
            return beforeAction;
        }

        /**
         * Gets the after action name.
         * @return afterAction the service name
         */
        public NSName getAfterAction() {
            return afterAction;
        }

        /**
         * Check if before action is specified.
         * @return true if has before action.
         */
        public boolean hasBeforeAction() {
            return beforeAction != null;
        }

        /**
         * Check if after action is specified.
         * @return true if has after action.
         */
        public boolean hasAfterAction() {
            return afterAction != null;
        }

        /**
         * Gets the rule name.
         * @return name the name of the rule.
         */
        public String getName() {
            return name;
        }

        /**
         * Does this rule match the input values?
         * @param in the input request or reply context
         * @return true if matched.
         */
        public boolean match(Values in, boolean trace) {
            // All conditions must match, and the first failure stops the check. An empty array
            // matches every input; with the default constructor conditions stays null until
            // setValues, and this throws.
            for (int i=0; i<conditions.length; ++i)
                if(!conditions[i].match(in, trace))
                    return false;
            return true;
        }

        /**
         * Generate a values object.
         * @return values the exact rule.
         */
        public Values getValues() {
            Values out = new Values();
            // A missing action is written as an empty string, not left out.
            out.put(KEY_RULE_BEFORE_ACTION, beforeAction == null ? "" :
                                                beforeAction.getValue());
            out.put(KEY_RULE_AFTER_ACTION, afterAction == null ? "" :
                                               afterAction.getValue());
            out.put(KEY_RULE_NAME, name);

            // Process the conditions to see if we need to extract the "URL"
            // match. Put the remaining conditions into our conditions array.

            int urlIdx = -1;
            int condCnt = conditions.length;

            // Only the first reqUrl condition is lifted out under URL; later ones stay in
            // Conditions.
            for(int i=0; i<condCnt; ++i) {
                if(conditions[i].getAttrName().equals(URL_MATCH_NAME)) {
                    urlIdx =  i;
                    out.put(KEY_RULE_URL_MATCH, conditions[i].getPattern());
                    break;
                }
            }

            Values[] condVals = null;
                        
            // With no reqUrl condition, URL is still written, as "*". Since setValues turns any
            // URL entry back into a reqUrl condition, a reloaded rule then carries a reqUrl
            // condition it did not have before.
            if(urlIdx < 0) {
            	condVals = new Values[condCnt];
                out.put(KEY_RULE_URL_MATCH, URL_MATCH_DEFAULT_PAT);
            }
            else
            	condVals = new Values[condCnt - 1];
            
            // The array is stored before it is filled; the loop below writes into that same array.
            out.put(KEY_RULE_CONDITIONS, condVals);

            // j only advances for kept conditions, so condVals holds the rest in their original
            // order.
            for(int i=0, j=0; i<condCnt; ++i)
                if(i != urlIdx)
                    condVals[j++] = conditions[i].getValues();

            return out;
        }

        /**
         * Convert values to a rule.
         * @param values the rule vavlues to be set back
         */
        public void setValues(Values values) {
            beforeAction = NSName.create(values.getString(KEY_RULE_BEFORE_ACTION));
            afterAction = NSName.create(values.getString(KEY_RULE_AFTER_ACTION));
            name = values.getString(KEY_RULE_NAME);
            Values[] condVals = values.getValuesArray(KEY_RULE_CONDITIONS);
            // The Conditions entry must be present; its length sizes the array.
            int condCnt = condVals.length;

            // Process the "URL" match pattern to set up the conditions.
            String urlMatch = values.getString(KEY_RULE_URL_MATCH);
            int offset = 0;
            // The URL pattern becomes condition 0, ahead of the stored ones, so after a round trip
            // the reqUrl condition moves to the front. Without a URL entry no reqUrl condition is
            // added.
            if (urlMatch != null) {
                conditions = new Match[condCnt+1];
                conditions[0] = new Match(URL_MATCH_NAME, urlMatch);
                offset = 1;
            }
            else
                conditions = new Match[condCnt];
            
            for(int i=0; i<condCnt; ++i) {
                conditions[i+offset] = new Match();
                conditions[i+offset].setValues(condVals[i]);
            }
        }
    }

    /**
     * Match defined the attribute name, its match pattern,
     * and how to use that pattern to do match on input attribute value.
     */
    public static class Match implements ValuesCodable {
        /**
         * Matcher state is rebuilt by setMatcher from pattern and is not part of the stored
         * values.
         */
        private transient boolean isRegex;
        private transient StringMatcher sMatcher;
        private transient PatternCompiler rCompiler;
        private transient PatternMatcher rMatcher;
        private transient Pattern rPattern;
        private transient PatternMatcherInput rInput;

        private String attrName;
        private String pattern;

        public static final String KEY_MATCH_NAME = "Name";
        public static final String KEY_MATCH_PATTERN = "Pattern";

        /**
         * Construct a default match condition.
         */
        public Match() {
        }

        /**
         * Construct a match condition based on an attribute name and
         * a match pattern. If the pattern starts with the 'regular
         * expression' character '/', we use regular expression
         * to match, otherwise we'll use wildcard matching.
         * @param attrName the atribute name
         * @param pattern the match pattern
         */
        public Match(String attrName, String pattern) {
            this.attrName = attrName;
            this.pattern = pattern;
            setMatcher();
        }

        /**
         * Set up the matcher.
         */
        private void setMatcher() {
            // A leading '/' means a regex, and the last character is dropped as the closing
            // delimiter, so "/ab+/" compiles "ab+". A lone "/" makes substring throw, which lands
            // in the catch like a bad regex.
            if (pattern != null && pattern.length() > 0 &&
                pattern.charAt(0) == '/') try {
                /* regular expression: always case-sensitive */
                isRegex = true;
                rCompiler = new Perl5Compiler();
                rPattern = rCompiler.compile(
                    pattern.substring(1, pattern.length()-1));
                rMatcher = new Perl5Matcher();
            } catch (Exception e) {
                // On any failure the pattern falls back to wildcard matching of the whole string,
                // slashes included.
                JournalLogger.logDebug(20, JournalLogger.FAC_CORSVC, e);
                isRegex = false;
            }

            if (! isRegex)
                sMatcher = new StringMatcher(pattern);
        }

        /**
         * Gets the input attribute name.
         * @return attrName the name of the attribute.
         */
        public String getAttrName() {
            return attrName;
        }

        /**
         * Gets the match pattern.
         * @return pattern the pattern string.
         */
        public String getPattern() {
            return pattern;
        }

        /**
         * Does this condition match the attribute value?
         * @param in the input request or reply context
         */
        public boolean match(Values in, boolean trace) {
            boolean res = false;
            String s = in.getString(attrName);

            // An absent attribute never matches, whatever the pattern; it is only logged when
            // tracing.
            if(s == null) {
                if(trace)
                    JournalLogger.logCritical(4, JournalLogger.FAC_WEBTAP, attrName);
                return false;
            }

            if(isRegex) try {
                // A fresh input per call. contains succeeds when the regex is found anywhere in
                // the value, not only on the whole value.
                PatternMatcherInput rInput =
                    new PatternMatcherInput(s);
                res = rMatcher.contains(rInput, rPattern);
            } catch (Exception e) {
                JournalLogger.logDebug(21, JournalLogger.FAC_CORSVC, e);
                // A matcher error counts as no match rather than being thrown on.
                return false;
            } else
                res = sMatcher.match(s);

            if(trace) {
                String attr[] = {attrName, s, pattern};
                if(res)
                    JournalLogger.logInfo(5, JournalLogger.FAC_WEBTAP, attr);
                else
                    JournalLogger.logInfo(6, JournalLogger.FAC_WEBTAP, attr);
            }

            return res;
        }

        /**
         * Generate a values object
         * @return values the exact condition rule.
         */
        public Values getValues() {
            Values out = new Values();
            out.put(KEY_MATCH_NAME, attrName);
            out.put(KEY_MATCH_PATTERN, pattern);
            return out;
        }

        /**
         * Set up an instance based on an values object.
         * @param values the exact rule values.
         */
        public void setValues(Values values) {
            attrName = values.getString(KEY_MATCH_NAME);
            pattern = values.getString(KEY_MATCH_PATTERN);
            // Rebuilds the matcher so the transient fields follow the new pattern.
            setMatcher();
        }
    }
}
