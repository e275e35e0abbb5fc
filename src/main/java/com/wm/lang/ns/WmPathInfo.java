/*
 * Converts between namespace field trees and slash-separated path strings, in both directions.
 * createPath walks up parent records to the top-level record and writes one segment per level. The
 * getPath overloads build segments from plain names, types and dimensions. parsePath splits a path
 * string back into WmPathItem objects, one per segment. Names holding any of / ; [ ] ( ) or a
 * double quote are wrapped in double quotes by encodePathName, so the parser can find the name
 * before any position or index brackets.
 */
package com.wm.lang.ns;

import com.wm.util.StringParser;

import java.util.Vector;

/** Construct, parse, and manipulate path information of document fields.
 *
 */
public class WmPathInfo {
	
	public static final String SEPARATOR_PATH = "/";
	public static final String SEPARATOR_TYPE = ";";
	public static final String SEPARATOR_JAVATYPE = ".";
	public static final String SEPARATOR_LBRACKET = "[";
	public static final String SEPARATOR_RBRACKET = "]";
	public static final String SEPARATOR_LPBRACKET = "(";
	public static final String SEPARATOR_RPBRACKET = ")";
	/**
	 * Wraps field names that hold separator characters. parsePath passes it to StringParser as the
	 * encode character, then drops it from the start and end of a quoted name.
	 */
	private static final String FIELDNAME_ENCODECHAR = "\"";
	private static final String VARSUBST_CHAR = "%";				// variable substitution start char

		/**
		 * Constructs and returns the path for the given named field.
		 * 
		 * @param field field to generate the path.
		 * @param arrayIndex arrayIndex for the path
		 */
	public static String createPath(NSField field, int arrayIndex) {
		if (field == null)
			return "";

		NSField parent = field.getParentRecord();
		
		// check for top-level node
		if (parent == null) {
			 // Returning an empty string ends the recursion, so the top-level record adds no
			 // segment of its own. A field directly under it gets a path that starts with its own
			 // "/name" segment.
			 return "";
		}

		// If this is a node under a referenced node, skip one level up
		if (parent.getParentRecord() instanceof NSRecordRef)
			parent = parent.getParentRecord();

		// Avoid infinite recursion if the field is its own parent
		if (field.equals(parent)) {
			return "";
		}
		    
		// The parent's path is built first, with INDEX_NONE, so segments come out root first. Only
		// the field passed by the outermost caller carries the arrayIndex argument.
		StringBuffer p = new StringBuffer("");
		// recursively create path
		p.append(createPath(parent, WmPathItem.INDEX_NONE));

		p.append(SEPARATOR_PATH);
		// Quoting names that contain separators keeps parsePath from splitting such a name into
		// wrong levels, positions or indexes.
		p.append(encodePathName(field.getName()));

		// append position if repeating node
		int position = getPosition(field);
		// getPosition gives -1 unless the parent holds two or more fields with this name, so "(n)"
		// only tells same-named siblings apart; the second of two fields named x is written as
		// x(1).
		if (position >= 0) {
			p.append(SEPARATOR_LPBRACKET);
			p.append(Integer.toString(position));
			p.append(SEPARATOR_RPBRACKET);
		}
		
		// append the passed array index, if any
		if (arrayIndex != WmPathItem.INDEX_NONE) {
			// Any value other than INDEX_NONE is written here, unlike getPath(String,int,int,int),
			// which also requires DIM_ARRAY and a non-negative index.
			p.append(SEPARATOR_LBRACKET);
			p.append(Integer.toString(arrayIndex));
			p.append(SEPARATOR_RBRACKET);				
		}		
		
		// Type and dimension always follow, each after ';', matching the second and third tokens
		// parsePath reads. A non-zero Java wrapper type goes after the type with '.', so parsePath
		// can split it off.
		p.append(SEPARATOR_TYPE);
		p.append(field.getType());
		
		if (field.getJavaWrapperType() != 0) {
			p.append(SEPARATOR_JAVATYPE);
			p.append(field.getJavaWrapperType());
		}

		p.append(SEPARATOR_TYPE);
		p.append(field.getDimensions());
        
        // A record reference adds its target name as a fourth ';' token, which parsePath keeps as
        // the item's nsName.
        if (field instanceof NSRecordRef) {
            NSName ns = ((NSRecordRef)field).getTargetName();
            if(ns!= null){
                p.append(SEPARATOR_TYPE);
                p.append(ns.toString());
            }
        }

		return p.toString();
	}

