/*
 * Holds the parsed parts of one path level and turns them back into text. These parts are the
 * name, the position among same-named siblings, array and table indexes (numeric, or variable
 * strings), type, Java type, dimension and reference name. WmPathInfo.parsePath creates one item
 * per segment. toString writes a segment in the same ';'-separated form. getID writes only name,
 * position and indexes, with the position raised to at least 0. getDisplayString writes those same
 * parts without escaping. pathType is set by the constructor from name and position, and
 * afterwards changes only through setPathType.
 */
package com.wm.lang.ns;

public class WmPathItem {
	/**
	 * The constructor picks PATH_NAME, PATH_POSITION or PATH_COMBO for pathType.
	 */
	public static final int PATH_NAME = 0;
	public static final int PATH_POSITION = 1;
	public static final int PATH_COMBO = 2;
	public static final int PATH_COMPLEX = 3;
    
    /**
     * -1 marks a type or dimension as unspecified. parsePath uses it for missing or unparsable
     * tokens, and toString leaves such values out.
     */
    public static final int TYPE_ANY = -1;
    public static final int DIMENSION_ANY = -1;
    
    public static final int INDEX_NONE = -1;
    /**
     * Shown as "end" by getVisualIndex and read back from "end" by getIndex; INDEX_NONE maps to
     * "none" in the same way.
     */
    public static final int INDEX_APPEND = Integer.MAX_VALUE;
    public static final int INDEX_VAR = -2; // is a variable substitution for multivalue index

    public static final String INDEX_NONE_VIS = "none";
    public static final String INDEX_APPEND_VIS = "end";
    
	String name;
    /**
     * Reference name text from the fourth ';' token, or null.
     */
    String nsName;
	int position;
	int arrayIndex;
    int tableIndex;
    /**
     * Raw variable text, '%' signs included, used when the matching index is INDEX_VAR.
     */
    String varArrayIndex;
    String varTableIndex;
	int type;
	int javaType;
	int dim;
	int pathType;
    
    public static final String ESCAPE_SEPARATOR="\\";

	/**
	 * javaType starts at 0 and the variable strings start at null; the other constructors chain
	 * here and then fill those in.
	 */
	public WmPathItem(String name, String nsName, int position, int arrayIndex, int tableIndex, int type, int dim) {
		this.name = name;
        this.nsName = nsName;
		this.position = position;
		this.arrayIndex = arrayIndex;
        this.tableIndex = tableIndex;
		this.type = type;
		this.dim = dim;
		this.javaType = 0;
		// pathType is fixed here; later setName or setPosition calls do not update it. An empty
		// name counts as no name, so it gives PATH_POSITION like null.
		if (name != null && name.length() > 0 && position > -1)
			pathType = PATH_COMBO;
		else if ((name == null || name.length() == 0) && position > -1)
			pathType = PATH_POSITION;
		else
			pathType = PATH_NAME;
	}
    
	public WmPathItem(String name, String nsName, int position, int arrayIndex, String varArrayIndex, int tableIndex, String varTableIndex, int type, int dim) {
		this(name, nsName, position, arrayIndex, tableIndex, type, dim);
        this.varArrayIndex = varArrayIndex;
        this.varTableIndex = varTableIndex;
	}
    
	/**
	 * Full form used by parsePath.
	 */
	public WmPathItem(String name, String nsName, int position, int arrayIndex, String varArrayIndex, int tableIndex, String varTableIndex, int type, int javaType, int dim) {
        this(name, nsName, position, arrayIndex, varArrayIndex, tableIndex, varTableIndex, type, dim);
		this.javaType = javaType;
	}

	/**
	 * A null name reads as an empty string here, while toString and getID pass the raw name to
	 * encodePathName.
	 */
	public String getName() {
		if (name == null)
			return "";
		else
			return name;
	}
    
    public String getNSName() {
        return nsName;
    }

	public int getPosition() {
		return position;
	}

	public int getArrayIndex() {
		return arrayIndex;
	}
    
    public int getTableIndex() {
        return tableIndex;
    }
    
    public String getVarArrayIndex() {
        return varArrayIndex;
    }
    
    public String getVarTableIndex() {
        return varTableIndex;
    }

	public int getType() {
		return type;
	}
	public int getJavaType() {
		return javaType;
	}

