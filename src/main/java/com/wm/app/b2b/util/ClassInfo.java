package com.wm.app.b2b.util;

import com.wm.util.Base64;
import com.wm.util.EncUtil;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * Holds the source pieces of a class; the shared section may travel as Base64, plain or
 * unicode-escaped text depending on the flags.
 */
public class ClassInfo implements ValuesCodable
{
	String cName;
	String shared;
	String pkgName;
	String extend; 
	String[] impls; 
	String[] imports; 
	MethodInfo[] methods;
	boolean encoded;
	boolean decode = false;
	boolean encodeUtf8;  // encode/decode "shared" using utf-8
	
	/**
	* Create a new ClassInfo object.
	*/ 
	public ClassInfo(String cName, String pkgName, String[] imports, String extend, String[] impls, String shared, MethodInfo methods[])
	{
		this.cName = cName;
		this.shared = shared;
		this.pkgName = pkgName;
		this.extend = extend;
		this.impls = impls;
		this.imports = imports;
		this.methods = methods;
		// Objects built here are marked encoded, so getValues Base64-encodes shared.
		this.encoded = true;
		this.encodeUtf8 = false;
	}
	
	/**
	* Create a new ClassInfo object from a Values object.
	*/
	public ClassInfo(Values val)
 	{
 		this(val, true);
 	}
 	
 	/**
 	 * The encoded flag must be set before setValues, which reads it to decide whether to
 	 * Base64-decode shared.
 	 */
 	public ClassInfo(Values val, boolean encoded)
 	{
 		this.encoded = encoded;
 		setValues(val);
 	}
	
	/**
	* Return the class name.
	*/
	public String getName()
	{
		return cName;
	}

	/**
	* Return the shared source.
	*/
	public String getShared()
	{
		return shared;
	}

	/**
	* Return the package name.
	*/
	public String getPkgName()
	{
		return pkgName;
	}
	
	/**
	* Return the extends name string.
	*/
	public String getExtend()
	{
		return extend;
	}
	
	/**
	* Return the implements string array.
	*/
	public String[] getImpls()
	{
		return impls;
	}
	
	/**
	* Return the imports string array.
	*/
	public String[] getImports()
	{
		return imports;
	}
	
	/**
	* Return the method info objects.
	*/
	public MethodInfo[] getMethods()
	{
		return methods;
	}
	
	/**
	* Return true/false if the "shared" member is encoded or straight text.
	*/
	public boolean isEncoded()
	{
		return encoded;
	}
	
	/**
	* Returns true/false if the "shared" member uses utf-8 or 
	* "unicode-escape" encode/decode
	*/
	public boolean isEncodeUtf8()
	{
		return encodeUtf8;
	}
	
 	/**
 	* Set whether or not the "shared" member is currently encoded.
	*/
	public void setEncoded(boolean enc)
	{
		encoded = enc;
	}
	
 	/**
 	* Set whether or not "shared" is decode using normal un-encoding
 	* or if it should use unicode(default is false).
	*/
	public void setDecodeUnicode(boolean decode)
	{
		this.decode = decode;
	}
	
	/**
	* Set whether to encode/decode using utf-8 or "unicode-escape"
	*/
	public void setEncodeUtf8(boolean utf8)
	{
		this.encodeUtf8 = utf8;
	}
	
	/**
	* Pad the shared.
	*/
	public void padShared()
	{
		// Indents every line of shared with a tab; Text is used as-is.
		shared = Text.indent(shared, "\t");
	}
	
	// ValuesCodable Interface Implementation	
	public Values getNodeValues()
	{
		String sh;
		if( encoded )
		{
			// encode the shared member
			if( encodeUtf8 == true )
				sh = Base64.encodeUTF8(shared);
			else
				sh = Base64.encode(shared);
		}
		else
			sh = shared;
		
		// Keeps a non-null shared from being sent as null when encoding produced nothing.
		if( sh == null && shared != null )
			sh = "";
		
		Object entries[][] = 
		{
			{"shared", sh},
			{"encodeutf8", encodeUtf8 ? "true" : "false"},
			{"extends", extend},
			{"implements", impls},
			{"imports", imports}
		};
		
		// After one call the object counts as encoded, so later calls encode shared again.
		encoded = true;
		return new Values(entries);
	}
 	
 	/**
 	* Get the Values object from the ClassInfo object.
	*/
 	public Values getValues()
 	{
 		Values v;
 		Object entries[][] = {
 			{"class", cName},
 			{"package", pkgName},
 			{"extends", extend},
 			{"implements", impls},
 			{"imports", imports},
 			{"methods", methods},
 			{"encodeutf8", encodeUtf8 ? "true" : "false"}
 		};
 		v = new Values(entries);
 		
 		String sh = shared;
 		if( shared != null )
 		{
 			// escape or unescape unicode in the shared member
 			if( !decode )
 				sh = EncUtil.encodeUnicode(shared);
 			else
 				sh = EncUtil.decodeUnicode(shared);
		}
 				
		if( encoded )
		{
			// encode the shared member
			if( encodeUtf8 == true )
				v.put("shared", Base64.encodeUTF8(sh));
			else
				v.put("shared", Base64.encode(sh));
		}
		else
			v.put("shared", sh);
		
 		return v;
 	}
 	
 	/**
 	* Set the ClassInfo object values from the Values object.
 	*/
 	public void setValues(Values val)
 	{
 		// A null input leaves every field untouched and only marks the object encoded.
 		if( val == null )
 		{
 			encoded = true;
 			return;
 		}
 		cName = val.getString("class");
 		
 		// decode the shared member
 		String sh = val.getString("shared");
 		// The UTF-8 flag comes from the input and must be read before decoding picks
 		// Base64.decodeUTF8 or Base64.decode.
 		encodeUtf8 = val.getBoolean("encodeutf8");
 		if( encoded )
		{
			if( encodeUtf8 == true )
				shared = Base64.decodeUTF8(sh);
			else
				shared = Base64.decode(sh);
		}
		else
			shared = sh;
		
 		pkgName = val.getString("package");
 		extend = val.getString("extends");
 		impls = (String[])val.get("implements");
 		imports = (String[])val.get("imports");
 		Object[] methodsObj = (Object[])val.get("methods");
 		// Methods may arrive either as Values records, rebuilt here with UTF-8 turned on, or
 		// already as MethodInfo objects.
 		if( methodsObj instanceof Values [] )
 		{
 			Values[] valsArr = (Values[])methodsObj;
 			if( valsArr != null )
 			{
 				methods = new MethodInfo[valsArr.length];
 				for (int i = 0; i < valsArr.length; i++) 
 				{
 					methods[i] = new MethodInfo(valsArr[i]);
 					methods[i].setEncodeUtf8(true);
 				}
 			}
 		}
 		else
 			methods = (MethodInfo[])methodsObj;
 		// Whatever the constructor asked for, the object ends up marked encoded.
 		encoded = true;
 	}

}