		/**
		 * Constructs and returns the path for the given named field.
		 * 
		 * @param field field to generate the path.
		 */
	public static String createPath(NSField field) {
	    // No "[n]" suffix is written, since INDEX_NONE is passed.
	    return createPath(field,WmPathItem.INDEX_NONE);
	}
	
		/**
		 * Returns the position of the given field in parent node, 
		 * if the field is repeating; otherwise returns -1.
		 * 
		 * @param field field to get the position.
		 */
	public static int getPosition(NSField field) {
		NSRecord parent = field.getParentRecord();
		// A field with no parent counts as not repeating.
		if (parent == null)
			return -1;
		// Only fields sharing this name count, and the match below is by reference, so an equal
		// but distinct object gives -1.
		NSField[] fields = parent.getFieldsByName(field.getName());
		
		if (fields == null || fields.length < 2)
			return -1;
		for (int i = 0; i < fields.length; i++)
			if (field == fields[i])
				return i;

		return -1;
	}

	/**
	 * Returns the path for the given name, type and dimension.
	 */
	public static String getPath(String name, int type, int dim) {
		// Builds a single segment with no position or index; getPath("a", 1, 0) returns "/a;1;0",
		// and a name holding a separator comes out quoted.
		StringBuffer p = new StringBuffer();
		
		p.append(SEPARATOR_PATH);
		p.append(encodePathName(name));
		p.append(SEPARATOR_TYPE);
		p.append(type);
		p.append(SEPARATOR_TYPE);
		p.append(dim);
		return p.toString();
	}

	/**
	 * Returns the path for the given name, array index, type and dimension.
	 */
	public static String getPath(String name, int arrayIndex, int type, int dim) {
		StringBuffer p = new StringBuffer();
		p.append(SEPARATOR_PATH);
		p.append(encodePathName(name));
		
		// append array index if in array		
		if (dim==NSField.DIM_ARRAY && arrayIndex >= 0) {
			// Written only when dim equals NSField.DIM_ARRAY and the index is not negative, so
			// INDEX_NONE and INDEX_VAR (-2) are dropped; getPath("a", 3, 1, NSField.DIM_ARRAY)
			// gives "/a[3];1;" followed by that dimension value.
			p.append(SEPARATOR_LBRACKET);
			p.append(arrayIndex);
			p.append(SEPARATOR_RBRACKET);				
		}		
		
		p.append(SEPARATOR_TYPE);
		p.append(type);
		p.append(SEPARATOR_TYPE);
		p.append(dim);
		return p.toString();
	}
    
    public static String getPath(String name, int arrayIndex, int type, int dim, NSName referenceName) {
        // A non-null reference name becomes a fourth ';' token after the dimension; null leaves
        // the three-token segment.
        StringBuffer p = new StringBuffer(getPath(name, arrayIndex, type, dim));
        if(referenceName!=null){
            p.append(SEPARATOR_TYPE);
            p.append(referenceName.toString());
        }
        return p.toString();
    }

	/**
	 * Returns the path for the given arrays of names, types and dimensions.
	 */
	public static String getPath(String[] paths, int[] types, int[] dims) {
		// Concatenates one segment per entry. types and dims must be at least as long as paths or
		// an ArrayIndexOutOfBoundsException is thrown, and an empty paths array gives an empty
		// string.
		StringBuffer p = new StringBuffer();
		for (int i = 0; i < paths.length; i++)
			p.append(getPath(paths[i], types[i], dims[i]));
		return p.toString();
	}
    
