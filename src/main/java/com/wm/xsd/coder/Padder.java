/*
 * Supplies the line break and indentation that go before each tag. In pretty mode, open returns a
 * newline plus spaces for the current padding, then raises the padding for non-empty tags. close
 * lowers the padding first, so an end tag lines up with its start tag. Otherwise both methods
 * return only a newline.
 */
package com.wm.xsd.coder;

import java.util.Vector;

class Padder {

	private Vector /* <String> */ _padding;	// element i holds a newline followed by i spaces
	private boolean _makeItPretty;

	private static final String NEW_LINE_STRING = "\n";
	private static final char NEW_LINE_CHAR = '\n';
	private static final char SPACE_CHAR = ' ';

	Padder(boolean makeItPretty) {
		_makeItPretty = makeItPretty;
		_padding = new Vector(20);
	}

	String open(Context context, boolean isEmptyTag) {
		if (_makeItPretty) {
			String padString = getPadding(context.getPadding());
			if (! isEmptyTag)
				context.incrementPadding();
			return padString;
		}
		return NEW_LINE_STRING;
	}

	String close(Context context) {
		if (_makeItPretty) {
			context.decrementPadding();
			String padString = getPadding(context.getPadding());
			return padString;
		}
		return NEW_LINE_STRING;
	}

	/**
	 * For example, padding 4 gives "\n" plus four spaces, which is built once and cached at index
	 * 4. An index past the end grows the vector to padding+10, filled with nulls.
	 */
	private String getPadding(int padding) {
		String padString = null;
		if (padding < _padding.size()) {
			padString = (String)_padding.elementAt(padding);
		} else
			_padding.setSize(padding + 10);	// grow with some slack so that index padding is in range

		if (padString == null) {
			char pad[] = new char[padding + 1];
			pad[0] = NEW_LINE_CHAR;
			for (int i = 1; i < pad.length; i++)
				pad[i] = SPACE_CHAR;
			padString = new String(pad);
			_padding.setElementAt(padString, padding);
		}
		return padString;
	}

}
