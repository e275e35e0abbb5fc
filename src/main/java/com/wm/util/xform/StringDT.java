/*
 * Provides static string transforms: case conversion, substring, padding, search, concatenation,
 * tokenizing and joining, MessageFormat and DecimalFormat formatting, HTML entity encoding and
 * decoding, URL encoding through EncodeURL, and lookups in a string table or a Hashtable. Most
 * methods return null for a null input string, and numeric arguments arrive as decimal strings
 * read with Integer.parseInt. HTMLDecode hands each candidate entity to translateEntity, which
 * reads EntityHash. Nothing in the class writes to EntityHash after the static initializer, and
 * regex paths build a new ORO Perl5 compiler and matcher on every call.
 */
package com.wm.util.xform;

import com.wm.net.EncodeURL;
import com.wm.util.Values;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
String数据变形工具类,提供String常用变形函数
*/
public class StringDT
{
    /**
     * Maps the five named entities, each written with its leading '&' and trailing ';', to their
     * characters. translateEntity looks keys up by exact text, so "&LT;" is not found here.
     */
    private static HashMap EntityHash = new HashMap(5);

    static {
        EntityHash.put("&gt;",">");
        EntityHash.put("&lt;","<");
        EntityHash.put("&amp;","&");
        EntityHash.put("&quot;","\"");
        EntityHash.put("&apos;","'");
    }
    /**
        将字符串中的小写字母转为大写
        @param inString 需要转大写的字符串。
        用Locale(language,country,variant)定义的编译指示将确定在执行“toUpper”服务时的区域设置，字符串中的任何大写字符的表示都按该区域设置确定。
        @param language 要使用的区域设置的语言字符串。如果此参数或“country”参数省略，则使用系统缺省的转换规则。
        @param country  要使用的区域设置的国家/地区字符串。如果此参数或“language”参数省略，则使用系统缺省的转换规则。
        @param variant 要使用的区域设置的变种字符串。此参数是可选的。如果此参数省略，则使用由“language”和“country”参数定义的区域设置。
        @return 包含inString中的大写字母的转换结果
    */
    public static String toUpper( String inString, String language, String country, String variant )
    {
        if (inString == null) return null;
        // If either language or country is null, the default-locale conversion is used and variant
        // is ignored, even when it is given.
        if (language == null || country == null)
            return inString.toUpperCase();
        Locale mylocale;
        if (variant == null)
            mylocale = new Locale(language, country);
        else mylocale = new Locale(language, country, variant);
        return inString.toUpperCase(mylocale);
    }
    /**
        将字符串中的大写字母转为小写
        @param inString 需要转小写的字符串。
        用Locale(language,country,variant)定义的编译指示将确定在执行“toLower”服务时的区域设置，字符串中的任何小写字符的表示都按该区域设置确定。
        @param language 要使用的区域设置的语言字符串。如果此参数或“country”参数省略，则使用系统缺省的转换规则。
        @param country  要使用的区域设置的国家/地区字符串。如果此参数或“language”参数省略，则使用系统缺省的转换规则。
        @param variant 要使用的区域设置的变种字符串。此参数是可选的。如果此参数省略，则使用由“language”和“country”参数定义的区域设置。
        @return 包含inString中的小写字母的转换结果
    */
    public static String toLower( String inString, String language, String country, String variant )
    {
        if (inString == null) return null;
        // Same locale rule as toUpper: language and country must both be present before a Locale
        // is built.
        if (language == null || country == null)
            return inString.toLowerCase();
        Locale mylocale;
        if (variant == null)
            mylocale = new Locale(language, country);
        else mylocale = new Locale(language, country, variant);
        return inString.toLowerCase(mylocale);
    }
    /**
        获得字符串的一个子字符串。
        @param inString 输入字符串
        @param beginIndex 子字符串的开始索引(缺省为0)
        @param endIndex 需要获取的子串的结束索引+1(缺省为inString.length)
        @return 子字符串
    */
    public static String substring( String inString, String beginIndex, String endIndex )
    {
        if (inString == null) return null;
        int beginI = 0;
        // A null or empty begin index means 0. Non-numeric text throws NumberFormatException.
        if (beginIndex == null || beginIndex.length() == 0) beginIndex = "0";
        beginI = Integer.parseInt(beginIndex);
        if (endIndex != null && endIndex.length() != 0) {
            int endI = Integer.parseInt(endIndex);
            // An end index past the string is clamped to the end: "abc", "1", "10" gives "bc". A
            // negative begin, or a begin greater than the end, still throws
            // StringIndexOutOfBoundsException.
            if (endI > inString.length()) return inString.substring(beginI);
            return inString.substring(beginI, endI);
        }
        else return inString.substring(beginI);
    }
    /**
        获得字符串的长度
        @param inString 输入字符串
        @return 字符串长度
    */
    public static String length( String inString )
    {
        if (inString == null) return null;
        // The length is returned as a decimal string, so "" gives "0".
        return Integer.toString(inString.length());
    }
    /**
        替换字符串中的某子字符串
        @param inString 目标字符串
        @param searchString 用于比较的字符串
        @param replaceString 替换字符串
        @param useRegex 是否使用正则表达式
        @return 替换结果
        @exception MalformedPatternException 正则表达式不正确
    */
    public static String replace( String inString, String searchString, String replaceString, boolean useRegex ) throws MalformedPatternException
    {
        if (inString == null) return null;
        // An empty search string returns the input unchanged. In the literal branch, indexOf("")
        // would match at every index, and the loop would never move forward.
        if ((searchString == null) || (searchString.length() == 0)) return inString;
        // A null replacement deletes every match.
        if (replaceString == null) replaceString = "";
        if (useRegex)
        {
            // use Jakarta Regex
            PatternCompiler compiler = new Perl5Compiler ();
            PatternMatcher matcher = new Perl5Matcher ();
            Pattern pattern = compiler.compile (searchString);
            // Perl5Substitution treats $1, $2 and so on in replaceString as group references, so a
            // literal '$' there is not copied as plain text.
            Perl5Substitution sst = new Perl5Substitution (replaceString);
            // The limit -1 asks Util.substitute to replace all matches, not only the first.
            return Util.substitute (matcher, pattern, sst, inString, -1);
        }
        else
        {
            int oldlength = searchString.length();
            StringBuffer sb = new StringBuffer ();
            int lastFound = 0;
            int index;
            // Each pass copies the text between the previous match end and the next occurrence,
            // then writes the replacement. Scanning resumes after the whole match, so matches
            // never overlap. For example, "aaa" with "aa" replaced by "b" matches at 0, resumes at
            // 2, finds nothing more and gives "ba".
            for (index = 0; (lastFound = inString.indexOf(searchString, index)) >= 0; index = lastFound + oldlength)
            {
                sb.append(inString.substring(index, lastFound));
                sb.append(replaceString);
            }
            // Appends the tail after the last match, or the whole input when nothing matched.
            sb.append(inString.substring(index));
            return sb.toString();
        }
    }
    /**
        在字符串的左边填充某字符(串)
        @param inString 源字符串
        @param padString 填充字符串
        @param length 目标长度
        @return 填充结果
    */
    public static String padLeft( String inString, String padString, String length )
    {
        if (inString == null) return null;
        if (padString == null || padString.length() == 0) padString = " ";
        int slength = inString.length();
        int padlength = padString.length();
        // length must be a decimal string. A null or non-numeric value throws
        // NumberFormatException.
        int targetlength = Integer.parseInt(length);
        int filllength = targetlength - slength;
        // Writes as many whole copies of padString as fit, then a leading slice of padString for
        // the remainder. Example: "7", pad "ab", length "4" gives fill 3, one "ab", then "a", so
        // the result is "aba7".
        if (filllength > 0)
        {
            StringBuffer sb = new StringBuffer (targetlength);
            for (int i = 0; i < filllength/padlength; i++)
            sb.append(padString);
            sb.append(padString.substring(0, filllength % padlength));
            sb.append(inString);
            return sb.toString();
        }
        else if (filllength == 0) return inString;
        else
        return inString.substring(slength-targetlength);
    }
    /**
        在字符串的右边填充某字符(串)
        @param inString 源字符串
        @param padString 填充字符串
        @param length 目标长度
        @return 填充结果
    */
    public static String padRight( String inString, String padString, String length )
    {
        if ( inString == null) return null;
        if (padString == null || padString.length() == 0) padString = " ";
        int slength = inString.length();
        int padlength = padString.length();
        // A null or non-numeric length throws NumberFormatException, as in padLeft.
        int targetlength = Integer.parseInt(length);
        int filllength = targetlength - slength;
        if (filllength > 0)
        {
            StringBuffer sb = new StringBuffer (targetlength);
            sb.append(inString);
            // The remainder comes from the end of padString and goes before the whole copies.
            // Example: "7", pad "ab", length "4" gives fill 3 and remainder "b", then "ab", so the
            // result is "7bab". When the remainder is 0, substring(padlength) adds "".
            sb.append(padString.substring(padlength-filllength % padlength));
            for (int i = 0; i < filllength/padlength; i++)
            sb.append(padString);
            return sb.toString();
        }
        else if (filllength == 0) return inString;
        else
        return inString.substring(0, targetlength);
    }
    /**
        在字符串中查找某字符(串)
        @param inString 源字符串
        @param subString 目标字符串
        @param fromIndex 查找的起始下标(缺省为0)
        @return 查找结果（字符索引的字符串形式）
    */
    public static String indexOf( String inString, String subString, String fromIndex )
    {
        // A null or empty input or search string gives null rather than "-1". Otherwise the result
        // is the decimal index, or "-1" when there is no match.
        if (inString == null || inString.length() == 0) return null;
        if (subString == null || subString.length() == 0) return null;
        int fromI = 0;
        // A null or empty fromIndex starts the search at 0. Non-numeric text throws
        // NumberFormatException.
        if (fromIndex != null && fromIndex.length() != 0) fromI = Integer.parseInt(fromIndex);
        return Integer.toString(inString.indexOf(subString, fromI));
    }
    /**
        * 将两个字符串连接
        @param inString1 字符串1
        @param inString2 字符串2
        @return 字符串1＋字符串2
    */
    public static String concat( String inString1, String inString2 )
    {
        // A null operand is treated as absent. Only two nulls give null.
        if (inString1 == null && inString2 == null) return null;
        if (inString2 == null) return inString1;
        if (inString1 == null) return inString2;
        return inString1 + inString2;
    }
    /**
        * 去掉字符串两边的空白字符（包括空格，\t\n\r\f）
        @param inString 输入字符串
        @return 去除了空白字符的字符串
    */
    public static String trim( String inString )
    {
        if (inString == null) return null;
        return inString.trim();
    }
    /**
        将字符串转换为一字符串数组(被delim所指定的字符分割）
        @param inString 输入字符串
        @param delim 分割字符集，如果为空，则空白字符(空格\t\n\r\f)为缺省分割符
        @return 输出字符串数组，每个元素为一个子字符串
    */
    public static String [] tokenize( String inString, String delim )
    {
        StringTokenizer st;
        if (delim == null || delim.length() == 0)
            st = new StringTokenizer(inString);
        else st = new StringTokenizer(inString, delim);
        // The array is sized from countTokens before any token is taken, so it fits exactly. Runs
        // of delimiters produce no empty tokens: "a,,b" with "," gives ["a","b"].
        String[] result = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens())
        {
            result[i] = st.nextToken();
            i++;
        }
        return result;
    }
    /**
        将一字符串数组连接成一个字符串(被separator所指定的字符(串)分割）
        @param stringList 输入字符串数组
        @param separator 分隔字符串，连接符，可以为空
        @return 连接结果
    */
    public static String makeString( String[] stringList, String separator )
    {
        if (stringList == null) return null;
        if (separator == null) separator = "";
        StringBuffer sb = new StringBuffer ();
        // started puts separators only between non-null elements, and null entries are skipped
        // entirely: ["a",null,"b"] with "-" gives "a-b". An empty or all-null array gives "".
        boolean started = false;
        for (int i = 0; i < stringList.length; i++)
        {
            if (stringList[i] != null)
            {
                if (started)
                {
                    sb.append(separator);
                    sb.append(stringList[i]);
                }
                else
                {
                    sb.append(stringList[i]);
                    started = true;
                }
            }
        }
        return sb.toString();
    }
    /**
        用模板格式化字符串数组
        @param stringList 字符串数组
        @param pattern 格式模板
        @return 格式化结果
    */
    public static String messageFormat( String[] stringList, String pattern )
    {
        // A null or empty pattern is returned as it is, without formatting.
        if (pattern == null || pattern.length() == 0) return pattern;
        // The cast makes the array the argument list, so elements fill {0}, {1} and so on. Without
        // it, the array could be taken as one argument.
        return MessageFormat.format(pattern, (Object[]) stringList);
    }
    /**
        按模板格式化数字
        @param num 数字
        @param pattern 格式模板
        @return 格式化结果
    */
    public static String numericFormat( String num, String pattern )
    {
        DecimalFormat df = new DecimalFormat(pattern);
        // num is read as a double before formatting: "1234.5" with "#,##0.00" gives "1,234.50".
        // Non-numeric text throws NumberFormatException.
        return df.format(Double.valueOf(num).doubleValue());
    }
    /**
        附加的XML,HTML转义
        将字符串中的 '"', '<', '>', '&', '''转为实体字符(&quot;, &lt;, &gt;, &amp;, &#39;)表示
        @param inString 输入字符串
        @return 输出字符串
    */
    public static String HTMLEncode( String inString )
    {
        if (inString == null)
                return null;
        StringBuffer sb = new StringBuffer();
        int iLength = inString.length();
        // '&' is escaped too, so existing entities are encoded again: "&lt;" becomes "&amp;lt;".
        // The apostrophe is written in the numeric form &#39;, which HTMLDecode reads back through
        // translateEntity.
        for (int i = 0; i < iLength; i++)
        {
            char c = inString.charAt(i);
            if (c == '>')
                sb.append("&gt;");
            else if (c == '<')
                     sb.append("&lt;");
                 else if (c == '&')
                          sb.append("&amp;");
                     else if (c == '"')
                              sb.append("&quot;");
                          else if (c == '\'')
                                   sb.append("&#39;");
                               else
                                   sb.append(c);
        }
        return sb.toString();
    }
    /**
        translates 'known' entities ('&lt;' for example) to chars, or a character if a hexadecimal or decimal number was specified
    */
    private static String translateEntity(String inString)
    {
        // Named entities are tried first. Any other text goes through the numeric rules below or
        // comes back unchanged.
        String entity = (String) EntityHash.get(inString);
        if (entity != null) return entity;
        int len = inString.length();
        // Character Entities ('&#39;') or Character Entities ('&#x27;')
        if (len > 3 && inString.charAt(1) == '#')
        {
            try { // radix is 10 or 16
                    int asciival;
                    if (inString.charAt(2) == 'x')
                    {
                        // "&#x;" has no digits and is returned as it is.
                        if (len <= 4) return inString;
                        // Digits lie between "&#x" and ';': "&#x27;" parses "27" in base 16, which
                        // is 39, giving "'".
                        asciival = Integer.parseInt(inString.substring(3, len-1), 16);
                    }
                    else
                    {
                        // "&#39;" parses "39" in base 10. The char cast keeps only the low 16 bits
                        // of larger values.
                        asciival = Integer.parseInt(inString.substring(2, len-1));
                    }
                    return new Character((char)asciival).toString();
            } catch (NumberFormatException e) {} // just return the original "entity" if we couldn't pull out a value
            return inString;
        }
        return inString;
    }
    /**
        附加的XML,HTML转义
        将字符串中的实体字符(&quot, &lt, &gt;, &amp;, &apos;,&#39;,&#xA;)转为常规表示
        @param inString 输入字符串
        @return 输出字符串
    */
    public static String HTMLDecode( String inString )
    {
        if (inString == null)
                return null;
        // Spans longer than longestEntity+2 characters between '&' and ';' are not treated as
        // entities; e.g. "&#123;" is 6 characters with nextend-nextbegin = 5.
        int longestEntity=5; // &#123;
        StringBuffer sb = new StringBuffer();
        int index=0, nextbegin, nextend;
        // Scans from index for the next '&'. Text before it is copied, and the candidate span runs
        // to the next ';'.
        while ((nextbegin=inString.indexOf('&',index))>=0)
        {
            // With no ';' after the '&', scanning stops and the rest is copied literally below.
            if ((nextend=inString.indexOf(';',nextbegin))<=0) break;
            else if (nextend-nextbegin > longestEntity+2)
            { // this is too long for our entity search
                // The text is copied through the '&' only, and scanning resumes just after it, so
                // a later '&' inside the long span is still decoded. Example: "a&bcdefghij;&lt;"
                // copies "a&", then finds "&lt;" and gives "a&bcdefghij;<".
                sb.append(inString.substring(index, nextbegin+1));
                index = nextbegin+1;
            }
            else
            {
            	sb.append(inString.substring(index, nextbegin));
            	// Unknown entities within range, such as "&foo;", come back unchanged from
            	// translateEntity, so the text is kept.
            	sb.append(translateEntity(inString.substring(nextbegin,nextend+1)));
            	index = nextend+1;
            }
        }
        sb.append(inString.substring(index));
        return sb.toString();
    }
    /**
        URL Encoding
    */
    public static String URLEncode( String inString )
    {
        // Null is returned before EncodeURL is called.
        if (inString == null) return null;
        return EncodeURL.encode(inString);
    }
    /**
        URL Decoding
    */
    public static String URLDecode( String inString )
    {
        // Null is returned before EncodeURL is called.
        if (inString == null) return null;
        return EncodeURL.decode(inString);
    }
    /**
     * 用管道表查找
     *
     * @param lookupTable 管道表
     * @param keyColumnIndex key所在列
     * @param valueColumnIndex returnValue所在列
     * @param key 关键字
     * @param ignoreCase 是否忽略大小写
     * @param useRegex 是否使用正则表达式匹配
     *
     * @return 返回结果字符串值
     * @exception MalformedPatternException 正则表达式不正确
     */
    public static String lookupTable( String[][] lookupTable, String keyColumnIndex, String valueColumnIndex, String key, boolean ignoreCase, boolean useRegex ) throws MalformedPatternException
    {
        if (lookupTable == null || key == null) return null;
        int keyCol, valueCol;
        try
        {
            // A null or non-numeric key column falls back to column 0. The value column falls back
            // to column 1 below.
            keyCol = Integer.parseInt(keyColumnIndex);
        } catch (Exception e) { keyCol = 0; }
        try
        {
            valueCol = Integer.parseInt(valueColumnIndex);
        } catch (Exception e) { valueCol = 1; }
        // In regex mode, each row's key cell is the pattern and the caller's key is the subject.
        // contains matches anywhere in the key, so the row "^ab" matches "abc". The first matching
        // row wins, and patterns are compiled again on every call.
        if (useRegex)
        {
            PatternCompiler compiler = new Perl5Compiler ();
            PatternMatcher matcher = new Perl5Matcher ();
            if (ignoreCase)
            {
                for (int i = 0; i < lookupTable.length; i++)
                {
                    // Rows with no key cell are skipped before compiling.
                    if (lookupTable[i][keyCol] == null) continue;
                    Pattern pattern;
                    pattern = compiler.compile(lookupTable[i][keyCol], Perl5Compiler.CASE_INSENSITIVE_MASK);
                    if (matcher.contains(key, pattern))
                        return lookupTable[i][valueCol];
                }
            }
            else
            {
                for (int i = 0; i < lookupTable.length; i++)
                {
                    if (lookupTable[i][keyCol] == null) continue;
                    Pattern pattern;
                    pattern = compiler.compile(lookupTable[i][keyCol]);
                    if (matcher.contains(key, pattern))
                        return lookupTable[i][valueCol];
                }
            }
        }
        else
        {
            // Literal mode returns the value of the first row whose key cell equals key. A null
            // cell never equals key, since key is non-null.
            if (ignoreCase)
            {
                for (int i = 0; i < lookupTable.length; i++)
                if (key.equalsIgnoreCase(lookupTable[i][keyCol]))
                    return lookupTable[i][valueCol];
            }
            else
            {
                for (int i = 0; i < lookupTable.length; i++)
                if (key.equals(lookupTable[i][keyCol]))
                    return lookupTable[i][valueCol];
            }
        }
        // No match gives null, the same result as a matching row whose value cell is null.
        return null;
    }
    /**
     * 用数据字典查找
     *
     * @param hashtable 数据字典，<String, object>
     * @param key 关键字
     *
     * @return 返回结果字符串值
     */
    public static String lookupDictionary( Hashtable hashtable, String key )
    {
        if (hashtable == null || key == null) return null;
        Object o = hashtable.get(key);
        // A missing key gives null. A value that is not a String throws ClassCastException.
        return (String)o;
    }
    /**
        对一个Values中所有的字符串进行HTML安全编码
    */
    public static Values HTMLEncodeValues( Values output )
    {
        // Encodes the given Values in place and returns the same object. String arrays and Values
        // arrays are changed element by element, then put back under the same key.
        Enumeration e =  output.keys();
        while (e.hasMoreElements())
        {
        	String key = (String)e.nextElement();
        	Object obj = output.get(key);
        	// Plain strings are replaced by their encoded form. Values of other types are left as
        	// they are.
        	if (obj instanceof String) 
        	output.put(key, HTMLEncode((String)obj));
    
        	if (obj instanceof String[])
        	{
        		String[] slist=(String[])obj;
        		for (int i=0; i<slist.length; i++)
        			slist[i]=HTMLEncode(slist[i]);
        		output.put(key, slist);
        	}
    
        	if (obj instanceof String[][])
        	{
        		String[][] stable=(String[][])obj;
        		for (int i=0; i<stable.length; i++)
        		{
        			for (int j=0; j<stable[i].length; j++)
        				stable[i][j]=HTMLEncode(stable[i][j]);
        		}
        		output.put(key, stable);
        	}
    
        	if (obj instanceof Values)
        	output.put(key, HTMLEncodeValues((Values)obj));
    
        	if (obj instanceof Values[])
        	{
        		Values[] val=(Values[])obj;
        		// Each element of a Values array is encoded recursively, to any depth.
        		for (int i=0; i<val.length; i++)
        			val[i]=HTMLEncodeValues(val[i]);
        		output.put(key, val);
        	}
    
        	if (obj instanceof Values[][])
        	{
        		Values[][] valarray=(Values[][])obj;
        		for (int i=0; i<valarray.length; i++)
        		{
        			for (int j=0; j<valarray[i].length; j++)
        				valarray[i][j]=HTMLEncodeValues(valarray[i][j]);
        		}
    
        		output.put(key, valarray);
        	}  
        }
        return output;
    }
}
