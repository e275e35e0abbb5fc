package com.wm.lang.ns;

import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.util.StringParser;

import java.util.Vector;

/** 
 * Implements <code>Singleton</code> pattern.
 *
 * This class defines string format for accessing sub-nodes of specifications.
 * A path starts with a version item followed by items of the form
 * type;index[;subPath;"sub path"]. For services, the signatures are assigned
 * one type (signature). Its index designates which signature it is
 * (input or output). The subpath selects subfields of structured nodes,
 * such as records.
 */

public class ServicePathInfo {
	
	public static final String TYPE_INVOKE    = "invoke";
	public static final String TYPE_SIGNATURE = "signature";
	public static final String TYPE_SUB_PATH  = "subPath";

	/**
	 * INDEX_NONE is the same -1 that parse stores when the index token is missing or not a number.
	 */
	public static final int INDEX_NONE             = -1;
	public static final int INDEX_ATTRIBUTE        = -2;

	/** Signature */
	public static final int INDEX_SIGNATURE_IN     = 1;
	public static final int INDEX_SIGNATURE_OUT    = 2;

	private static final String VERSION_TAG         = "Service Path";
	private static final String VERSION_NUMBER      = "1.0";

	public static final String SEPARATOR_PATH       = "/";
	public static final String SEPARATOR_TYPE       = ";";

	/**
	 * Sub paths are wrapped in this quote so that separators inside them are not split by
	 * StringParser.
	 */
	public static final String SUB_PATH_SEP         = "\"";

	private static ServicePathInfo _instance;

