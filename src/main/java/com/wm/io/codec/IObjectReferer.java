package com.wm.io.codec;

/**
 * A delegate supplied by the user to an automatic object
 * encoder. When an object being automatically encoded or
 * decoded is encountered, processing is passed back to
 * the IObjectReferer object to obtain an object to receive
 * the state.
 */
public interface IObjectReferer
{
    /**
     * Called when encoding reaches an object the referer handles; returns the reference to write
     * in its place.
     */
    public IObjectReference      beginEncode(Object value);
    /**
     * Gives a container to receive an object whose value may be filled in later.
     */
    public IDecodeContainer      beginDecode();
}
