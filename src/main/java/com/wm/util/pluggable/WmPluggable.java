/*
 * Base for pluggable wrappers that are IData-codable and report their type, base type and
 * dimension.
 */
package com.wm.util.pluggable;

import com.wm.util.coder.IDataCodable;

public interface WmPluggable extends IDataCodable {

    public Class getPluggableType();
    public Class getBaseType();
    public int getDimension();
    public Class getType();
}
