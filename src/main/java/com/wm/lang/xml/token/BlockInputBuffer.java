package com.wm.lang.xml.token;

import com.wm.util.List;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Holds reader text in fixed 8K char blocks kept in blockList. Absolute position p is block p >>
 * 13, offset p & 8191; for example 20000 is block 2, offset 3616.
 */
public abstract class BlockInputBuffer implements InputBuffer {
    /* package */
    static final int BLOCK_SIZE = 8 * 1024; // 8K. Restricted to powers of 2.
    /**
     * Must equal log2(BLOCK_SIZE). Every shift and mask here relies on BLOCK_SIZE being a power of
     * two.
     */
    static final int BLOCK_SIZE_POW2 = 13; // log2 BLOCK_SIZE

    /* package */
    static final int INITIAL_CAPACITY = 32; // Initial size of block list.

    /**
     * A single filler block, built lazily by purge() and shared by every buffer, stands in for
     * each purged block.
     */
    static char [] purgeBlock = null;
    static final String purgeText = "*PURGED*";

    List blockList = new List(INITIAL_CAPACITY);
    Reader reader;

    /**
     * Both stay -1 until the first block is read; totalSize is filled in by size().
     */
    int lastBlockNumber = -1;
    int lastBlockSize;
    int totalSize = -1;
    int purgedBlockCount;

    char block[]; // For performance.
    int blockNumber = -1; // For performance.
    /**
     * blockStartPos always equals blockNumber * BLOCK_SIZE, and these initial values keep that
     * true for blockNumber -1.
     */
    int blockStartPos = -BLOCK_SIZE;
    int position = -1; // For performance.

    /* package */
    char markBlock[];
    /* package */
    int markBlockNumber;
    /* package */
    int markPosition;
    /* package */
    int markBlockStartPos;

// Interface methods.

    public char getChar(int pos4Char) {
	// There is no range check: a block not yet read fails in elementAt, and a purged position
	// returns filler text.
	int blockNumber = pos4Char >> BLOCK_SIZE_POW2;
	int pos = pos4Char & (BLOCK_SIZE-1);
	char block[] = (char[]) blockList.elementAt(blockNumber);
	return block[pos];
    }

    /**
     * From is inclusive and to is exclusive; returns a new String.
     */
    public String getString(int fromPos4String, int toPos4String) {
	StringBuffer sb = null; // We go directly to a string.
	return getOrAppendString(sb, fromPos4String, toPos4String);
    }

// Get a part of the character buffer into a StringBuffer, like getString but
// with option(al) for append.
    public void appendString(StringBuffer sb, int fromPos4String,
							int toPos4String) {
	getOrAppendString(sb, fromPos4String, toPos4String);
    }

    public void purge(int purgeFromPos) {
	// Nothing is purged for a position of 0 or less, or before any block has been read.
	if(purgeFromPos <= 0 || lastBlockNumber < 0)
		return;
	// Only blocks lying wholly before purgeFromPos are dropped. For example, purge(BLOCK_SIZE +
	// 100) gives 1, which drops block 0 only.
	int purgeToBlock = purgeFromPos >> BLOCK_SIZE_POW2;
	// Never purge past the last block; a partially filled last block is kept.
	if(purgeToBlock > lastBlockNumber) {
	    // If the last block is full, everything up to and including it can go. If it is only
	    // partly filled, it is kept.
	    purgeToBlock = lastBlockNumber + 1;
	    if(lastBlockSize != BLOCK_SIZE)
		--purgeToBlock;
	}
	// Purging only moves forward; a limit at or below an earlier one does nothing.
	if(purgeToBlock <= purgedBlockCount)
		return;
	if(purgeBlock == null) {
	    purgeBlock = new char[BLOCK_SIZE];
	    int ix, jx;
	    ix = 0;
	    int maxj = purgeText.length();
	    // Repeats "*PURGED*" across the block: 8192 / 8 gives exactly 1024 copies.
	    for(jx = 0; jx < BLOCK_SIZE; jx++) {
		purgeBlock[jx] = purgeText.charAt(ix++);
		if(ix == maxj)
		    ix = 0;
	    }
	}
	// Fill in the purge block pointers.
	while(purgedBlockCount < purgeToBlock) {
	    // Every purged slot points to the same array, so the original text there is gone for good.
	    blockList.setElementAt(purgeBlock, purgedBlockCount++);
	}
    }

