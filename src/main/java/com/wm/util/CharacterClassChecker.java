/*
 * Classifies single UTF-16 chars against XML name character rules, with no shared state, so the
 * methods can be called in any order. firstChar accepts '_' or anything Character.isLetter reports
 * as a letter. NCNameChar widens that to digits, '.', '-', and two private range tables for
 * combining marks and extenders. Neither method accepts ':'. A supplementary character arrives as
 * surrogate halves, which are not letters or digits and fall in no range, so it is rejected.
 */
package com.wm.util;

/**
 * Each method of this class tests whether a given character is of one of
 * the XML 1.0 character classes or categories:
 * <pre>
 * firstChar (Letter or '_')
 * NCNameChar (Letter, Digit, '.', '-', '_', CombiningChar or Extender)
 * </pre>
 */
class CharacterClassChecker implements XML10Constants 
{


	/**
	 * Digits, '.' and '-' are rejected here even though NCNameChar accepts them; for example, '1'
	 * fails this test but passes NCNameChar.
	 */
	boolean firstChar(char ch) 
	{
		// Letters come from the running JDK's Unicode data, not a fixed table, so 'é' (0xE9)
		// passes.
		if (ch=='_' || Character.isLetter(ch))
			return true;
		else 
			return false;
	}

	/**
	 * Accepts every char that firstChar accepts, plus more.
	 */
	boolean NCNameChar(char ch) 
	{
		// The || chain short-circuits, so an ASCII letter returns before any range scan runs.
		// 0x0301 is neither letter nor digit, so it falls through to combiningChar, where it
		// matches 0x0300–0x0345.
		if (Character.isLetter(ch) || Character.isDigit(ch) ||
			ch=='.' || ch=='-' || ch=='_' || combiningChar(ch) ||
			extender(ch))
			return true;
		else
			return false;
	}
	
