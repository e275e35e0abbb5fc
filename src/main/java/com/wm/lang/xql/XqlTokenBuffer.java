package com.wm.lang.xql;

import com.wm.lang.flow.CharacterBuffer;
import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.FloatToken;
import com.wm.lang.flow.IntegerToken;
import com.wm.lang.flow.StringToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;


class XqlTokenBuffer extends TokenBuffer {
    ///////////////////////////////////////////////////////////////////
    //
    // STATIC ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////////////

    // Floating point values may not begin with a dot; such input is
    // reported with a descriptive error.
    static final String   MSG_FLOAT_DOT_ERROR
			= "Floating point numbers must begin with a digit";


    ///////////////////////////////////////////////////////////////////
    //
    // TOKEN TYPE CONSTANTS
    //
    ///////////////////////////////////////////////////////////////////

    // Comparison operators occupy the contiguous range
    // TOKEN_1ST_COMP .. TOKEN_LAST_COMP.

    // escape character for a quote inside quoted text
    static final int TEXT_ESCAPE_CHAR = '\\';

    static final int TOKEN_ALL          = 100;
    static final int TOKEN_ANY          = 101;
    static final int TOKEN_AT           = 102;
    static final int TOKEN_COMMA        = 103;
    static final int TOKEN_NAME		= 104;
    static final int TOKEN_WILDCARD	= 105;
    static final int TOKEN_TO		= 106;

    static final int TOKEN_DOT		= 200;
    static final int TOKEN_FLOAT	= 201;
    static final int TOKEN_INTEGER	= 202;
    static final int TOKEN_TEXT		= 203;

    static final int TOKEN_OR		= 301;
    static final int TOKEN_AND		= 302;
    static final int TOKEN_NOT		= 303;
    static final int TOKEN_UNION	= 304;
    static final int TOKEN_INTERSECT	= 305;

    static final int TOKEN_BANG		= 306;
    static final int TOKEN_SLASH	= 307;
    static final int TOKEN_SLASH_SLASH	= 308;
    static final int TOKEN_L_PAREN	= 309;
    static final int TOKEN_R_PAREN	= 310;
    static final int TOKEN_L_BRACKET	= 311;
    static final int TOKEN_R_BRACKET	= 312;
    static final int TOKEN_COLON	= 313;

    /**
     * The comparison tokens must stay contiguous between TOKEN_1ST_COMP and TOKEN_LAST_COMP; a new
     * comparison must extend this range.
     */
    static final int TOKEN_1ST_COMP	= 400;
    static final int TOKEN_EQ		= 400;
    static final int TOKEN_NE		= 401;
    static final int TOKEN_LT		= 402;
    static final int TOKEN_LE		= 403;
    static final int TOKEN_GT		= 404;
    static final int TOKEN_GE		= 405;
    static final int TOKEN_IEQ		= 406;
    static final int TOKEN_INE		= 407;
    static final int TOKEN_ILT		= 408;
    static final int TOKEN_ILE		= 409;
    static final int TOKEN_IGT		= 410;
    static final int TOKEN_IGE		= 411;
    static final int TOKEN_LAST_COMP	= 411;


    ///////////////////////////////////////////////////////////////////
    //
    // ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////////////

    CharacterBuffer	buf;



    ///////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTOR
    //
    ///////////////////////////////////////////////////////////////////