    public int size() {
	// Example: lastBlockNumber 1 and lastBlockSize 4096 give 8192 + 4096 = 12288. Before any block
	// is read, -1 is returned.
	if(totalSize < 0 && lastBlockNumber >= 0) {
	    totalSize = (lastBlockNumber << BLOCK_SIZE_POW2) + lastBlockSize;
	}
	return totalSize;
    }

    public int getPosition() {
	return blockStartPos + position;
    }

    // Gets the character which was last read.
    public int getLast() {
	// getLast reads the slot just before position.
	if(position > 0) // Most common case.
	    return block[position-1];
	// At offset 0 of a block, the last character read is the final slot of the previous block.
	if(blockNumber > 0) // Just start of new block.
	    return ((char[]) blockList.elementAt(blockNumber - 1))[BLOCK_SIZE-1];
	// -1 means nothing has been read yet.
	return -1;
    }

    public int getCurrent() {
	if(position >= 0) { // Most common case.
	    return block[position];
	}
	return -1;
    }

    /**
     * Sets the buffer to the specified position. If the specified position
     * is beyond the EOF, the resulting behavior is undefined.
     */
    public void gotoPosition(int toPosition) {
	// There is no bounds check; the target block must already be in blockList.
	blockNumber = toPosition >> BLOCK_SIZE_POW2;
	position = toPosition & (BLOCK_SIZE-1);
	block = (char[]) blockList.elementAt(blockNumber);
	blockStartPos = blockNumber << BLOCK_SIZE_POW2;
    }

    public boolean readUntil(int delim) throws IOException {
	int nextChar;
	// -1 from getNext means end of input.
	while((nextChar = getNext()) != delim && nextChar != -1) {
	}
	// If the last char read was the delimiter, we have made it.
	if(nextChar == -1)
	    return false;
	// We found the delimiter and the position will be one past the delim.
	return true;
    }

    public boolean readUntil(String delimStr) throws IOException {
	if(delimStr == null)
	    return false;
	// An empty delimiter is not handled here: it throws StringIndexOutOfBoundsException at the
	// first charAt below.
	if(delimStr.length() == 1)
	    return readUntil(delimStr.charAt(0));
	// Read until the first character matches. If it does, note the
	// spot. Then, read until the same string is matched. If you
	// get ragged, move back to the spot after the initial match and
	// try again.
	int delimStrLen = delimStr.length();
	int delimMatchPos = 0;
	int nextChar;
	int delimCharToMatch = delimStr.charAt(delimMatchPos);
	// Save the position of the start of a partial match in case things
	// don't pan out.
	char matchBlock[] = null;
	int matchBlockNumber = 0;
	int matchPosition = 0;
	int matchBlockStartPos = 0;
	// After a mismatch, the cursor returns to just after the character that began the partial
	// match. This lets overlaps match: "ab" is found in "aab".
	while((nextChar = getNext()) != -1) {
	    if(nextChar == delimCharToMatch) { // Nice shot!
		if(delimMatchPos == 0) {
		    // This character could start the matching delimiter.
		    // This is also is in case we need to back off later.
		    matchBlock = block;
		    matchBlockNumber = blockNumber;
		    matchPosition = position;
		    matchBlockStartPos = blockStartPos;

		}
		delimMatchPos++;
		// On success, the cursor sits just past the last delimiter character.
		if(delimMatchPos == delimStrLen) {
		    // We've found the matching delimiter.
		    return true;
		}
		delimCharToMatch = delimStr.charAt(delimMatchPos);
	    }
	    else {
		// Not a match.
		if(delimMatchPos > 0) {
		    // We were matching, and now it's no longer a match.
		    // Back off to our last save point.
		    delimMatchPos = 0;
		    delimCharToMatch = delimStr.charAt(0);
		// Back up.
		    block = matchBlock;
		    blockNumber = matchBlockNumber;
		    position = matchPosition;
		    blockStartPos = matchBlockStartPos;
		}
	    }
	}
	// At EOF the cursor stays at the end, even after a partial match.
	return false;
    }

    public void pushBack() {
	pushBack(1);
    }

