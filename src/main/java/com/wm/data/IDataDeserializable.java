/*
 * Declares filling an object from an array of values, which may throw IOException.
 */
package com.wm.data;

import java.io.IOException;

public interface IDataDeserializable
{
	void deserialize(Object[] values)
		throws IOException;
}
