package com.wm.lang.xml.token;

import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;

/**
 * A character entity (e.g. &lt;)
 */
class CharacterEntity extends Entity {

	String charStr;

	CharacterEntity(Name name, int ch) {
		super(name);
		// The expansion is computed once here, and all three methods below hand out this same
		// string.
		charStr = EntityTable.toString(ch);
	}

    /**
     * Add as a child in this context (as a Token)
     */
    void addAsChild(List tokenList) throws TokenException {
        tokenList.addElement(charStr);
    }

	public String getExpandedValue() throws IOException, TokenException {
		return charStr;
	}

	void write(InputBuffer in) throws IOException, TokenException {
		in.write(charStr);
	}

}