    /**
     * Stepping back within one block is done in place; going further back is recomputed through
     * gotoPosition.
     */
    public void pushBack(int howMany) {
	position -= howMany;
	if(position < 0) {
	    if (position >= -BLOCK_SIZE) {
		// Pushing back past the start of the buffer clamps to 0 instead of failing.
		if (blockNumber == 0) {
		    position = 0; // Hit start of buffer.
		    return;
		}
		block = (char[]) blockList.elementAt(--blockNumber);
		position += BLOCK_SIZE;
		blockStartPos -= BLOCK_SIZE;
	    } else {
		gotoPosition(blockStartPos + position);
	    }
	}
    }

    /**
     * There is only one mark slot; a new mark overwrites the old one.
     */
    public void mark() {
	markBlock = block;
	markBlockNumber = blockNumber;
	markPosition = position;
	markBlockStartPos = blockStartPos;
    }

    public void reset() {
	block = markBlock;
	blockNumber = markBlockNumber;
	position = markPosition;
	blockStartPos = markBlockStartPos;
    }

// Get the string between the mark and the currently marked character.
// Note that this does not increase the mark or move the position, so you should
// call mark() before calling this function!
// The offset will be a positive or negative increment of the current position
// which may be used to compute the last character of the selection.
    public String getSelection(int offsetWanted) {
	// The range runs from the mark through the character at position, both inclusive.
	if(offsetWanted == 0) {
	    return getOrAppendString(null,
				 markBlockNumber, markPosition,
				 blockNumber, position);
	}
	int offsetPosition = position + offsetWanted;
	// When the offset leaves the current block, the end block and offset are recomputed from the
	// absolute position.
	if(offsetPosition < 0 || offsetPosition >= BLOCK_SIZE)
	    return getOrAppendString(null,
				 markBlockNumber, markPosition,
				 (blockStartPos + offsetPosition) >> BLOCK_SIZE_POW2,
				 (blockStartPos + offsetPosition) & (BLOCK_SIZE-1));
	return getOrAppendString(null,
			     markBlockNumber, markPosition,
			     blockNumber, offsetPosition);
    }

    public String getBaseStreamUrl() {
	// Only a WmDocReader supplies a base URL; any other reader gives null.
	if(reader instanceof WmDocReader)
	    return ((WmDocReader) reader).getBaseStreamUrl();
	else
	    return null;
    }

    String getOrAppendString(StringBuffer sb, int fromPos4String,
							  int toPos4String) {
	// The to position is exclusive, so it is turned into the last included index. For example,
	// (8182, 8202) becomes block 0 offset 8182 through block 1 offset 9.
	int fromBlockNumber = fromPos4String >> BLOCK_SIZE_POW2;
	int fromPos = fromPos4String & (BLOCK_SIZE-1);
	int toBlockNumber = (toPos4String - 1) >> BLOCK_SIZE_POW2;
	int toPos = (toPos4String - 1) & (BLOCK_SIZE-1);
	return getOrAppendString(sb, fromBlockNumber, fromPos,
					    toBlockNumber, toPos);
    }

    String getOrAppendString(StringBuffer sb,
    						  int fromBlockNumber, int fromPos,
						   int toBlockNumber, int toPos) {
	char block[];
	// Get the string by block number and offset.
	if(fromBlockNumber == toBlockNumber) {
	    // An empty or reversed range gives "" and appends nothing, even when sb is given.
	    if(toPos < fromPos)
		return ""; // What else can we do?
	    // With a null sb the text is returned as a String; otherwise it is appended and null is
	    // returned.
	    if(sb == null) {
		return new String((char[]) blockList.elementAt(fromBlockNumber),
				  fromPos, toPos + 1 - fromPos);
	    }
	    else {
		sb.append((char[]) blockList.elementAt(fromBlockNumber),
			  fromPos, toPos + 1 - fromPos);
	    }
	}
	else if(toBlockNumber < fromBlockNumber) {
	    return ""; // What else can we do?
	} else {
	    if(sb == null) {
		char chars[] =
			new char[(toBlockNumber - fromBlockNumber)*BLOCK_SIZE + toPos - fromPos + 1];
		block = (char[]) blockList.elementAt(fromBlockNumber);
		System.arraycopy(block, fromPos, chars, 0, BLOCK_SIZE - fromPos);
		int charsIx = BLOCK_SIZE - fromPos;
		// Middle blocks are copied whole; only the first and last blocks are partial.
		while(++fromBlockNumber < toBlockNumber) {
		    block = (char[]) blockList.elementAt(fromBlockNumber);
		    System.arraycopy(block, 0, chars, charsIx, BLOCK_SIZE);
		    charsIx += BLOCK_SIZE;
		}
		block = (char[]) blockList.elementAt(toBlockNumber);
		System.arraycopy(block, 0, chars, charsIx, toPos+ 1);
		return new String(chars);
	    }
	    else {
		block = (char[]) blockList.elementAt(fromBlockNumber);
		sb.append(block, fromPos, BLOCK_SIZE - fromPos);
		while(++fromBlockNumber < toBlockNumber) {
		    block = (char[]) blockList.elementAt(fromBlockNumber);
		    sb.append(block, 0, BLOCK_SIZE);
		}
		block = (char[]) blockList.elementAt(toBlockNumber);
		sb.append(block, 0, toPos + 1);
	    }
	} // if(fromBlockNumber == toBlockNumber)
	return null;
    }