    public static String getPath(String[] paths, int[] types, int[] dims, NSName[] referenceNames) {
        // referenceNames must be as long as paths, but its entries may be null; a null entry just
        // omits that level's reference token.
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < paths.length; i++)
            p.append(getPath(paths[i], types[i], dims[i], referenceNames[i]));
        return p.toString();
    }

	/**
	 * Returns the path for the given arrays of names, array indexes, types and dimensions.
	 */
	public static String getPath(String[] paths, int[] arrayIndices, int[] types, int[] dims) {
		StringBuffer p = new StringBuffer();
		for (int i = 0; i < paths.length; i++)
			p.append(getPath(paths[i], arrayIndices[i], types[i], dims[i]));
		return p.toString();
	}
    
    public static String getPath(String[] paths, int[] arrayIndices, int[] types, int[] dims, NSName[] referenceNames) {
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < paths.length; i++)
            p.append(getPath(paths[i], arrayIndices[i], types[i], dims[i], referenceNames[i]));
        return p.toString();
    }
    
    public static String getPath(String name, int type, int dim, NSName referenceName) {
        StringBuffer p = new StringBuffer(getPath(name, type, dim));
        if (referenceName != null) {
            p.append(SEPARATOR_TYPE);
            p.append(referenceName.toString());
        }
        return p.toString();
    }
	
	/**
	 * Parse path for each level. 
     *
	 * Parses strings of form:
	 * <pre>
	 * /nodeName(nodePosition)[arrayIndex][tableIndex];nodeType.javaType;dimension;nodeReference
	 * </pre>
	 * An index containing <code>%</code> is kept as a variable substitution string.
	 */
	public static WmPathItem[] parsePath(String path) {
		// Null or empty input gives null, not an empty array, so callers must check the result.
		if (path == null || path.length() == 0)
			return null;

		Vector pathInfo = new Vector();

		// parse path, first create tokens divided by "/" 
		StringParser st = new StringParser(path, SEPARATOR_PATH, FIELDNAME_ENCODECHAR, true);
		String name;
		String nsName;
		int position;
		int arrayIndex; // index of first array
        int tableIndex;
		int type = WmPathItem.TYPE_ANY, javaType = 0;
		int dim = WmPathItem.DIMENSION_ANY, pos, ind, quote, temp;
		StringParser dt;
        String varArrayIndex; // variable substitution string during execution if arrayIndex = -2
        String varTableIndex;

		while (st.hasMoreTokens()) {
			// Every per-level value is reset for each '/' token, so nothing carries over from the
			// previous level.
			nsName = null;
			name = st.nextToken();
			position = -1;
			arrayIndex = WmPathItem.INDEX_NONE;
            tableIndex = WmPathItem.INDEX_NONE;
            varArrayIndex = null;
            varTableIndex = null;

			type = WmPathItem.TYPE_ANY;
			javaType = 0;
			dim = WmPathItem.DIMENSION_ANY;

			// parse each level for info divided by ";"
			dt = new StringParser(name, SEPARATOR_TYPE, FIELDNAME_ENCODECHAR, true);
			// The first ';' token holds the name, the position and up to two bracket indexes.
			if (dt.hasMoreTokens()) {
				String token = dt.nextToken();
				quote = 0;
				// For a quoted name, quote is the index of the last quote, and the bracket
				// searches below start there, so brackets inside the quotes are ignored. An
				// unquoted name keeps quote at 0 and is searched from the start.
				if (token.startsWith(FIELDNAME_ENCODECHAR)) {
					quote = token.lastIndexOf(FIELDNAME_ENCODECHAR);
				}
				// check for nodePosition
				pos = token.indexOf(SEPARATOR_LPBRACKET, quote);
				// check for array name
				ind = token.indexOf(SEPARATOR_LBRACKET, quote);
				// get name of node, in order
				if (quote > 0) {
					// The name is the text between the first character and the last quote, so both
					// quotes are dropped.
					name = token.substring(1, quote);
				}
				else if (pos != -1) {
					// When '[' comes before '(', the name ends at '[', and the parenthesis is then
					// not read as a position.
					if ((ind != -1) && (pos>ind)) {
						name = token.substring(0, ind);
					}
					else {
						name = token.substring(0, pos);
					}	
				}
				else if (ind != -1) {
					name = token.substring(0, ind);
				}
				else {
					// use entire name
					name = token;
				}
				
				// A position needs ')' after '(' with a number between them. "C(2A)" fails to
				// parse and "A(" has no ')', and in both cases, shown in main, position ends as
				// -1.
				if (pos != -1) { 
					try {
						if ((ind != -1) && (pos>ind)) {
							position=-1;
						}
						else {
							position = token.indexOf(SEPARATOR_RPBRACKET, quote);
							if (position != -1 && position > pos) {
								position = Integer.parseInt(token.substring(pos + 1, position));
							}
						}
					} catch (Exception e) {
						position = -1;
					}
				}
				// The first bracket pair gives arrayIndex. An unclosed bracket, an empty one or a
				// non-numeric one without '%' leaves INDEX_NONE.
				if (ind != -1) { 
					pos = token.indexOf(SEPARATOR_RBRACKET, ind);					
					if (pos != -1 && pos > ind) {
						try {
                            temp = token.indexOf(VARSUBST_CHAR, ind);
                            // A '%' inside the brackets makes the content a variable. If the next
                            // '%' lies past the first ']', the close bracket is searched again
                            // after it, so "x[%a]b%]" keeps "%a]b%", percent signs included, in
                            // varArrayIndex, with INDEX_VAR.
                            if (temp != -1 && temp < pos) { // use var substitution for executional mulitvalue
                                temp = token.indexOf(VARSUBST_CHAR, temp + 1);
                                if (temp > pos)
                                    pos = token.indexOf(SEPARATOR_RBRACKET, temp);
                                arrayIndex = WmPathItem.INDEX_VAR;
                                varArrayIndex = token.substring(ind + 1, pos);
                            }
                            else
                                arrayIndex = Integer.parseInt(token.substring(ind + 1, pos));
						} catch (Exception e) {
							arrayIndex = WmPathItem.INDEX_NONE;
						}
                        // Reached only when the first bracket closed, and searched from that ']'.
                        // Only one '%' is checked here, so the first ']' ends a table variable;
                        // "C(2)[1][3]" yields arrayIndex 1 and tableIndex 3.
                        ind = token.indexOf(SEPARATOR_LBRACKET, pos);
                        if (ind != -1) {
                            pos = token.indexOf(SEPARATOR_RBRACKET, ind);                            
                            try {
								if (pos != -1 && pos > ind) {
									temp = token.indexOf(VARSUBST_CHAR, ind);
									if (temp != -1 && temp < pos) { // use var substitution for executional mulitvalue
	                                    tableIndex = WmPathItem.INDEX_VAR;
	                                    varTableIndex = token.substring(ind + 1, pos);
                                	}
	                                else 
		                                tableIndex = Integer.parseInt(token.substring(ind + 1, pos));                            
                                }
                            } catch (Exception e) {
                                tableIndex = WmPathItem.INDEX_NONE;
                            }
                        }
                    }
				}
			}

			if (dt.hasMoreTokens()) {
				try {
					
					// The second token is the type, optionally followed by '.' and a Java type, so
					// "1.5" gives type 1 and javaType 5. A bad number in either part resets both,
					// to TYPE_ANY and 0.
					String objType = dt.nextToken();
					int index = objType.indexOf(SEPARATOR_JAVATYPE);
					if (index != -1) {
						javaType = Integer.parseInt(objType.substring(index+1));
						type = Integer.parseInt(objType.substring(0,index));
					} else
						type = Integer.parseInt(objType);
				} catch (Exception e) {
					type = WmPathItem.TYPE_ANY;
					javaType = 0;
				}
			}

			if (dt.hasMoreTokens()) {
				try {
					// The third token is the dimension; a non-numeric one leaves DIMENSION_ANY.
					dim = Integer.parseInt(dt.nextToken());
				} catch (Exception e) {
					dim = WmPathItem.DIMENSION_ANY;
				}
			}
            
            if (dt.hasMoreTokens()) {
                // A fourth token, if any, is kept as plain text in nsName; it is the reference
                // name that createPath and getPath write.
                nsName = dt.nextToken();
            }
                
			// This constructor derives the item's pathType from the name and position.
			pathInfo.addElement(new WmPathItem(name, nsName, position, arrayIndex, varArrayIndex, tableIndex, varTableIndex, type, javaType, dim));
		}

		// If no level was parsed, the result is null, the same as for empty input.
		if (pathInfo.size() == 0)
			return null;

		WmPathItem[] result = new WmPathItem[pathInfo.size()];
		pathInfo.copyInto(result);

		return result;
	}

    public static String encodePathName(String name) {
    	// Only names holding / ; [ ] ( ) or a double quote are quoted, so "a;b" becomes "\"a;b\"".
    	// '.' is not checked, because parsePath splits on it only inside the type token. A null
    	// name is returned as null.
    	if (containsSep(name))
    		return new String(FIELDNAME_ENCODECHAR + checkForQuotes(name) + FIELDNAME_ENCODECHAR);
    	else
    		return name;
    }
    
    
    
    private static String checkForQuotes(String name) {
    	// Copies the text between quotes and puts two backslashes before each double quote. The
    	// loop stops when indexOf returns -1, and the tail after the last quote is appended
    	// afterwards.
    	StringBuffer xname = new StringBuffer(name.length()+5);
    	int idx = 0;
    	int offset = 0;
    	while (idx >= 0) {
    		idx = name.indexOf(FIELDNAME_ENCODECHAR.charAt(0),offset);
    		if (idx >= 0) {
    			xname.append(name.substring(offset,idx));
				xname.append("\\\\\"");
				offset = idx + 1;
    		} 
    	}
    	xname.append(name.substring(offset));
    	return xname.toString();
    }
    
    private static boolean containsSep(String name) {
    	if (name == null)
    		return false;
    	// The checked set is the path, type, bracket and parenthesis separators plus the double
    	// quote; it is rebuilt on each call.
    	String sep = new String(SEPARATOR_PATH + SEPARATOR_TYPE + SEPARATOR_LBRACKET + SEPARATOR_RBRACKET + SEPARATOR_LPBRACKET + SEPARATOR_RPBRACKET + FIELDNAME_ENCODECHAR);
    	for (int i = 0; i< sep.length(); i++)
    		if (name.indexOf(sep.charAt(i)) >= 0)
    			return true;
    	return false;
    }
    
    public static void main(String[] args) {
        // Sample paths: one well formed, one with an unclosed '(' and a non-numeric position, and
        // one with both array and table indexes. items is not null-checked, so each sample must
        // yield at least one level.
        String path = "/A;0;0/B(1);0;0/C(2)[1];0;0";
        System.out.println("path=" + path);
		WmPathItem[] items = parsePath(path);
		for (int i = 0; i < items.length; i++) {
			System.out.println("name=" + items[i].getName() + "  pos=" + items[i].getPosition() + "  array=" + items[i].getArrayIndex() + "  type=" + items[i].getType() + "  dim=" + items[i].getDimension());
		}

        path = "/A(;0;0/B(1);1;2/C(2A)[1];0;0";
        System.out.println("path=" + path);
        items = parsePath(path);
        for (int i = 0; i < items.length; i++) {
            System.out.println("name=" + items[i].getName() + "  pos=" + items[i].getPosition() + "  array=" + items[i].getArrayIndex() + "  type=" + items[i].getType() + "  dim=" + items[i].getDimension());
        }
        
        path = "/A(;0;0/B(1);1;2/C(2)[1][3];0;0";
        System.out.println("path=" + path);
        items = parsePath(path);
        for (int i = 0; i < items.length; i++) {
            System.out.println("name=" + items[i].getName() + "  pos=" + items[i].getPosition() + "  array=" + items[i].getArrayIndex() + "table=" + items[i].getTableIndex()+ "  type=" + items[i].getType() + "  dim=" + items[i].getDimension());
        }

	} 
}