    public XqlTokenBuffer(String expression)
    throws WattExpressionException
    {
	int     ch;

	buf = new CharacterBuffer(expression);

	// Every branch must consume at least one char, or this loop never ends; getCurrent() returns
	// -1 at end of input.
	while ((ch = buf.getCurrent()) != -1) {
	    switch (ch) {
		case '!':
		    readBangOrNeToken();
		    break;

		case '"':
		case '\'':
		    readTextToken();
		    break;

		case '/':
		    readSlashToken();
		    break;

		case '(':
		    readToken(TOKEN_L_PAREN);
		    break;

		case ')':
		    readToken(TOKEN_R_PAREN);
		    break;

		case '*':
		    readToken(TOKEN_WILDCARD);
		    break;

		case ',':
		    readToken(TOKEN_COMMA);
		    break;

		case '.':
		    readDotToken();
		    break;

		case ':':
		    readToken(TOKEN_COLON);
		    break;

		case '<':
		    readLtOrLeToken();
		    break;

		case '=':
		    readToken(TOKEN_EQ);
		    break;

		case '>':
		    readGtOrGeToken();
		    break;

		case '@':
		    readToken(TOKEN_AT);
		    break;

		case '[':
		    readToken(TOKEN_L_BRACKET);
		    break;

		case '\n':
		case '\r':
		case '\t':
		case ' ':
		    buf.advance();
		    break;

		case ']':
		    readToken(TOKEN_R_BRACKET);
		    break;

		case '|':
		    // act as an alias for the "$union$" operator
		    readToken(TOKEN_UNION);
		    break;

		case '$':
		    readOperatorToken();
		    break;

		// A '-' always starts a number here; there is no minus operator.
		case '-':
		    readNumberToken();
		    break;

		default:
		    if (isXmlNameStartChar(ch)) {
			readNameToken();
			break;

		    } else if (Character.isDigit((char)ch)) {
			readNumberToken();
			break;
		    }

		    // Reached only when neither branch above ran, since both of them break out of the
		    // switch.
		    throwCharacterException("Character not valid in XQL", ch);
	    }
	}
    }


    ///////////////////////////////////////////////////////////////////
    //
    // STATIC METHODS
    //
    ///////////////////////////////////////////////////////////////////


    static boolean isXmlNameStartChar(int ch)
    {
	// Digits may not start a name, so input starting with a digit is read as a number.
	return (
	    Character.isLetter((char)ch) ||
	    ch == '_'
	);
    }


    static boolean isXmlNameChar(int ch)
    {
	return (
	    Character.isLetterOrDigit((char)ch) ||
	    ch == '.' ||
	    ch == '-' ||
	    ch == '_'
	);
    }


    static boolean isXqlNameStartChar(int ch)
    {
	return isXmlNameStartChar(ch);
    }


    static boolean isXqlNameChar(int ch)
    {
	return isXmlNameChar(ch);
    }



    ///////////////////////////////////////////////////////////////////
    //
    // HELPER METHODS
    //
    ///////////////////////////////////////////////////////////////////

    boolean isWhitespace(int ch)
    {
	return (
	    ch == ' ' ||
	    ch == '\n' ||
	    ch == '\r' ||
	    ch == '\t'
	);
    }


    void throwInvalidOperatorException()
    throws WattExpressionException
    {
	// Moves forward to a '$' before taking the selection from the mark for the error text.
	buf.advanceTo('$');

	throw new WattExpressionException(
			XqlExceptionBundle.class,
			XqlExceptionBundle.TB_UNRECOGNIZED_OPERATOR,
			"",
			buf.getSelection(0));
    }



    ///////////////////////////////////////////////////////////////////
    //
    // METHODS
    //
    ///////////////////////////////////////////////////////////////////

    @Override
    public String toString()
    {
	StringBuffer    sb = new StringBuffer();
	List	    tokens = getTokens();
	ExpressionToken token;
	Enumeration    enumvar;

	// An empty token list prints #EMPTY# rather than an empty string.
	if (tokens.size() == 0) {
	     return "#EMPTY#";
	}


	for (enumvar=tokens.elements(); enumvar.hasMoreElements(); ) {
	    token = (ExpressionToken)enumvar.nextElement();
	    sb.append(toString(token) + " ");
	}

	return sb.toString();
    }