    /**
     * Builds a buffer of the subclass's own kind over testReader, for the self-test.
     */
    abstract InputBuffer createLikeInstance(Reader testReader);

    /**
     * Self-test that prints results to be checked by eye; the purge cases should show filler text.
     */
    public static void baseMain(String[] argv,
    						BlockInputBuffer sampleBuffer) throws IOException {
	int ix, mx;
	char c;
	InputBuffer testBuf;
	StringBuffer sb;
	String testStr;

	System.out.println("Note: BLOCK_SIZE = " + BLOCK_SIZE);

	System.out.println("Testing read until end...");
	testBuf = getTestBuffer(sampleBuffer, BLOCK_SIZE + 2);
	while((ix = testBuf.getNext()) != -1) {
	}
	showString(testBuf, 0, BLOCK_SIZE + 2);

	System.out.println("Testing getNext()...");
	int nBlks = 3;
	testBuf = getTestBuffer(sampleBuffer, nBlks * BLOCK_SIZE);
	sb = new StringBuffer();
	for(ix = 0; ix < 100; ix++) {
	    c = (char) testBuf.getNext();
	    if(c == (char) -1) {
		System.out.println("prematurely hit EOF");
		break;
	    }
	    sb.append(c);
	}
	testStr = sb.toString();
	showString(testStr, 0, 100);


	System.out.println("Testing getLast() in middle of block...");
	System.out.println("  getLast() = '" + (char) testBuf.getLast() + "'");

	System.out.println("Testing read until end of first block...");
	sb = new StringBuffer();
	for(; ix < BLOCK_SIZE; ix++) {
	    c = (char) testBuf.getNext();
	    if(c == (char) -1) {
		System.out.println("prematurely hit EOF");
		break;
	    }
	    sb.append(c);
	}
	testStr = sb.toString();
	showString(testStr, 100, BLOCK_SIZE);

	System.out.println("Testing getLast() at end of first block...");
	System.out.println("  getLast() = '" + (char) testBuf.getLast() + "'");

	System.out.println("Testing getNext() into second block...");
	System.out.println("  getNext() = '" + (char) testBuf.getNext() + "'");

	System.out.println("Testing getLast() at start of second block...");
	System.out.println("  getLast() = '" + (char) testBuf.getLast() + "'");

	System.out.println("Testing pushBack(10) into previous block + getNext() across blocks...");
	System.out.println("  Note: mark() is called immediately after pushBack(10).");
	testBuf.pushBack(10);
	testBuf.mark();
	sb = new StringBuffer();
	// Keeps the counter in step with pushBack(10).
	ix -= 10;
	for(; ix < BLOCK_SIZE + 10; ix++) {
	    c = (char) testBuf.getNext();
	    if(c == (char) -1) {
		System.out.println("prematurely hit EOF");
		break;
	    }
	    sb.append(c);
	}
	testStr = sb.toString();
	showString(testStr, BLOCK_SIZE - 9, BLOCK_SIZE + 11);

	System.out.println("Testing reset() to mark; should be same output as before...");
	testBuf.reset();
	// Twenty characters have been read since mark(), so the counter steps back by the same amount.
	ix -= 20; // position immediately before the goal!
	sb = new StringBuffer();
	for(; ix < BLOCK_SIZE + 10; ix++) {
	    c = (char) testBuf.getNext();
	    if(c == (char) -1) {
		System.out.println("prematurely hit EOF");
		break;
	    }
	    sb.append(c);
	}
	testStr = sb.toString();
	showString(testStr, BLOCK_SIZE - 9, BLOCK_SIZE + 11);

	System.out.println("Testing getSelection(0) after reading 10 more chars...");
	for(; ix < BLOCK_SIZE + 20; ix++) {
	    c = (char) testBuf.getNext();
	    if(c == (char) -1) {
		System.out.println("prematurely hit EOF");
		break;
	    }
	}
	testStr = testBuf.getSelection(0);
	showString(testStr, BLOCK_SIZE - 10, BLOCK_SIZE + 20 + 1);

	System.out.println("Testing getSelection(-10) immediately afterwards...");
	testStr = testBuf.getSelection(-10);
	showString(testStr, BLOCK_SIZE - 10, BLOCK_SIZE + 10 + 1);

	System.out.println("Testing getSelection(-20) immediately afterwards...");
	testStr = testBuf.getSelection(-20);
	showString(testStr, BLOCK_SIZE - 10, BLOCK_SIZE);

	System.out.println("Testing getSelection(-22) immediately afterwards...");
	testStr = testBuf.getSelection(-22);
	showString(testStr, BLOCK_SIZE - 10, BLOCK_SIZE - 2);

	System.out.println("Testing reading until end of buffer...");
	mx = testBuf.getPosition();
	while((ix = testBuf.getNext()) != -1) {
	}
	showString(testBuf, mx, nBlks * BLOCK_SIZE);

	System.out.println("Testing reading to end of buffer that doesn't fill last block...");
	testBuf = getTestBuffer(sampleBuffer, 12*1024);
	while((ix = testBuf.getNext()) != -1) {
	}
	showString(testBuf, 0, 12*1024);

	System.out.println("Testing readUntil('9') and getPosition()...");
	testBuf = getTestBuffer(sampleBuffer, 256);
	testBuf.readUntil('9');
	System.out.println("  getPosition() = " + testBuf.getPosition());
	showString(testBuf, 0, testBuf.getPosition() + 1);

	System.out.println("Testing readUntil(\"1:1\") and getPosition()...");
	nBlks = 3;
	testBuf = getTestBuffer(sampleBuffer, nBlks * BLOCK_SIZE);
	testBuf.readUntil("1:1");
	System.out.println("  getPosition() = " + testBuf.getPosition());
	showString(testBuf, 0, testBuf.getPosition() + 1);

	System.out.println("Testing one block for single-block retrievals...");
	testBuf = getTestBuffer(sampleBuffer, 256);
	readToEnd(testBuf);
	showString(testBuf, 0, 256);
	showString(testBuf, 0, 1);
	showString(testBuf, 0, 10);
	showString(testBuf, 255, 256);
	showString(testBuf, 246, 256);
	showString(testBuf, 100, 200); // something in the middle

	System.out.println("Testing multi-block for single-block retrievals...");
	nBlks = 3;
	testBuf = getTestBuffer(sampleBuffer, BLOCK_SIZE * nBlks);
	readToEnd(testBuf);
	showString(testBuf, 0, 10);
	showString(testBuf, BLOCK_SIZE - 10, BLOCK_SIZE);
	showString(testBuf, BLOCK_SIZE, BLOCK_SIZE + 10);
	showString(testBuf, (nBlks - 1) * BLOCK_SIZE, (nBlks - 1) * BLOCK_SIZE + 10);
	showString(testBuf, nBlks * BLOCK_SIZE - 10, nBlks * BLOCK_SIZE);

	System.out.println("Testing multi-block for cross-block retrievals...");
	nBlks = 3;
	testBuf = getTestBuffer(sampleBuffer, BLOCK_SIZE * nBlks);
	readToEnd(testBuf);
	showString(testBuf, 0, nBlks * BLOCK_SIZE);
	showString(testBuf, BLOCK_SIZE - 10, BLOCK_SIZE + 10);
	showString(testBuf, (nBlks - 1) * BLOCK_SIZE - 10, (nBlks - 1) * BLOCK_SIZE + 10);
	showString(testBuf, BLOCK_SIZE - 10, (nBlks - 1) * BLOCK_SIZE + 10);

	System.out.println("Testing purge of first block from first block");
	nBlks = 5;
	testBuf = getTestBuffer(sampleBuffer, BLOCK_SIZE * nBlks);
	ix = 0;
	while(ix < 256) {
	    testBuf.getNext();
	    ix++;
	}
	testBuf.purge(0); // Should do nothing.
	showString(testBuf, 0, 256);
	testBuf.purge(100); // Should still do nothing.
	showString(testBuf, 0, 256);

	System.out.println("Testing purge of second block from second block");
	while(ix < BLOCK_SIZE + 100) {
	    testBuf.getNext();
	    ix++;
	}
	testBuf.purge(BLOCK_SIZE);
	showString(testBuf, 0, BLOCK_SIZE + 100); // should purge first block
	testBuf.purge(BLOCK_SIZE + 50); // should do nothing.
	showString(testBuf, 0, BLOCK_SIZE + 100);

	System.out.println("Testing purge of middle of 2nd block from 3rd block");
	while(ix < 2 * BLOCK_SIZE + 100) {
	    testBuf.getNext();
	    ix++;
	}
	testBuf.purge(BLOCK_SIZE + 100);
	showString(testBuf, 0, BLOCK_SIZE); // purged
	showString(testBuf, BLOCK_SIZE + 1, 2 * BLOCK_SIZE); // not purged
	showString(testBuf, 2 * BLOCK_SIZE + 1, 2 * BLOCK_SIZE + 100); // not purged

	System.out.println("Testing purge of blocks 1-4 from block 5");
	while(ix < 4 * BLOCK_SIZE + 100) {
	    testBuf.getNext();
	    ix++;
	}
	testBuf.purge(4 * BLOCK_SIZE + 50);
	showString(testBuf, BLOCK_SIZE, 4 * BLOCK_SIZE); // purged
	showString(testBuf, 4 * BLOCK_SIZE + 1, 4 * BLOCK_SIZE + 50); // not purged

	System.out.println("Testing purge of last block after completing read");
	while(ix < 5 * BLOCK_SIZE) {
	    testBuf.getNext();
	    ix++;
	}
	testBuf.purge(5 * BLOCK_SIZE);
	showString(testBuf, 4 * BLOCK_SIZE + 1, 5 * BLOCK_SIZE);
    }

