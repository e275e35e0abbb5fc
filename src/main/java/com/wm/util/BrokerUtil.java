package com.wm.util;

/**
 * BrokerUtil provides helper functions for clients.
 *
 */
public class BrokerUtil
{
  /**
   * isReservedWord compares these by identity, so an entry matches only when Name.create returns
   * the same instance for equal text.
   */
  private static Name[] RESERVED_WORDS =
  {
	Name.create("any"),
	Name.create("boolean"),
	Name.create("byte"),
	Name.create("char"),
	Name.create("const"),
	Name.create("date"),
	Name.create("double"),
	Name.create("enum"),
	Name.create("false"),
	Name.create("final"),
	Name.create("float"),
	Name.create("int"),
	Name.create("long"),
	Name.create("null"),
	Name.create("short"),
	Name.create("string"),
	Name.create("struct"),
	Name.create("true"),
	Name.create("typedef"),
	Name.create("unicode_char"),
	Name.create("unicode_string"),
	Name.create("union"),
	Name.create("unsigned")
  };

  /**
   * Test if a field name is valid or not.
   *
   * @param name The field name being tested
   *
   * @return <code>True</code> if the name is valid, <code>False</code> otherwise
   **/
  public static boolean validateFieldName (String name)
  {
	// A null name throws NullPointerException here.
	char [] c = name.toCharArray();

	if (c.length < 1 || c.length > 255)
	{
	  return false;
	}

	// first character cannot be a digit or an underscore
	if (Character.isDigit(c[0]) || isUnderscore(c[0]))
	{
	  return false;
	}

	for (int i=0;i<c.length;i++)
	{
	  if(!Character.isLetterOrDigit(c[i]) && !isUnderscore(c[i]))
	  {
		return false;
	  }
	}

	// further find out if it is reserved word or not
	if ((c.length > 2 && (c.length < 9))
			|| (c.length == 12)
			|| (c.length == 14))
	{
	  // The lengths tested are exactly those of the reserved words: "any" is 3, "unsigned" 8,
	  // "unicode_char" 12 and "unicode_string" 14. Names of other lengths skip the lookup, so a
	  // new word of another length needs this test widened.
	  if (isReservedWord (name))
	  {
		return false;
	  }
	}

	return true;
  }

  /**
   * Tests if the character is "_" or one of its Unicode variants.
   *
   * @param c Character
   *
   * @return <code>True</code> if the character is an underscore, <code>False</code> otherwise
   **/
  private static boolean isUnderscore(char c)
  {
	return (c == '_'
			|| c == '\u0332'
			|| c == '\uFE33'
			|| c == '\uFE4E'
			|| c == '\uFF3F');
  }

  /**
   * Tests if <code>word</code> is a reserved word or not.
   *
   * @param word The key word being tested
   *
   * @return <code>True</code> if <code>word</code> is reserved, <code>False</code> otherwise
   **/
  private static boolean isReservedWord (String word)
  {
	// Lowercasing makes the check case-insensitive, so "Int" and "TRUE" are rejected too.
	Name normalizedWord = Name.create(word.toLowerCase());

	for (int i = 0; i < RESERVED_WORDS.length; i++)
	{
	  if (RESERVED_WORDS[i] == normalizedWord)
	  {
		return true;
	  }
	}

	return false;
  }

  /**
   * This is a helper function to retrieve value of the specified field name from
   * BLOB data for envelope.
   *
   * @param data a byte array of BLOB data to be examined
   * @param field a byte array of the field name of which value to be retrieved
   *
   * @return a String indicating the value of the field
   **/
  public static String retrieveStringValue(byte[] data, byte[] field)
  {
	String value = null;
	int envLength = 0;
	int envCount = 0;
	int valLen =0;
	int realLen =0;
	int len = 0;
	int nameLen = 0;
	int i = 0;
	int pos = 0;
	boolean found = false;
	if ((data != null) && (data.length >= 4)) {
	  // Layout: a 4-byte big-endian length, then a block of that many bytes. The block is skipped
	  // together with the 4 length bytes.
	  int dataLength = readInt(data, pos);
	  if (dataLength < 0 || data.length < dataLength) { // corrupt data
		return null;
	  }
	  pos += dataLength + 0x04;

	  // The entry count is a 2-byte value, but pos advances by 4 because it sits at the front of a
	  // 4-byte slot. A count of 0 ends with null.
	  envLength = readShort(data, pos);
	  pos += 0x04;

	  for (envCount = envLength; envCount > 0; envCount--) {
		len = readInt(data, pos);
		// readInt returns 0 past the end of data, so this check also stops on truncated input.
		if (len <= 0 || len > data.length - pos) { // corrupt data
		  return null;
		}

		// Each entry has its total length at pos, the name length at pos+6 and the name bytes from
		// pos+8.
		nameLen = readShort(data, pos + 6);
		if (nameLen == field.length && pos + 0x08 + field.length <= data.length) {
		  found = true;

		  for (i = 0; i < field.length; i++) {
			if (data[pos + 0x08 + i] != field[i]) {
			  found = false;
			  break;
			}
		  }

		  if (found) {
			// compute size difference for value entry
			int posShift	= 12 + (((field.length + 3) >> 2) << 2);
			valLen		= readInt(data, pos + posShift - 4);
			// The stored value length counts its own 4 bytes.
			realLen		= valLen - 0x04;
			value		= readString(data, pos + posShift , realLen);
			return value;
		  }
		}
		pos += len;
	  }
	}
	else return null;
	// Still null when no entry name matches field.
	return value;
  }