    static String toString(ExpressionToken token)
    {
	String  s;

	// A token whose value cannot be read gives an #EXCEPTION marker instead of stopping the dump.
	try {
	    switch (token.getType()) {
		case TOKEN_ALL:
		    s = "$all$";
		    break;
		case TOKEN_ANY:
		    s = "$any$";
		    break;
		case TOKEN_AT:
		    s = "@";
		    break;
		case TOKEN_COMMA:
		    s = ",";
		    break;
		case TOKEN_NAME:
		    s = token.getString();
		    break;
		case TOKEN_WILDCARD:
		    s = "*";
		    break;
		case TOKEN_TO:
		    s = "$to$";
		    break;

		case TOKEN_DOT:
		    s = ".";
		    break;
		case TOKEN_FLOAT:
		    s = "" + token.getFloat();
		    break;
		case TOKEN_INTEGER:
		    s = "" + token.getInteger();
		    break;
		case TOKEN_TEXT:
		    s = "\"" + token.getString() + "\"";
		    break;

		case TOKEN_OR:
		    s = "$or$";
		    break;
		case TOKEN_AND:
		    s = "$and$";
		    break;
		case TOKEN_NOT:
		    s = "$not$";
		    break;
		case TOKEN_UNION:
		    s = "$union$";
		    break;
		case TOKEN_INTERSECT:
		    s = "$intersect$";
		    break;

		case TOKEN_BANG:
		    s = "!";
		    break;
		case TOKEN_SLASH:
		    s = "/";
		    break;
		case TOKEN_SLASH_SLASH:
		    s = "//";
		    break;
		case TOKEN_L_PAREN:
		    s = "(";
		    break;
		case TOKEN_R_PAREN:
		    s = ")";
		    break;
		case TOKEN_L_BRACKET:
		    s = "[";
		    break;
		case TOKEN_R_BRACKET:
		    s = "]";
		    break;
		case TOKEN_COLON:
		    s = ":";
		    break;

		case TOKEN_EQ:
		    s = "=";
		    break;
		case TOKEN_NE:
		    s = "!=";
		    break;
		case TOKEN_LT:
		    s = "<";
		    break;
		case TOKEN_LE:
		    s = "<=";
		    break;
		case TOKEN_GT:
		    s = ">";
		    break;
		case TOKEN_GE:
		    s = ">=";
		    break;

		case TOKEN_IEQ:
		    s = "$ieq$";
		    break;
		case TOKEN_INE:
		    s = "$ine$";
		    break;
		case TOKEN_ILT:
		    s = "$ilt$";
		    break;
		case TOKEN_ILE:
		    s = "$ile$";
		    break;
		case TOKEN_IGT:
		    s = "$igt$";
		    break;
		case TOKEN_IGE:
		    s = "$ige$";
		    break;

		default:
		    s = "#UNKNOWN(" + token.getType() + ")#";
		    break;
	    }
	} catch (WattExpressionException x) {
	    s = "#EXCEPTION(\"" +
		    x.getMessage() +
		    "\", " +
		    token.getType() +
		    ")#";
	}

	return s;
    }


    /**
     * Maps an operator name, without XQL's enclosing operator character
     * "$", to its token type, or returns -1 if the name is unknown.
     */
    static int stringToOperatorToken(String opName)
    {
	// Returns -1 for an unknown name; readOperatorToken relies on that value to report the error.
	int	opType = -1;


	if (opName.equalsIgnoreCase("OR")) {
	    opType = TOKEN_OR;

	} else if (opName.equalsIgnoreCase("AND")) {
	    opType = TOKEN_AND;

	} else if (opName.equalsIgnoreCase("NOT")) {
	    opType = TOKEN_NOT;

	} else if (opName.equalsIgnoreCase("UNION")) {
	    opType = TOKEN_UNION;

	} else if (opName.equalsIgnoreCase("INTERSECT")) {
	    opType = TOKEN_INTERSECT;

	} else if (opName.equalsIgnoreCase("ANY")) {
	    opType = TOKEN_ANY;

	} else if (opName.equalsIgnoreCase("ALL")) {
	    opType = TOKEN_ALL;
	} else if (opName.equalsIgnoreCase("EQ")) {
	    opType = TOKEN_EQ;
	} else if (opName.equalsIgnoreCase("NE")) {
	    opType = TOKEN_NE;
	} else if (opName.equalsIgnoreCase("LT")) {
	    opType = TOKEN_LT;
	} else if (opName.equalsIgnoreCase("LE")) {
	    opType = TOKEN_LE;
	} else if (opName.equalsIgnoreCase("GT")) {
	    opType = TOKEN_GT;
	} else if (opName.equalsIgnoreCase("GE")) {
	    opType = TOKEN_GE;
	} else if (opName.equalsIgnoreCase("IEQ")) {
	    opType = TOKEN_IEQ;
	} else if (opName.equalsIgnoreCase("INE")) {
	    opType = TOKEN_INE;
	} else if (opName.equalsIgnoreCase("ILT")) {
	    opType = TOKEN_ILT;
	} else if (opName.equalsIgnoreCase("ILE")) {
	    opType = TOKEN_ILE;
	} else if (opName.equalsIgnoreCase("IGT")) {
	    opType = TOKEN_IGT;
	} else if (opName.equalsIgnoreCase("IGE")) {
	    opType = TOKEN_IGE;
	} else if (opName.equalsIgnoreCase("TO")) {
	    opType = TOKEN_TO;
	}

	return opType;
    }


