package com.wm.util.template;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

/** <p>ScopeParser is a specialized parser for the arguments of the %scope%
 *  tag. This parser assumes that the tag has been extracted from the
 *  page already, thus this parser focuses only on the content of the tag.</p>
 *
 *  <p>These are the grammars supported by this parser:</p>
 *
 *  <pre>
 *     scope_tail: 'param' param_tail | 'rparam' rparam_tail
 *     param_tail: '(' identifier pvalue ')'
 *     pvalue: '=' string_literal | '[]' '=' string_list
 *     string_list: string_literal (string_tail)*
 *     string_tail: ',' string_literal
 *     string_literal: (ANY-CHAR)*
 *     rparam_tail: '(' identifier rvalue ')'
 *     rvalue: '=' record | '[]' '=' rec_list
 *     record: '{' identifier pvalue (record_tail)* '}'
 *     record_tail: ';' [identifier pvalue]
 *     rec_list: record (rec_list_tail)*
 *     rec_list_tail: '|' record
 *  </pre>
 *
 *  <p>Additionally, ScopeParser utilizes the following tokens when parsing
 *  scope attributes.</p>
 *  <pre>
 *     param, rparam, '=', '[]', '',','|','{','}'
 *  </pre>
 *
 */
class ScopeParser
{
    /* instance variables */
    private ArrayList stack;
    StringTokenizer st;
    String name;
    Object value;
    String nextToken;
    
    
    /**
     * Every delimiter is returned as its own token, so quotes, brackets and separators can be told
     * apart from words.
     */
    static final String ALL_DELIMS = " \t()[=',|;{}";
    
