/*
 * Complex-type coder for IData structures, where the data serves as its own container.
 * createContainer returns the child IData unchanged and breakup casts it back, so a round trip
 * gives the same object.
 */
package com.wm.soap.encoding;

import com.wm.data.IData;
import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.IComplexTypeCoder;
import com.wm.soap.coder.SoapConstants;

public class BasicDataCoder extends BaseTypeCoder implements IComplexTypeCoder
{
	public boolean isSimpleTypeCoder() { return false; }
	public boolean isComplexTypeCoder() { return true; }
	
	public Object  	createContainer ( IData children )
	{
		return children;
	}

	public IData 	breakup         ( Object data )
	{
		return (IData) data;	
	}

	public  Class  	getJavaClass ( ) { return SoapConstants.DEFAULT_IDATA; } 

}