    /**
     * Expects a non-empty name; charAt(0) throws on an empty string.
     */
    static boolean isValidName(String name)
    {
	// assume that the calling method has already trimmed the name.
	int	iCtr, iLen, ch;

	// first character must be a valid start char
	if (!isXqlNameStartChar(name.charAt(0))) {
	    return false;
	}

	// other characters must be valid Xql name chars
	iLen = name.length();

	for (iCtr=1; iCtr < iLen; iCtr++) {
	    ch = name.charAt(iCtr);

	    if (!isXqlNameChar(ch)) {
		return false;
	    }
	}

	return true;
    }


    void readBangOrNeToken()
    {
	// read the bang
	if (buf.next() == '=') {
	    // read the equals sign
	    addToken(new ExpressionToken(TOKEN_NE));
	    // advance past the equals sign
	    buf.advance();

	} else {
	    addToken(new ExpressionToken(TOKEN_BANG));
	    // sit on the next character (ie nothing was consumed)
	}
    }


    void readDotToken()
    throws WattExpressionException
    {
	// read the dot
	if (Character.isDigit((char)buf.next())) {
	    throw new WattExpressionException(
					XqlExceptionBundle.class,
					XqlExceptionBundle.MSG_FLOAT_DOT_ERROR,
					"");

	} else {
	    addToken(new ExpressionToken(TOKEN_DOT));
	}
    }


    void readGtOrGeToken()
    {
	// read the greater than sign
	if (buf.next() == '=') {
	    // read the equals sign
	    addToken(new ExpressionToken(TOKEN_GE));

	    // advance past the equals sign
	    buf.advance();

	} else {
	    addToken(new ExpressionToken(TOKEN_GT));
	    // sit on the next character (ie nothing was consumed)
	}
    }


    void readLtOrLeToken()
    {
	// read the less than sign
	if (buf.next() == '=') {
	    // read the equals sign
	    addToken(new ExpressionToken(TOKEN_LE));

	    // advance past the equals sign
	    buf.advance();

	} else {
	    addToken(new ExpressionToken(TOKEN_LT));
	    // sit on the next character (ie nothing was consumed)
	}
    }


    void readNameToken()
    {
	int ch;


	// the current character better be legal.  It may not have actually
	// been through the isXmlNameChar() method, but it is at least the
	// first character.  The name begins with this.

	// move forward through the string building the name until we run
	// out of legal characters.

	buf.mark();
	// The first next() steps past the start char that the caller already checked, and the loop
	// stops on the first non-name char without consuming it. Dots and hyphens inside a name are
	// kept, so a.b is one name token.
	for (ch = buf.next();
	     ch != -1 && isXmlNameChar(ch);
	     ch = buf.next()) {
	    ;
	}
	// Selection offset -1 leaves out the char that ended the scan.
	addToken(new StringToken(TOKEN_NAME, buf.getSelection(-1)));
    }


