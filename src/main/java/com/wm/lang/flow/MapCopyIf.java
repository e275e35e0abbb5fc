/*
 * Single-method contract that every copy strategy built by MapCopyFactory implements.
 */
package com.wm.lang.flow;

import com.wm.data.IData;

public interface MapCopyIf {
    public void copy(IData original, IData cloned) throws Exception;
}