	/**
	 * Each test is inclusive at both ends and the result is true if any one matches, so the order
	 * of tests affects only speed.
	 */
	private boolean combiningChar(char ch)
	{
		// TODO Can we use ICU or Java or IBM classes to make the checks quicker
		if ((ch >= 0x0300 && ch <= 0x0345) ||
			(ch >= 0x0360 && ch <= 0x0361) ||
			(ch >= 0x0483 && ch <= 0x0486) ||
			(ch >= 0x0591 && ch <= 0x05A1) ||
			(ch >= 0x05A3 && ch <= 0x05B9) ||
			(ch >= 0x05BB && ch <= 0x05BD) || 
			(ch == 0x05BF ) ||
			(ch >= 0x05C1 && ch <= 0x05C2) ||
			(ch == 0x05C4) ||
			(ch >= 0x064B && ch <= 0x0652) ||
			(ch == 0x0670) ||
			(ch >= 0x06D6 && ch <= 0x06DC) ||
			(ch >= 0x06DD && ch <= 0x06DF) ||
			(ch >= 0x06E0 && ch <= 0x06E4) ||
			(ch >= 0x06E7 && ch <= 0x06E8) ||
			(ch >= 0x06EA && ch <= 0x06ED) ||
			(ch >= 0x0901 && ch <= 0x0903) ||
			(ch == 0x093C) ||
			(ch >= 0x093E && ch <= 0x094C) ||
			(ch == 0x094D) ||
			(ch >= 0x0951 && ch <= 0x0954) ||
			(ch >= 0x0962 && ch <= 0x0963) ||
			(ch >= 0x0981 && ch <= 0x0983) ||
			(ch == 0x09BC) ||
			(ch == 0x09BE) ||
			(ch == 0x09BF) ||
			(ch >= 0x09C0 && ch <= 0x09C4) ||
			(ch >= 0x09C7 && ch <= 0x09C8) ||
			(ch >= 0x09CB && ch <= 0x09CD) ||
			(ch == 0x09D7) ||
			(ch >= 0x09E2 && ch <= 0x09E3) ||
			(ch == 0x0A02) ||
			(ch == 0x0A3C) ||
			(ch == 0x0A3E) ||
			(ch == 0x0A3F) ||
			(ch >= 0x0A40 && ch <= 0x0A42) ||
			(ch >= 0x0A47 && ch <= 0x0A48) ||
			(ch >= 0x0A4B && ch <= 0x0A4D) ||
			(ch >= 0x0A70 && ch <= 0x0A71) ||
			(ch >= 0x0A81 && ch <= 0x0A83) ||
			(ch == 0x0ABC) ||
			(ch >= 0x0ABE && ch <= 0x0AC5) ||
			(ch >= 0x0AC7 && ch <= 0x0AC9) ||
			(ch >= 0x0ACB && ch <= 0x0ACD) ||
			(ch >= 0x0B01 && ch <= 0x0B03) ||
			(ch == 0x0B3C) ||
			(ch >= 0x0B3E && ch <= 0x0B43) ||
			(ch >= 0x0B47 && ch <= 0x0B48) ||
			(ch >= 0x0B4B && ch <= 0x0B4D) ||
			(ch >= 0x0B56 && ch <= 0x0B57) ||
			(ch >= 0x0B82 && ch <= 0x0B83) ||
			(ch >= 0x0BBE && ch <= 0x0BC2) ||
			(ch >= 0x0BC6 && ch <= 0x0BC8) ||
			(ch >= 0x0BCA && ch <= 0x0BCD) ||
			(ch == 0x0BD7) ||
			(ch >= 0x0C01 && ch <= 0x0C03) ||
			(ch >= 0x0C3E && ch <= 0x0C44) ||
			(ch >= 0x0C46 && ch <= 0x0C48) ||
			(ch >= 0x0C4A && ch <= 0x0C4D) ||
			(ch >= 0x0C55 && ch <= 0x0C56) ||
			(ch >= 0x0C82 && ch <= 0x0C83) ||
			(ch >= 0x0CBE && ch <= 0x0CC4) ||
			(ch >= 0x0CC6 && ch <= 0x0CC8) ||
			(ch >= 0x0CCA && ch <= 0x0CCD) ||
			(ch >= 0x0CD5 && ch <= 0x0CD6) ||
			(ch >= 0x0D02 && ch <= 0x0D03) ||
			(ch >= 0x0D3E && ch <= 0x0D43) ||
			(ch >= 0x0D46 && ch <= 0x0D48) ||
			(ch >= 0x0D4A && ch <= 0x0D4D) ||
			(ch == 0x0D57) ||
			(ch == 0x0E31) ||
			(ch >= 0x0E34 && ch <= 0x0E3A) ||
			(ch >= 0x0E47 && ch <= 0x0E4E) ||
			(ch == 0x0EB1) ||
			(ch >= 0x0EB4 && ch <= 0x0EB9) ||
			(ch >= 0x0EBB && ch <= 0x0EBC) ||
			(ch >= 0x0F18 && ch <= 0x0F19) ||
			(ch >= 0x0E34 && ch <= 0x0E3A) ||
			(ch == 0x0F35) ||
			(ch == 0x0F37) ||
			(ch == 0x0F39) ||
			(ch == 0x0F3E) ||
			(ch == 0x0F3F) ||
			(ch >= 0x0F71 && ch <= 0x0F84) ||
			(ch >= 0x0F86 && ch <= 0x0F8B) ||
			(ch >= 0x0F90 && ch <= 0x0F95) ||
			(ch == 0x0F97) ||
			(ch >= 0x0F99 && ch <= 0x0FAD) ||
			(ch >= 0x0FB1 && ch <= 0x0FB7) ||
			(ch == 0x0FB9) ||
			(ch >= 0x20D0 && ch <= 0x20DC) ||
			(ch == 0x20E1) ||
			(ch >= 0x302A && ch <= 0x302F) ||
			(ch == 0x3099) ||
			(ch == 0x309A)  
			)
		return true;
		else
			return false;
	
	}
	
	/**
	 * Uses the same inclusive any-match scheme as combiningChar, mixing single values and short
	 * runs. For example, 0x3033 lies in 0x3031–0x3035 and returns true, while 0x3036 matches
	 * nothing and returns false.
	 */
	private boolean extender(char ch)
	{
		// TODO Can we use ICU or Java or IBM classes to make the checks quicker
	if (    ch==0x00b7 || ch==0x02d0 || ch==0x02d1 || ch==0x0387 || 
			ch==0x0640 || ch==0x0e46 || ch==0x0ec6 || ch==0x3005 || 
			(ch >= 0x3031 && ch <= 0x3035) ||
			(ch >= 0x309d && ch <= 0x309e) ||
			(ch >= 0x30fc && ch <= 0x30fe) ) 
		return true;
	else
		return false;
	}

	
}