    void readNumberToken()
    throws WattExpressionException
    {
	int	ch;
	boolean isFloat, atEnd;


	// Gather a string that should represent a number.  A sign, dot or
	// exponent after the first digit marks it as a float; otherwise it
	// is parsed as an integer.

	isFloat = false;
	ch = buf.getCurrent();

	// skip any leading sign or whitespace up to the first digit
	buf.mark();
	// A leading '-' is stepped over here, while the mark keeps it in the selection, so
	// Integer.parseInt sees the sign. A '-' followed by no digit runs to end of input.
	for (;
	     ch != -1 && !Character.isDigit((char)ch);
	     ch = buf.next()) {
	    if (ch == '.') {
		throw new WattExpressionException(
					XqlExceptionBundle.class,
					XqlExceptionBundle.MSG_FLOAT_DOT_ERROR,
					"");
	    }
	}

	for (atEnd = false;
	     atEnd != true;
	     /* nop */) {
	    // The first next() steps over the digit the first loop stopped on; the loop ends on the
	    // first char that is not a digit, sign, dot or exponent, which stays unconsumed.
	    ch = buf.next();
	    switch (ch) {
		// Any sign, dot or e/E after a digit marks a float, with no check of position. Text such
		// as 1-2 is handed to Float.valueOf, and a NumberFormatException becomes
		// TB_INVALID_NUMBER.
		case '-':
		case '+':
		case '.':
		case 'e':
		case 'E':
		    // a sign, dot or exponent within the number
		    // means it is a float
		    isFloat = true;
		    break;

		default:
		    if (!Character.isDigit((char)ch)) {
			atEnd = true;
		    }
		    break;
	    }
	}

	String numberString = buf.getSelection(-1);

	try {
	    if (isFloat) {
		addToken(new FloatToken(TOKEN_FLOAT, Float.valueOf(numberString)));

	    } else {
		// Integers past the int range also throw NumberFormatException and are reported the same
		// way.
		addToken(new IntegerToken(TOKEN_INTEGER, Integer.parseInt(numberString)));
	    }

	} catch (NumberFormatException x) {
	    throw new WattExpressionException(
					XqlExceptionBundle.class,
					XqlExceptionBundle.TB_INVALID_NUMBER,
					"",
					numberString);
	}
    }


    void readOperatorToken()
    throws WattExpressionException
    {
	int	ch, opType;
	String	opName;


	ch = buf.next();
	// The mark is set after stepping past '$', so the selection holds only the operator name.
	buf.mark();     // TOKEN SEQUENCE PARSE POINT

	// the first character must be a valid name start character
	if (!isXqlNameStartChar(ch)) {
	    throwInvalidOperatorException();
	}

	// the caller is required to make sure that the current character is
	// not at end of the character buffer.  So we can feel pretty good
	// about walking down the string's characters in search of valid
	// operator name characters.
	for (ch = buf.next();
	     ch != -1 && isXqlNameChar(ch);
	     ch = buf.next()) {
	    ;
	}

	// if the character that ends the name is not the same that started
	// it, then we have a bit of a problem
	if (ch != '$') {
	    throwInvalidOperatorException();
	}

	// convert the name to an operator type
	opName = buf.getSelection(-1);
	opType = stringToOperatorToken(opName);

	// Names are matched without regard to case, so $And$ and $AND$ both give TOKEN_AND.
	if (opType == -1) {
	    throwInvalidOperatorException();
	}

	// add in the operator
	addToken(new ExpressionToken(opType));

	// advance past the final dollar
	buf.advance();
    }


    void readSlashToken()
    {
	// "//" is checked before "/" so a double slash becomes one token.
	if (buf.next() == '/') {
	    addToken(new ExpressionToken(TOKEN_SLASH_SLASH));

	    // advance past the second slash
	    buf.advance();

	} else {
	    addToken(new ExpressionToken(TOKEN_SLASH));
	}
    }


