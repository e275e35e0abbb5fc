/*
 * Gives a tokenizer characters from a Reader one at a time and keeps each character read in
 * 8192-char blocks held in blockList. getNext first replays what is already buffered, and reads
 * the reader only at the end marker given by lastBlockNumber and lastBlockSize. pushReader stacks
 * the current reader under a nested one, and getNext returns to the enclosing reader once the
 * nested one runs out. write, overwrite and truncate change the buffered text and move the end
 * marker to the current position.
 */
package com.wm.lang.xml.token;

import com.wm.lang.xml.token.resources.TokenCharConversionExceptionBundle;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.List;
import com.wm.util.LocalizedCharConversionException;

import java.io.BufferedInputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public final class TrickleBlockInputBuffer extends BlockInputBuffer
{
  /**
   * Message number logged through JournalLogger when the requested encoding isn't supported.
   */
  static final int	XMLPARSER002 = 2;

  /**
   * Enclosing readers saved by pushReader, most recent last.
   */
  List	readerStack;

  public TrickleBlockInputBuffer()
  {
    // lastBlockSize -1 means nothing is buffered yet, so the first character getNext reads goes
    // through advanceBlock.
    lastBlockSize   = -1;
  }

  public TrickleBlockInputBuffer(Reader reader)
  {
    this.reader     = reader;
    lastBlockSize   = -1;
  }

  public TrickleBlockInputBuffer(InputStream stream)
  {
        this(stream, EncUtil.getFileEncoding());
  }

  public TrickleBlockInputBuffer(InputStream stream, String encoding)
  {
    try	{ reader  = new InputStreamReader(toBufferedStream(stream), encoding); }
    catch(UnsupportedEncodingException e)
    {
	JournalLogger.log(XMLPARSER002, JournalLogger.FAC_XMLPARSER, encoding);

	// fall back to the platform default encoding
	reader  = new InputStreamReader(toBufferedStream(stream));
    }

    lastBlockSize = -1;
  }

  public void pushReader(Reader nestedReader)
  {
    // With no current reader, the nested one just becomes the reader and nothing is stacked.
    if (reader != null) {
      if (readerStack == null) readerStack = new List();
      readerStack.addElement(reader);
	}

    reader = nestedReader;
  }

  public void write(String source)
  {
    write(source.toCharArray(), 0, source.length());
  }

  public void write(char[] source, int startOffset, int length)
  {
    if (length != 0) {
      // No block exists yet: the first one is allocated and every position starts at 0.
      if (lastBlockNumber == -1) {
        block       = new char[8192];
        blockList.addElement(block);
        blockNumber = 0;
        blockStartPos = 0;
        position    = 0;
        lastBlockNumber = 0;
        lastBlockSize   = 0;
        blockStartPos   = 0;
	  }

      if (position + length <= 8192) {	// just move to current block
    	  if (length == 1) block[position++] = source[startOffset];
    	  else { System.arraycopy(source, startOffset, block, position, length);
          position += length; }
	  } else {			// must cross a block boundary
        for(int i = 0; i < length; i++) {
          if (position == 8192) advanceBlock();
          block[position++] = source[startOffset++];
		}
	  }
	}

    // Even a zero-length write moves the end marker here; anything buffered after the written text
    // is dropped.
    lastBlockNumber = blockNumber;
    lastBlockSize   = position;
  }

  public void close()
  {
    // The current reader is the innermost; stacked readers are then closed from the most recently
    // pushed back.
    closeReader(reader);

    if (readerStack != null) {
      while (readerStack.size() > 0)
          closeReader((Reader) readerStack.removeLastElement());
	}

    // With no reader, getNext only replays buffered characters and then returns -1.
    reader = null;
  }

  public void overwrite(char c)
  {
    // Stores c at position and makes it the last buffered character.
    block[position++] = c;
    lastBlockNumber   = blockNumber;
    lastBlockSize     = position;
  }

  public int getNext() throws IOException
  {
    // position indexes the last character returned, so each call pre-increments it; blocks before
    // the last one are full, so only 8192 bounds them.
    if (blockNumber < lastBlockNumber) {
      if (++position < 8192)
          return block[position];

      block = (char[]) blockList.elementAt(++blockNumber);
      position = 0;
      blockStartPos += 8192;
      return block[0];
    }

    // In the last block only lastBlockSize characters are valid; past them a new character must be
    // read.
    if (++position < lastBlockSize)
        return block[position];
	if (reader == null) {
      // Undo the increment so position stays on the last returned character.
      position--;
      return -1;
	}

    try	{
      int next = reader.read();

      if (next == -1) {
			if (readerStack == null)			{ position--; close(); return -1; }
			if (readerStack.size() <= 0)	{ position--; close(); return -1; }

			// current nested reader is exhausted, resume the enclosing one
			position--;
			// position was stepped back, so the recursive call's increment lands on the same free
			// slot for the enclosing reader's next character.
			closeReader(reader);
			reader = (Reader) readerStack.removeLastElement();

			return getNext();
      }

      // With room left in the last block, the new char goes into the slot position already points
      // at; a full block, or none at all (-1), goes through advanceBlock and starts at slot 0.
      if (lastBlockSize != 8192 && lastBlockSize != -1)
          lastBlockSize++;
      else {
          advanceBlock();
          lastBlockSize = 1;
		 }

      block[position] = (char) next;
      return next;
    } catch(CharConversionException e) {
    	// Encoding errors close the input and surface as a localized CharConversionException.
    	position--;
    	close();
    	throw new LocalizedCharConversionException(TokenCharConversionExceptionBundle.class,
    		TokenCharConversionExceptionBundle.INCORRECT_CHAR_ENCODING, "", e.getMessage());
	}
    catch(UTFDataFormatException e) {
      position--;
      close();
      throw new LocalizedCharConversionException(TokenCharConversionExceptionBundle.class,
    		TokenCharConversionExceptionBundle.INCORRECT_CHAR_ENCODING, "", e.getMessage());
    }
    catch(IOException e) {
    	// Any other read failure closes the input and is reported like end of input, as -1.
    	position--;
		close();
    	return -1;
    }
  }

  public void truncate()
  {
    // Makes the current position the end of buffered data; later slots are refilled from the
    // reader or by write.
    lastBlockNumber = blockNumber;
    lastBlockSize   = position;
  }

  InputBuffer createLikeInstance(Reader reader)
  {
    return new TrickleBlockInputBuffer(reader);
  }

  void closeReader(Reader r) { try{ if (r != null) r.close(); } catch(IOException e) {} }

  InputStream toBufferedStream(InputStream stream)
  {
    // Wraps only when needed, so an already buffered stream isn't wrapped twice.
    if (!(stream instanceof BufferedInputStream))
        stream = new BufferedInputStream(stream, 8192);
    return stream;
  }

  void advanceBlock()
  {
    // Blocks left past the end marker, e.g. after truncate, are reused instead of reallocated.
    if (++blockNumber < blockList.size())
        block = (char[]) blockList.elementAt(blockNumber);
    else {
        block = new char[8192];
        blockList.addElement(block);
    }

    // lastBlockNumber only grows, so moving through existing blocks keeps the end marker.
    if (blockNumber > lastBlockNumber)
        lastBlockNumber = blockNumber;

    position = 0;
    blockStartPos += 8192;
  }

  public static void main(String[] argv) throws IOException
  {
    baseMain(argv, new TrickleBlockInputBuffer());
  }
}
