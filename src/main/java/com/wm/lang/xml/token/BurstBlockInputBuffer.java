package com.wm.lang.xml.token;

import com.wm.lang.xml.token.resources.TokenCharConversionExceptionBundle;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedCharConversionException;

import java.io.BufferedInputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * BurstBlockInputBuffer stores input characters into 8K char arrays
 */
public final class BurstBlockInputBuffer extends BlockInputBuffer {

	static final int XML0001 = 1;
	static final int XMLPARSER002 = 2;

	/**
	 * Instantiate a BurstBlockInputBuffer with no reader
	 */
	public BurstBlockInputBuffer() {
	}

	/**
	 * Construct with a reader
	 * 
	 * @param reader
	 *            Reader stores a reader associated with this InputBuffer
	 */
	public BurstBlockInputBuffer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Construct with a stream with file encoding
	 * 
	 * @param rawIn
	 *            InputStream stores input stream
	 */
	public BurstBlockInputBuffer(InputStream rawIn) {
		this(rawIn, EncUtil.getFileEncoding());
	}

	/**
	 * Construct with the stream and the encoding
	 * 
	 * @param rawIn
	 *            InputStream stores input stream
	 * @param encoding
	 *            String encoding
	 */
	public BurstBlockInputBuffer(InputStream rawIn, String encoding) {
		try {
			// Only this path buffers the raw stream. The fallback below reads it unbuffered with
			// the platform default charset.
			reader = new InputStreamReader(new BufferedInputStream(rawIn),
					encoding);
		} catch (UnsupportedEncodingException e) {
			JournalLogger.logError(XMLPARSER002, JournalLogger.FAC_XMLPARSER, encoding);
			reader = new InputStreamReader(rawIn);
		}
	}

	/**
	 * Does nothing in this buffer
	 * 
	 * @param str
	 *            String ignored
	 */
	public void write(final String str) {
	}

	/**
	 * Write characters
	 * 
	 * @param cbuf
	 *            char[] a buffer of characters
	 * @param off
	 *            int offset into the buffer
	 * @param len
	 *            int number of characters to write
	 */
	public void write(final char[] cbuf, int off, int len) {
		if (len == 0) {
			return;
		}

		// lastBlockNumber is -1 only before anything is stored, so the first non-empty write
		// creates block 0 and starts the buffer at position 0.
		if (lastBlockNumber == -1) {
			block = new char[8192];
			blockList.addElement(block);
			blockNumber = 0;
			blockStartPos = 0;
			position = 0;
			lastBlockNumber = 0;
			lastBlockSize = 8192;
			blockStartPos = 0;
		}

		// Fast path: the whole run fits in the current 8192-char block. A single char is stored
		// directly without arraycopy.
		if (position + len <= 8192) {
			if (len == 1) {
				block[position++] = cbuf[off];
			} else {
				System.arraycopy(cbuf, off, block, position, len);
				position += len;
			}
			return;
		}

		// Slow path: copy one char at a time and chain a new block whenever the current one is
		// full. blockStartPos keeps the absolute offset of the current block, e.g. the third block
		// starts at 16384.
		for (int i = 0; i < len; i++) {
			if (position == 8192) {
				block = new char[8192];
				blockList.addElement(block);
				position = 0;
				blockNumber = ++lastBlockNumber;
				blockStartPos += 8192;
			}
			block[position++] = cbuf[off++];
		}
	}

	/**
	 * Does nothing in this buffer
	 * 
	 * @param r
	 *            Reader ignored
	 */
	public void pushReader(Reader r) {
	}

	/**
	 * Does nothing in this buffer
	 * 
	 * @param ch
	 *            char ignored
	 */
	public void overwrite(char ch) {
	}

	/**
	 * Get the next character
	 * 
	 * @return int the next character
	 */
	public final int getNext() throws IOException {
		// Replaying blocks already stored. Stepping past the end of a block that is not the last
		// one moves to the next stored block.
		if (blockNumber < lastBlockNumber) {
			if (++position < 8192) {
				return block[position];
			}
			block = (char[]) blockList.elementAt(++blockNumber);
			position = 0;
			blockStartPos += 8192;
			return block[0];
		}

		// In the last block only the first lastBlockSize chars are valid.
		if (++position < lastBlockSize) {
			return block[position];
		}

		// With no reader left, position is stepped back so repeated calls stay at the end and keep
		// returning -1.
		if (reader == null) {
			position--;
			return -1;
		}

		block = new char[8192];
		try {
			lastBlockSize = reader.read(block);
			// Reader.read may return fewer chars than asked for. Keep reading until the block is
			// full or the stream ends, so only the final block can be short.
			if (lastBlockSize != 8192 && lastBlockSize != -1) {
				do {
					int bytesRead = reader.read(block, lastBlockSize,
							8192 - lastBlockSize);
					if (bytesRead == -1) {
						break;
					}
					lastBlockSize += bytesRead;
				} while (lastBlockSize != 8192);
			}
		} catch (CharConversionException e) {
			// Restore the last valid block and position so the buffer still stands on its last
			// char. blockNumber -1 means nothing was read before.
			if (blockNumber != -1) {
				block = (char[]) blockList.elementAt(blockNumber);
				position--;
			}
			close();
			throw new LocalizedCharConversionException(
					TokenCharConversionExceptionBundle.class,
					TokenCharConversionExceptionBundle.INCORRECT_CHAR_ENCODING,
					"", e.getMessage());
		} catch (IOException e) {
			if (JournalLogger.isLogEnabledDebug(XML0001, JournalLogger.FAC_XMLPARSER)) {
				JournalLogger.logDebug(XML0001, JournalLogger.FAC_XMLPARSER, e.getMessage());
			}
			if (blockNumber != -1) {
				block = (char[]) blockList.elementAt(blockNumber);
				position--;
			}
			close();
			return -1;
		}

		// The stream ended exactly at a block boundary. A short previous block would already have
		// closed the reader and returned at the null-reader check, so the previous block is full
		// and lastBlockSize is set back to 8192.
		if (lastBlockSize <= 0) {
			if (blockNumber >= 0) {
				block = (char[]) blockList.elementAt(blockNumber);
			}
			lastBlockNumber = blockNumber;
			lastBlockSize = 8192;
			close();
			position--;
			return -1;
		}

		blockList.addElement(block);
		blockNumber++;
		lastBlockNumber++;
		position = 0;
		blockStartPos += 8192;
		// A short block means end of stream, so the reader is closed now and later calls stop at
		// the null-reader check.
		if (lastBlockSize != 8192) {
			close();
		}

		return block[0];
	}

	/**
	 * Does nothing in this buffer
	 */
	public void truncate() {
	}

	/**
	 * Close the input buffer
	 */
	public void close() {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException ignore) {
		}
		// A null reader is the end-of-input marker tested by getNext.
		reader = null;
	}

	/**
	 * Create an instance of type BurstBlockInputBuffer like this one
	 * 
	 * @param r
	 *            Reader
	 * @return InputBuffer an instance of type BurstBlockInputBuffer
	 */
	@Override
	InputBuffer createLikeInstance(Reader r) {
		return new BurstBlockInputBuffer(r);
	}

	/**
	 * Run baseMain with a new BurstBlockInputBuffer
	 * 
	 * @param argv
	 *            String[] command line arguments
	 */
	public static void main(String[] argv) throws IOException {
		baseMain(argv, new BurstBlockInputBuffer());
	}

}