    void readTextToken()
    throws WattExpressionException
    {
	int	    ch, quoteChar;
	boolean     containsQuote = false;

	// build a string over the buffer...
	quoteChar = buf.getCurrent();

	// look ahead.  If the current character is going to be a quote
	// char, then write an empty string and advance past the quote
	if ((ch = buf.next()) == quoteChar) {
	    addToken(new StringToken(TOKEN_TEXT, ""));

	} else {
	    buf.mark();
	    // Scans to the matching quote; the other quote kind may appear freely inside, e.g. "it's".
	    for (ch = buf.getCurrent();
		 ch != -1 && ch != quoteChar;
		 ch = buf.next()) {

		// if a backslash that indicates a quote character then
		// note this first
		if (ch == TEXT_ESCAPE_CHAR) {
		    // This next() consumes the char after the backslash, so an escaped quote never ends
		    // the loop. A backslash followed by another char still leaves that char consumed.
		    if (buf.next() == quoteChar) {
			containsQuote = true;
		    }
		}
	    }

	    // Reaching the end of input means the closing quote is missing; the report carries the
	    // quote char and the text from the mark onward.
	    if (ch == -1) {
		Character   c = new Character((char)quoteChar);
		String	    sArray[] = {
				    c.toString(),
				    buf.getSelection(0)
				};

		throw new WattExpressionException(
			    XqlExceptionBundle.class,
			    XqlExceptionBundle.TB_MISSING_TERMINAL_QUOTE,
			    "",
			    sArray);

	    } else if (!containsQuote) {
		addToken(new StringToken(TOKEN_TEXT, buf.getSelection(-1)));

	    } else {
		StringBuffer    sb = new StringBuffer();
		String	text;
		int	start, end, length;

		// scrub the quotes...
		text = buf.getSelection(-1);
		start = 0;
		end = 0;

		for (length = text.length();
		     end < length;
		     /* nop */) {
		    // Both post-increments run only when the first char is a backslash, so a matched
		    // escape leaves end two past the quote. Example: text a\'b with quote ' gives start=0,
		    // end=3, appends "a'" and sets start=3.
		    if (text.charAt(end++) == TEXT_ESCAPE_CHAR &&
			text.charAt(end++) == quoteChar) {
			if (start != end) {
			    // end - 2 drops the backslash and quote just consumed; the quote is re-added
			    // unescaped.
			    sb.append(text.substring(start, end - 2) +
					(char)quoteChar);
			} else {
			    sb.append((char)quoteChar);
			}
			start = end;
		    }
		}
		// Everything after the last escaped quote is copied as-is, including backslashes that did
		// not precede a quote.
		sb.append(text.substring(start));

		addToken(new StringToken(TOKEN_TEXT, sb.toString()));
	    }
	}

	// On every path the buffer sits on the closing quote here, so this advance moves past it.
	buf.advance(); // skip the final quote
    }



    // this really is only useful for single character tokens.  If the
    // token value is something other than that, you must add the token
    // value and advance to the final character AFTER adding the token.
    void readToken(int type)
    {
	addToken(new ExpressionToken(type));
	buf.advance();
    }



    ///////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ///////////////////////////////////////////////////////////////////


    static void usage()
    {
	System.out.println("XqlTokenBuffer requires the following arguments:");
	System.out.println();
	System.out.println("  <filename> name of file containing XQL expressions");
	System.out.println("      to tokenize at one expression per line");
    }


    public static void main(String argv[])
    throws IOException, FileNotFoundException, WattExpressionException
    {
	BufferedReader	reader;
	XqlTokenBuffer	tokenBuffer;
	String		expression;


	if (argv.length != 1) {
	    usage();
	    return;
	}

	reader = new BufferedReader(new FileReader(argv[0]));

	// Each line is tokenized on its own; a bad line throws and ends the run.
	while ((expression = reader.readLine()) != null) {
	    tokenBuffer = new XqlTokenBuffer(expression);

	    System.out.println("========");
	    System.out.println("Source: " + expression);
	    System.out.println("Tokens: " + tokenBuffer.toString());
	}
    }
}
