/*
 * Translates between the encoding names a caller supplies and Java charset names, in both
 * directions, from one table of pairs. nameMap takes an upper-cased name to its Java name, and
 * IANAMap takes an upper-cased Java name back to a table name. Unknown names come back unchanged,
 * and null, empty or "autodetect" give null.
 */
package com.wm.util;

import java.util.concurrent.ConcurrentHashMap;

public class EncodingNames 
{
	static ConcurrentHashMap<String, String> nameMap;
	static ConcurrentHashMap<String, String> IANAMap;

	static
	{
		String[] table = new String[] {
			"UTF8", "UTF8",
			"UTF-8", "UTF8",
			"ASCII", "ASCII",
			"ISO_8859-1", "8859_1",
			"ISO8859_1", "8859_1",
			"ISO_8859-2", "8859_2",
			"ISO_8859-3", "8859_3",
			"ISO_8859-4", "8859_4",
			"ISO_8859-5", "8859_5",
			"ISO_8859-6", "8859_6",
			"ISO_8859-7", "8859_7",
			"ISO_8859-8", "8859_8",
			"ISO_8859-9", "8859_9",
			"ISO-8859-1", "8859_1",
			"ISO-8859-2", "8859_2",
			"ISO-8859-3", "8859_3",
			"ISO-8859-4", "8859_4",
			"ISO-8859-5", "8859_5",
			"ISO-8859-6", "8859_6",
			"ISO-8859-7", "8859_7",
			"ISO-8859-8", "8859_8",
			"ISO-8859-9", "8859_9",
			"CP1252", "Cp1252",
			"BIG-5", "Big5",
			"BIG5", "Big5",
			"GB2312", "EUC-CN",
			"SHIFT_JIS", "SJIS",
			"EUC-JP", "EUC_JP",
			"EUC-TW", "EUC_TW",
			"ISO-2022-JP", "ISO2022JP",
			"ISO-2022-KR", "ISO2022KR",
			"ISO-2022-CN", "ISO2022CN",
			"GBK", "GBK",
			"EUC-KR", "EUC_KR",
			"EUC-CN", "EUC_CN",
			"JOHAB", "Johab",
			"IBM037", "Cp037"
		};
		// Capacity is the pair count, with load factor 1 and a single concurrency level; the maps
		// are filled only here.
		nameMap = new ConcurrentHashMap<>(table.length/2,1,1);
		IANAMap = new ConcurrentHashMap<>(table.length/2,1,1);
		for(int i = 0; i < table.length; i += 2)
		{
			nameMap.put(table[i], table[i+1]);
			// Several names share one Java name, so the last pair wins: "8859_1" maps back to
			// "ISO-8859-1".
			IANAMap.put(table[i+1].toUpperCase(), table[i]);
		}
	}

	public static String getJavaName(String name)
	{
		String ret;
		if(name == null || name.length() == 0 || name.equalsIgnoreCase("autodetect")) ret = null;
		else
		 {
			 // Example: "utf-8" becomes "UTF-8" and yields "UTF8"; a name not in the table, such
			 // as "windows-1250", is returned as given.
			 ret = nameMap.get(name.toUpperCase());
			 if(ret == null) ret = name;
		 }
		return ret;
	}
	public static String getIANAName(String name)
	{
		String ret;
		if(name == null || name.length() == 0 || name.equalsIgnoreCase("autodetect")) ret = null;
		else
		 {
			 ret = IANAMap.get(name.toUpperCase());
			 if(ret == null) ret = name;
		 }
		return ret;
	}

	public static void main(String[] argv)
	{
		if(argv.length == 0) {
			System.out.println("Usage: EncodingNames name");
		} else {
			System.out.println("result=\""+getJavaName(argv[0])+"\"");
		}
	}
}