    {
        
        // The stack carries identifiers and values between grammar rules; parse() expects the
        // value on top and the name just below it.
        stack = new ArrayList();
        name = null;
    }
    
    
    /**
     * push.
     *
     * @param o the object to push
     */
    private void push(Object o)
    {
        stack.add(o);
    }
    
    
    /**
     * peek.
     *
     * @return the top of the stack, or null if empty
     */
    private Object peek()
    {
        if (stack.isEmpty() == false)
            return stack.get(stack.size() - 1);
        else
            return null;
    }
    
    
    /**
     * pop.
     *
     * @return the removed top of the stack, or null if empty
     */
    private Object pop()
    {
        Object ret = null;
        
        if (stack.isEmpty() == false)
        {
            ret = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);
        }
        return ret;
    }
    
    
    /**
     * getName.
     *
     * @return the parsed parameter name
     */
    public String getName()
    {
        return name;
    }
    
    
    /**
     * getValue.
     *
     * @return the parsed parameter value
     */
    public Object getValue()
    {
        return value;
    }
    
    
    /**
     * Parses the first argument and prints the result.
     *
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        ScopeParser sp = new ScopeParser(args[0]);
        sp.parse();
        System.out.println(sp.toString());
    }
    
    
    /**
     * toString.
     *
     * @return a description of the parser state
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("ScopeParser { name='").append(name).append("', value");
        if (value instanceof Object[])
        {
            Object[] foo = (Object[]) value;
            sb.append("[]={");
            for (int i = 0; i < foo.length; i++)
                sb.append(foo[i]).append(";");
            sb.append("}");
        }
        else
            sb.append("=").append(value);
        sb.append(", stack=").append(stack).append(" }");
        
        return sb.toString();
    }
    
    
    /**
     * parse.
     */
    public void parse()
    {
        scope_tail();
        // An unrecognised type leaves the stack empty, so value and name both stay null.
        value = pop();
        
        if (value == null)
            return;
        name = (String) pop();
    }
    
    
    /**
     * constructor.
     *
     * @param arg the tag argument to parse
     */
    public ScopeParser(String arg)
    {
        st = new StringTokenizer(arg, ALL_DELIMS, true);
    }
    
    
    /**
     * peekToken.
     *
     * @return the next token without consuming it
     */
    private String peekToken()
    {
        // One token of lookahead: the peeked token is cached and handed out by the next
        // nextToken() call.
        if (nextToken != null)
            return nextToken;
        else
        {
            nextToken = this.nextToken();
            return nextToken;
        }
    }
    
    
    /**
     * nextToken.
     *
     * @return the next token, or null if there is none
     */
    private String nextToken()
    {
        if (nextToken != null)
        {
            String ret = nextToken;
            nextToken = null;
            return ret;
        }
        
        while (st.hasMoreTokens())
        {
            // The delimiter set is passed again because quoted-string reading switches it to
            // backslash and quote.
            String s = st.nextToken(ALL_DELIMS);
            switch (s.charAt(0))
            {
                case ' ':
                case '\t':
                    break;
                    
                case '\'':
                    StringBuffer sb = new StringBuffer();
                    
                    // Inside quotes a backslash copies the following token literally, so \' yields
                    // a quote character.
                    while (st.hasMoreTokens())
                    {
                        String q = st.nextToken("\\'");
                        switch (q.charAt(0))
                        {
                            case '\\':
                                sb.append(st.nextToken());
                                break;
                            case '\'':
                                return sb.toString();
                            default:
                                sb.append(q);
                                break;
                        }
                    }
                    // An unterminated quote returns just the opening quote token and drops the
                    // collected text.
                    return s;
                    
                case '[':
                    // '[' is assumed to be followed by ']', which is consumed unchecked.
                    st.nextToken();
                    return "[]";
                    
                default:
                    return s;
            }
        }
        return null;
    }
    
    
    /**
     * scope_tail.
     */
    private void scope_tail()
    {
        String s = this.nextToken();    // param type
        if ("param".equals(s))
            param_tail();
        else if ("rparam".equals(s))
            rparam_tail();
    }
    
    
    /**
     * param_tail.
     */
    private void param_tail()
    {
        this.nextToken();  // skip (
        identifier();
        pvalue();
        this.nextToken();  // skip )
    }
    
    
    /**
     * identifier.
     */
    private void identifier()
    {
        String id = this.nextToken();
        push(id);
    }
    
    
    /**
     * pvalue.
     */
    private void pvalue()
    {
        String s = this.nextToken();
        if ("[]".equals(s))
        {
            this.nextToken();  // skip =
            string_list();
        }
        else if ("=".equals(s))
            string_literal();
    }
    
    
    /**
     * string_list.
     */
    private void string_list()
    {
        // A fresh String is used because the loop below compares by identity, so no real literal
        // can end it early.
        String string_list_marker = new String();   // compares by reference
        
        push(string_list_marker);
        string_literal();
        while (",".equals(peekToken()))
            string_tail();
        
        ArrayList list = new ArrayList();
        // Popping returns elements in reverse order, hence the reverse below, e.g. pushes a,b,c
        // give [a,b,c].
        for (String s = (String) pop(); s != string_list_marker; s = (String) pop())
            list.add(s);
        Collections.reverse(list);
        
        String[] ar = new String[list.size()];
        ar = (String[]) list.toArray(ar);
        
        push(ar);
    }
    
    
    /**
     * string_literal.
     */
    private void string_literal()
    {
        String lit = this.nextToken();
        push(lit);
    }
    
    
    /**
     * string_tail.
     */
    private void string_tail()
    {
        this.nextToken();   // skip comma
        string_literal();
    }
    
    
    /**
     * rparam_tail.
     */
    private void rparam_tail()
    {
        this.nextToken();
        identifier();
        rvalue();
        this.nextToken();
    }
    
    
    /**
     * rvalue.
     */
    private void rvalue()
    {
        String s = this.nextToken();
        if ("[]".equals(s))
        {
            this.nextToken();  // skip =
            rec_list();
        }
        else if ("=".equals(s))
            record();
    }
    
    
    /**
     * rec_list.
     */
    private void rec_list()
    {
        // A fresh, empty IData serves as an identity marker for the end of the record list.
        IData record_list_marker = IDataFactory.create();
        
        push(record_list_marker);
        record();
        while ("|".equals(peekToken()))
            rec_list_tail();
        
        ArrayList list = new ArrayList();
        for (IData m = (IData) pop(); m != record_list_marker; m = (IData) pop())
            list.add(m);
        Collections.reverse(list);
        
        IData[] ar = new IData[list.size()];
        ar = (IData[]) list.toArray(ar);
        
        push(ar);
    }
    
    
    /**
     * rec_list_tail.
     */
    private void rec_list_tail()
    {
        this.nextToken();
        record();
    }
    
    
    /**
     * record.
     */
    private void record()
    {
        this.nextToken();     // skip  {
        IData record = IDataFactory.create();
        IDataCursor rc = record.getCursor();
        // The marker lets record_tail signal an empty entry after ';', and is removed here when no
        // later pop consumed it.
        Object record_marker = new Object();
        push(record_marker);
        identifier();
        pvalue();
        Object val = pop();
        String name = (String) pop();
        rc.insertAfter(name, val);
        
        while (";".equals(peekToken()))
        {
            record_tail();
            val = pop();
            // When record_tail found '}' right after ';' nothing was pushed, so the marker is
            // popped and the next entry is skipped.
            if (val != record_marker)
            {
                name = (String) pop();
                rc.insertAfter(name, val);
            }
        }
        
        rc.destroy();
        if (peek() == record_marker)
            pop();
        push(record);
        this.nextToken();
    }
    
    
    /**
     * record_tail.
     */
    private void record_tail()
    {
        this.nextToken();
        // A trailing ';' right before '}' is allowed and adds no entry.
        if ("}".equals(this.peekToken()))    // nothing after ';'
            return;
        identifier();
        pvalue();
    }
}