    // Builds a buffer of the given size filled with "block:offset " labels
    // marking the position of each label.
    static InputBuffer getTestBuffer(BlockInputBuffer sampleBuffer, int size) {
	char testChars[] = new char[size];

	// Fills the buffer with "block:offset " labels, each naming the position of its own first
	// character. "0:0 " takes positions 0 to 3, so the next label is "0:4 ".
	String wri = new String(getPositionString(0) + " ");
	int block = 0;
	int blkOffs = 0;
	int ix = 0;
	for(int ix1 = 0; ix1 < size; ix1++) {

	    testChars[ix1] = wri.charAt(ix++);
	    blkOffs++;
	    if(blkOffs == BLOCK_SIZE) {
		block++;
		blkOffs = 0;
	    }
	    if(ix == wri.length()) {
		ix = 0;
		wri = new String(getPositionString(ix1+1) + " ");
	    }
	}

	return sampleBuffer.createLikeInstance(
			    new StringReader(new String(testChars)));
    }

    static String getPositionString(int pos) {
	int block = pos >> BLOCK_SIZE_POW2;
	int offset = pos & (BLOCK_SIZE-1);
	return new String(block + ":" + offset);
    }

    static void readToEnd(InputBuffer testBuf) throws IOException {
	int ix;
	while((ix = testBuf.getNext()) != -1) {
	}
    }

    static void showString(InputBuffer testBuf, int from, int limit) {
	// limit is exclusive, as in getString.
	String testStr = testBuf.getString(from, limit);
	showString(testStr, from, limit);
    }

    static void showString(String testStr, int from, int limit) {
	// Strings longer than 20 characters are shown as their first and last 10 characters.
	int ll = testStr.length();
	if(ll > 20)
	    testStr = testStr.substring(0, 10) + " ... " +
	    testStr.substring(ll - 10, ll);
	System.out.println("  getString(" +
		getPositionString(from) + ", " + getPositionString(limit) +
		") => length " + ll + ", \"" + testStr + "\"");
    }
}
