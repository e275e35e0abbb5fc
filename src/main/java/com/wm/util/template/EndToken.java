package com.wm.util.template;

/**
 * Token that closes a block; its name is the tag after the three-character prefix.
 */

public class EndToken extends EmptyToken {
    String name;

    public EndToken(String tag, String a) {
        super(a);
        // A tag of three characters or fewer gives an empty name.
        if (tag.length() > 3) name = tag.substring(3);
        else name = "";
    }

    /** Returns the name of the block this token ends */
    public String getName() {
        return name;
    }

}