  /**
   * This is a helper function to read a String value from data with
   * length len and return the String.
   */
  private static String readString(byte[] data, int pos,int len) {
	int i =0;
	if ((data != null) && (pos >= 0) && (len >= 0) && (pos <= data.length)
		&& ((data.length - pos) >= len )) {
	  // Two bytes per char, big-endian; an odd trailing byte is ignored. The char cast drops the
	  // sign-extended bits of the high byte.
	  int sizeOfCharArray = len / 2;
	  StringBuffer buffer = new StringBuffer(sizeOfCharArray);
	  synchronized (buffer) {
		for (i = 0; i < sizeOfCharArray; i = i + 1) {
		  buffer.append((char)(((data[pos + i*2]) << 8)  | ((data[pos + i*2+1]) & 0xff)));
		}
	  }
	  return buffer.toString();
	}
	return null;
  }

  /**
   * This is a helper function to read a four-byte integer quantity
   * from the specified position in the data array.
   */
  private static int readInt(byte[] data, int pos) {
	if ((data != null) && (pos >= 0) && ((data.length - pos) >= 4) ) {
	  // Masking with 0xFF stops sign extension. Returns 0 when fewer than 4 bytes remain, which
	  // looks the same as a stored zero.
	  return ((((data[pos + 0]) & 0xFF) << 24) | (((data[pos + 1]) & 0xFF) << 16) |
	  (((data[pos + 2]) & 0xFF) << 8) | (((data[pos + 3]) & 0xFF) << 0));
	}
	return 0;
  }

  /**
   * This is a helper function to read a two-byte short quantity
   * from the specified position in the data array.
   */
  private static int readShort(byte[] data, int pos) {
	if ((data != null) && (pos >= 0) && ((data.length - pos) >= 2) ) {
	  return (((data[pos + 0] & 0xFF) << 8) | ((data[pos + 1] & 0xFF) << 0));
	}
	return 0;
  }

  /**
   * This is a helper function to retrieve eventID from eventObject.
   *
   * @param data a byte array of eventObject data to be examined
   * @return a String indicating the eventID of the eventobject
   **/
  public static String retrieveEventID(byte[] data)
  {
	long eventID;
	int offset;
	int eventTypeNameLength;

	if ((data != null) && (data.length >= 30)) {
	  // The name length is a big-endian short at bytes 28–29. Offset is then the index of the last
	  // name byte, taking the name to start at byte 30.
	  eventTypeNameLength = (((data[28] & 0xFF) << 8) | ((data[29] & 0xFF) << 0));
	  offset = 29 + eventTypeNameLength;
	  // This pads so the ID starts on a multiple of 4. Example: length 5 gives offset 34, which
	  // becomes 35; the ID takes bytes 36–43, so data needs at least 44 bytes.
	  if(((offset + 1) % 4) > 0)
	  {
		offset += 4 - ((offset + 1) % 4);
	  }
	  if (data.length < offset + 9) {
		return null;
	  }
	  // The high word's sign bits are shifted out by the << 32. The low word is masked with
	  // 0xFFFFFFFFL so its sign cannot overwrite the high word. The result prints as a signed
	  // decimal.
	  eventID = (long) ((((data[offset + 1] & 0xFF) << 24) |
	  ((data[offset + 2] & 0xFF) << 16) |
	  ((data[offset + 3] & 0xFF) << 0x08) |
	  ((data[offset + 4] & 0xFF) << 0x00)))<< 32 |
	  (((((data[offset + 5] & 0xFF) << 24) |
	  ((data[offset + 6] & 0xFF) << 16) |
	  ((data[offset + 7] & 0xFF) << 0x08) |
	  ((data[offset + 8] & 0xFF) << 0x00)))& 0xFFFFFFFFL);
	  return Long.toString(eventID);
	}
	else return null;
  }
}