	/**
	 * The raw dimension of the node, unlike getDimension, which subtracts the levels already
	 * chosen by indexes.
	 */
	public int getNodeDimension() {
		return dim;
	}
    
	public void setName(String name) {
		this.name = name;
	}
    
    public void setNSName(String nsName) {
        this.nsName = nsName;
    }

	public void setPosition(int position) {
		this.position = position;
	}

	public void setArrayIndex(int arrayIndex) {
		this.arrayIndex = arrayIndex;
	}
    
    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }
    
    public void setVarArrayIndex(String varArrayIndex) {
        this.varArrayIndex = varArrayIndex;
    }
    
    public void setVarTableIndex(String varTableIndex) {
        this.varTableIndex = varTableIndex;
    }

	public void setType(int type) {
		this.type = type;
	}
	public void setJavaType(int type) {
		this.javaType = type;
	}

	public void setNodeDimension(int dim) {
		this.dim = dim;
	}
    
    
	public String getVisualArrayIndex() {
        return getVisualIndex(arrayIndex);
	}

	public String getVisualTableIndex() {
        return getVisualIndex(tableIndex);
	}

	/**
	 * Takes the display forms: null or "none" give INDEX_NONE and "end" gives INDEX_APPEND.
	 * Anything else must parse as an int, or NumberFormatException is thrown. varArrayIndex is
	 * left unchanged.
	 */
	public void setArrayIndex(String number) throws Exception {
		this.arrayIndex = getIndex(number);
	}

	public void setTableIndex(String number) throws Exception {
        this.tableIndex = getIndex(number);
    }
    
    /**
     * INDEX_VAR has no text of its own and shows as "-2".
     */
    String getVisualIndex(int index) {
        if (index == INDEX_APPEND) {
            return INDEX_APPEND_VIS;
        }
        if (index == INDEX_NONE) {
            return INDEX_NONE_VIS;
        }
        return Integer.toString(index);
    }
    
    
    int getIndex(String number) throws Exception {
    	if (number == null || INDEX_NONE_VIS.equals(number))
			return INDEX_NONE;
		else if (INDEX_APPEND_VIS.equals(number))
			return INDEX_APPEND;
		else
			return Integer.parseInt(number);    
    }
    
	
	public int getPathType() {
		return pathType;
	}

	public void setPathType(int type) {
		this.pathType = type;
	}

	public Object clone() {
		// The constructor recomputes pathType from name and position, so the stored value is
		// copied afterwards to keep any setPathType result. javaType is copied because this
		// constructor sets it to 0.
		WmPathItem clone = new WmPathItem(this.name, this.nsName, this.position, this.arrayIndex, this.varArrayIndex, this.tableIndex, this.varTableIndex, this.type, this.dim);
		clone.setPathType(this.pathType);
		clone.setJavaType(this.javaType);
		return clone;
	}
	
	public String getID() {
		StringBuffer sb = new StringBuffer();
		// Unlike toString, the position is always written, with -1 shown as 0, and type, dimension
		// and reference are left out; name a, position -1 and arrayIndex 2 give "/a(0)[2]".
		sb.append(WmPathInfo.SEPARATOR_PATH + WmPathInfo.encodePathName(name));
		int pos = position;
		if (pos < 0)
			pos = 0;
		sb.append(WmPathInfo.SEPARATOR_LPBRACKET + pos + WmPathInfo.SEPARATOR_RPBRACKET);
		if (arrayIndex != INDEX_NONE) {
		    // A variable index with no stored text falls back to "-2".
		    if (arrayIndex != INDEX_VAR)
		        sb.append(WmPathInfo.SEPARATOR_LBRACKET + arrayIndex + WmPathInfo.SEPARATOR_RBRACKET);
		    else
                sb.append(WmPathInfo.SEPARATOR_LBRACKET + (varArrayIndex == null ? "" + arrayIndex : varArrayIndex) + WmPathInfo.SEPARATOR_RBRACKET);
		}
		if (tableIndex != INDEX_NONE)
		    sb.append(WmPathInfo.SEPARATOR_LBRACKET + (tableIndex == INDEX_VAR && varTableIndex != null ? varTableIndex : "" + tableIndex) + WmPathInfo.SEPARATOR_RBRACKET);
		return sb.toString();
	}
	
	public int getDimension() {
        // Each chosen index removes one level, so dim 2 with arrayIndex 1 and tableIndex 3 gives
        // 0. DIMENSION_ANY gets no special case, so -1 with one index gives -2.
        int dataDim = dim;
        if (arrayIndex != INDEX_NONE)
            dataDim--;
        if (tableIndex != INDEX_NONE)
            dataDim--;
        return dataDim;
    }

	public String toString() {
		StringBuffer sb = new StringBuffer();		
		sb.append(WmPathInfo.SEPARATOR_PATH + WmPathInfo.encodePathName(name));
		// A negative position is left out, so parsePath on the output again yields -1.
		if (position >= 0) {
			sb.append(WmPathInfo.SEPARATOR_LPBRACKET + position + WmPathInfo.SEPARATOR_RPBRACKET);
		}
		if (arrayIndex != INDEX_NONE) {
			// Variable text goes through escapeVarString, which needs varArrayIndex to be non-null
			// whenever arrayIndex is INDEX_VAR.
			sb.append(WmPathInfo.SEPARATOR_LBRACKET + (arrayIndex == INDEX_VAR ? escapeVarString(varArrayIndex) : String.valueOf(arrayIndex)) + WmPathInfo.SEPARATOR_RBRACKET);
		}
        if (tableIndex != INDEX_NONE) {
            sb.append(WmPathInfo.SEPARATOR_LBRACKET + (tableIndex == INDEX_VAR ? escapeVarString(varTableIndex) : String.valueOf(tableIndex)) + WmPathInfo.SEPARATOR_RBRACKET);
        }
        // Type, Java type, dimension and reference are written only when set; each unset value
        // leaves out its token.
        if (type != TYPE_ANY) {
            sb.append(WmPathInfo.SEPARATOR_TYPE + Integer.toString(type));
        }
        if (javaType != 0) {
            sb.append(WmPathInfo.SEPARATOR_JAVATYPE + Integer.toString(javaType));
        }
        if (dim != DIMENSION_ANY) {
            sb.append(WmPathInfo.SEPARATOR_TYPE + Integer.toString(dim));
        }
        if (nsName != null) {
            sb.append(WmPathInfo.SEPARATOR_TYPE + nsName);
        }
		return sb.toString();
	}
    
    public String getDisplayString() {        
        StringBuffer sb = new StringBuffer();
        // Writes the same name, position and index part as toString. Variable strings are left
        // unescaped, so a null one prints as "null", and no type, dimension or reference follow.
        sb.append(WmPathInfo.SEPARATOR_PATH + WmPathInfo.encodePathName(name));
        if (position >= 0) {
            sb.append(WmPathInfo.SEPARATOR_LPBRACKET + position + WmPathInfo.SEPARATOR_RPBRACKET);
        }
        if (arrayIndex != INDEX_NONE) {
            sb.append(WmPathInfo.SEPARATOR_LBRACKET + (arrayIndex == INDEX_VAR ? varArrayIndex : String.valueOf(arrayIndex)) + WmPathInfo.SEPARATOR_RBRACKET);
        }
        if (tableIndex != INDEX_NONE) {
            sb.append(WmPathInfo.SEPARATOR_LBRACKET + (tableIndex == INDEX_VAR ? varTableIndex : String.valueOf(tableIndex)) + WmPathInfo.SEPARATOR_RBRACKET);
        }
        return sb.toString();
    }

    // Find each occurence of a / inside a virtual path's variable value and insert a \ in front of it
    public String escapeVarString(String varString) {
        // "%a/b%" becomes "%a\/b%". A string without '/' is returned as is, and null throws
        // NullPointerException.
        int index = varString.indexOf(WmPathInfo.SEPARATOR_PATH);
        if (index == -1)
            return varString;
        int start = 0;
        StringBuffer sb = new StringBuffer();
        while (index != -1) {
            sb.append(varString.substring(start, index));
            sb.append(ESCAPE_SEPARATOR);
            sb.append(WmPathInfo.SEPARATOR_PATH);
            start = index+1;
            index = varString.indexOf(WmPathInfo.SEPARATOR_PATH, start);
        }
        sb.append(varString.substring(start));
        return sb.toString();
    }
}