	/**
	 * Default constructor
	 */
	protected ServicePathInfo() {
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 * @return reference to <code>ServicePathInfo</code> object.
	 */
	public static ServicePathInfo current() {
		// Lazy creation is not synchronized, so two threads starting at once may each build an
		// instance.
		if (_instance == null) {
			_instance = new ServicePathInfo();
		}
		return _instance;
	}

	/**
	 * Return version tag. 
	 * @return version tag.
	 */
	protected String getVersionTag() {
		return VERSION_TAG;
	}

	/**
	 * Return version number.
	 * @return version number.
	 */
	protected String getVersionNumber() {
		return VERSION_NUMBER;
	}

	/**
	 * Create version string.
	 * @return version string.
	 */
	protected String createVersion() {
		// With the default tag and number this gives "/Service Path;1.0", the first segment of
		// every path.
		return SEPARATOR_PATH + getVersionTag() + SEPARATOR_TYPE + getVersionNumber();
	}

	/**
	 * Returns true if version string contains expected tag and number.
	 * @return true if version tag and number validated.
	 */
	protected boolean validateVersion(String versionPath) {
		// This receives the first segment after splitting on "/", so it parses as "Service Path"
		// and "1.0".
		StringParser dt = new StringParser(versionPath, SEPARATOR_TYPE, SUB_PATH_SEP, true);
		String tag    = dt.hasMoreTokens() ? dt.nextToken() : null;
		String number = dt.hasMoreTokens() ? dt.nextToken() : null;
		return (getVersionTag().equals(tag) && getVersionNumber().equals(number));
	}

	/**
	 * Build a string representing a service node pathname within a given specification.
	 * @param type pathname identifier for the type of pathname (signature, interface, etc).
	 * @param index index for the pathname - for signatures, whether it is input or output.
	 * @param subPath path to a subfield in a node.
	 */
	public String createPath(String type, int index, String subPath) {
		// A null type yields no path at all rather than a path holding the text "null".
		if (type == null) {
			return null;
		}		
		StringBuffer p = new StringBuffer(createVersion());
    
		// For example, type "signature", index 1 and subPath "a/b" append
		// "/signature;1;subPath;\"a/b\"".
		ServicePathItem pathItem = new ServicePathItem(type,index, subPath);
		p.append(pathItem.toString());
		return p.toString();
	}

	/**
	 * Parse path string.
	 * @param path pathname to parse.
	 */
	public ServicePathItem[] parsePath(String path) throws Exception {
		if (path == null || path.length() == 0) {
			throw new NSException(NSExceptionBundle.class, NSExceptionBundle.ILLEGAL_PATH_NULL, "");
		}
		StringParser st = new StringParser(path, SEPARATOR_PATH, SUB_PATH_SEP, true);
		if (!st.hasMoreTokens()) {
			throw new NSException(NSExceptionBundle.class, NSExceptionBundle.ILLEGAL_ARGUMENT_PATH, "", path);
		}
		// The first segment must be the version item; a path without it is rejected before any
		// item is read.
		if (!validateVersion(st.nextToken())) {
			throw new NSException(NSExceptionBundle.class, NSExceptionBundle.VERSION_TAG_MISMATCH, "");
		}
   
		ServicePathItem item;
		Vector pathInfo = new Vector();
		while(st.hasMoreTokens()) {
			// Items that fail to parse are dropped silently instead of failing the whole path.
			item = createPathItem(st.nextToken());
			if (item != null) {
				pathInfo.addElement(item);
			}
		}
		// A path holding only the version yields null, not an empty array; callers test for null.
		if (pathInfo.size()==0) return null;
  
		ServicePathItem[] result = new ServicePathItem[pathInfo.size()];
		pathInfo.copyInto(result);
		return result;
	}

	/**
	 * Creates a ServicePathItem from the item path string.
	 */
	protected ServicePathItem createPathItem(String path) {
		// parse resets every field, so these constructor values are only placeholders.
		ServicePathItem item = new ServicePathItem(null, INDEX_NONE, null);
		try {
			item.parse(path);
		} catch (Exception e) {
			return null;
		}
		return item;
	}

	/**
	 * Return a <code>Object</code> for the path in the service
	 * @param service service containing a specification to extract from.
	 * @param path a pathname to extract from <code>service</code>'s specification.
	 */
	public Object get(NSService service, String path) {
		ServicePathItem[] items = null;
		try {
			items = parsePath(path);
		} catch (Exception e) {
			return null;
		}
		if (items == null) return null;
    
		// only the first item is used
		if (TYPE_SIGNATURE.equals(items[0].getType())) {
			try {
				return get(service, items[0]);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Store a <code>Object</code> to the path in the service
	 * @param svc service containing a specification to extract from.
	 * @param node a node to be stored in the specification at <code>path</code>.
	 * @param path a pathname in <code>svc</code>'s specification.
	 */
	public void set(NSService svc, Object node, String path){
		new Exception("Not implemented yet").printStackTrace();
	}

	/**
	 * Get record subnode.
	 * @param record record containing subnodes.
	 * @param path pathname of a subnode to extract from <code>record</code>.
	 */
	public Object get(NSRecord record, String path) {
		// an empty path refers to the record itself
		if (path == null || path.length() == 0)
			return record;

		return NSRecordWmPathProcessor.get(record, path);
	}

	/**
	 * Assign and store a <code>Object</code> to the path in the record
	 * @param record the record containing subnodes.
	 * @param node the node to be stored in the record
	 * @param path specifies the path of a subnode in the record.
	 */
	public void set(NSRecord record, NSField node, String path){
		NSRecordWmPathProcessor.put(record, node, WmPathInfo.parsePath(path));
	}

	/**
	 * Returns a <code>Object[]</code> for a path in a record
	 * @param record NSRecord object to extract from.								  
	 * @param path pathname in <code>record to extract</code>.
	 */
	public Object[] getPathNodes(NSRecord record, String path) {
		// check arguments
		if (record == null || path == null)
			return null;

		WmPathItem[] pathInfo = WmPathInfo.parsePath(path);
		if (pathInfo == null)
			return null;

		// Every item except the last must resolve to a nested record; the last one may be any
		// field.
		int len = pathInfo.length - 1;
		Object[] nodes = new Object[pathInfo.length];
		NSField field;

		for (int i=0; i < len; i++) {
			field = NSRecordWmPathProcessor.get(record, pathInfo[i]);
			nodes[i] = field;
			if (field instanceof NSRecord)
				record = (NSRecord) field;
			else
				return nodes;
		}

		nodes[len] = NSRecordWmPathProcessor.get(record, pathInfo[len]);
		return nodes;
	}

	/**
	 * Get the contents of a location specified by the ServicePathItem <code>item</code>
	 * @param service service containing a specification to extract from.
	 * @param item contains a specification path and 
	 * the input/output specifier (index) for the service
	 */
	public Object get(NSService service, ServicePathItem item) throws Exception {
		if (!TYPE_SIGNATURE.equals(item.getType())) {
			throw new NSException(NSExceptionBundle.class, NSExceptionBundle.NOT_A_SIGNATURE, "");
		}
		if (item.getIndex() == INDEX_SIGNATURE_IN) {
			NSSignature sig = service.getSignature();
			return (sig == null || sig.getInput()==null)? null: get(sig.getInput(), item.getSubPath());
		} else if (item.getIndex() == INDEX_SIGNATURE_OUT) {
			NSSignature sig = service.getSignature();
			return (sig == null || sig.getOutput()==null)? null: get(sig.getOutput(), item.getSubPath());
		}
		// An index other than input or output returns the whole specification rather than a
		// subnode.
		return service.getSpecification();
	}

	public static void main(String[] args){
	}

	/**
	 * ServicePathItem define a type of the specification element, an index for it,
	 * and an optional subfield path in sub-types.
	 */
	public static class ServicePathItem {

		protected String type;
		protected int    index;
		protected String subPath;

		/**
		 * Constructor.
		 * @param type pathname type - one of the possible service node types or
		 *  specification type.
		 * @param index pathname index if there exists more than one or not applicable.
		 * @param subPath subpath within the pathname (applicable to some pathname types).
		 */
		public ServicePathItem(String type, int index, String subPath){
			this.type    = type;
			this.subPath = subPath;
			this.index   = index;
		}

		/**
		 * Return type component of the ServicePathItem.
		 */
		public String getType(){
			return type;
		}

		/**
		 * Return index component of the ServicePathItem.
		 */
		public int getIndex(){
			return index;
		}

		/**
		 * Return subpath component of the ServicePathItem.
		 */
		public String getSubPath(){
			return subPath;
		}

		/**
		 * Create a string representation of a pathname object of this class.
		 */
		public String toString(){
			StringBuffer path = new StringBuffer(SEPARATOR_PATH);
			path.append(type);
			path.append(SEPARATOR_TYPE);
			path.append(index);
			if (subPath != null) {
				path.append(SEPARATOR_TYPE);
				path.append(TYPE_SUB_PATH);
				path.append(SEPARATOR_TYPE);
				path.append(SUB_PATH_SEP);
				path.append(subPath);
				path.append(SUB_PATH_SEP);
			}
			return path.toString();
		}

		/**
		 * Parse string representation of a ServicePathItem pathname.
		 * @param path item pathname to parse.
		 * @throws java.lang.Exception Exception thrown if pathname is illegal.
		 */
		public void parse(String path) throws Exception{
			this.type = null;
			this.index = INDEX_NONE;
			this.subPath = null;
			StringParser dt = new StringParser(path, SEPARATOR_TYPE, SUB_PATH_SEP, false);
			if (!dt.hasMoreTokens()) {
				throw new NSException(NSExceptionBundle.class, NSExceptionBundle.ILLEGAL_ARGUMENT_PATH, "", path);
			}
			this.type = dt.nextToken();
			try {
				// nextToken is called without hasMoreTokens, so a missing index is caught here and
				// becomes -1.
				index = Integer.parseInt(dt.nextToken());
			} catch (Exception e) {
				index = INDEX_NONE;
			}
			//Try to get subtype
			if (dt.hasMoreTokens()) {
				// A third token other than "subPath" is ignored, and subPath stays null.
				if(TYPE_SUB_PATH.equals(dt.nextToken())) {
					if (dt.hasMoreTokens()) {
						this.subPath = dt.nextToken();
					}
				}
			}
		}
	}

	/**
	 *
	 * Get the signature type (input/output/etc) as indicated by path. If the path
	 * cannot be parsed or does not denote a signature, -1 is returned.
	 *
	 * @param    path a service path
	 * @return  signature type says whether it is an input or output
	 */
	public int getSignatureType( String path ) {
		int type = -1;
		ServicePathItem[] items = null;
		try {
			items = parsePath( path );
		} catch (Exception e) {
			return( type );
		}
		// The type check uses items[0].getType(), so a first item with a null type would throw
		// here.
		if( items != null  &&  items[0].getType().equals(TYPE_SIGNATURE) ) {
			type = items[0].getIndex();
		}
		return( type );
	}
}
