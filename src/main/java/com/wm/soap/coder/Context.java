package com.wm.soap.coder;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Name;
import com.wm.util.OIDTable;
import com.wm.util.QName;

import java.util.Hashtable;
import java.util.Stack;

abstract public class  Context {

	/**
	 * Left null here, as is _stylists; subclasses that use them must create them lazily.
	 */
	protected OIDTable _OIDs;

	protected Hashtable _stylists;

	/**
	 * The top of this stack is the current encoding style; pushEncodingStyle and popEncodingStyle
	 * keep _currentEncodingRegistry in step with it.
	 */
	protected Stack _encodingStyles;

	/**
	 * Null until the first push and again once the style stack is emptied.
	 */
	private EncodingRegistry	_currentEncodingRegistry;
	private QName root;
	/**
	 * Defaults to true, unlike the two provider flags, which default to false.
	 */
	private boolean _isLegacyCall = true;
	private boolean _isProviderSideCoder = false;
	private boolean _isWsdlFirstProvider = false;


	/**
	 * Only the style stack is created; the OID and stylist tables stay null.
	 */
	protected Context() {
		_encodingStyles = new Stack();
	}

	/**
	 * Like the other stubs in this class (everything outside the encoding-style, root and flag
	 * methods), this returns a fixed null, false or 0, or discards its argument, unless a subclass
	 * overrides it.
	 */
	public Name createOID(Object object) {
		return null;
	}

	public void removeOID(Object object) {
	}

	public Object put(Name oid, Object object) {
		return null;
	}

	public Name getOID(Object object) {
		return null;
	}

	public Object getObject(Name oid) {
		return null;
	}

	public SoapForwardRef getForwardRef(Name id) {
		return null;
	}
	
	public void addForwardRef(SoapForwardRef id) {
	}
	
	public IData getForwardRefIData() {
		return null;
	}

	public boolean notProcessedRoot() {
		return false;
	}

	public void setProcessedRoot(boolean proocesederoot) {
	}

	public StyleEncoder putStyleEncoder(Name encodingStyle, StyleEncoder styleletEncodingStyle) {
		return null;
	}

	public StyleEncoder getStyleEncoder(Name encodingStyle) {
		return null;
	}

	public StyleDecoder putStyleDecoder(Name encodingStyle, StyleDecoder styleletEncodingStyle) {
		return null;
	}

	public StyleDecoder getStyleDecoder(Name encodingStyle) {
		return null;
	}

	/**
	 * Stack.peek throws EmptyStackException when no style has been pushed, so a style must be
	 * pushed before calling this.
	 */
	public Name getEncodingStyle() {
		return (Name)_encodingStyles.peek();
	}

	public void pushEncodingStyle(Name encodingStyle) {
		_encodingStyles.push(encodingStyle);
		// The registry is looked up after the push, so it always matches the style just pushed.
		_currentEncodingRegistry = (EncodingStyles.current()).getEncodingRegistry(encodingStyle);
	}

	/**
	 * Calls must pair with pushEncodingStyle: popping an empty stack throws EmptyStackException.
	 * Afterwards the registry is re-resolved for the new top, or cleared to null when none is
	 * left.
	 */
	public void popEncodingStyle() {
		_encodingStyles.pop();
		if (!_encodingStyles.isEmpty()) {
			_currentEncodingRegistry = (EncodingStyles.current()).getEncodingRegistry(getEncodingStyle());
		} else {
			_currentEncodingRegistry = null;
		}
	}

	public StyleEncoder getStyleEncoder() {
		return null;
	}

	public StyleDecoder getStyleDecoder() {
		return null;
	}

	public EncodingRegistry getEncodingRegistry() {
		return _currentEncodingRegistry;
	}

	public int getPadding() {
		return 0;
	}

	public void incrementPadding() {
	}

	public void decrementPadding() {
	}

	public boolean makeItPretty() {
		return false;
	}

	public void setMakeItPretty(boolean t) {
	}

	public void pushTag(String tag) {
	}
	
	public String popTag() {
		return null;
	}
	
	public void addNamespaceDeclaration(Name ref, Name namespaceName) {
	}

	public String getNamespacePrefix(Name namespaceName) {
		return null;
	}

	public String createNamespacePrefix(Name namespaceName) {
		return null;
	}

	public void removeNamespaceDeclaration(Name namespaceName) {
	}

	public void setSchema(NSRecord mostDerivedRecord) {
	}

	public NSRecord getSchema() {
		return null;
	}

	public void addEncodingTypeName(Object key, QName encodingTypeName) {
	}

	public QName getEncodingTypeName(Object key) {
		return null;
	}
	
	public void setNominatedURI(Name nominatedURI) {
	}

	public boolean generateEncodingTypeName() {
		return false;
	}

	public QName createEncodingTypeName(String itemTag) {
		return null;
	}

	public QName createEncodingTypeName(String encodingTypeName, String encodingURI) {
	    return null;
    }

	public QName createEncodingTypeName(NSName parentElementType) {
		return null;
	}

	public QName createEncodingTypeName(QName parentElementType) {
		return null;
	}

	void setInsideTrueRoot() {
	}

	void resetInsideTrueRoot() {
	}

	boolean isInsideTrueRoot() {
		return false;
	}

	public void pushState(ProcessingState state) {
	}
	
	public ProcessingState getCurrentState() {
		return null;
	}
	
	public ProcessingState popState() {
		return null;
	}

	public void setPipeline(IData data) {
	}

	public IData getPipeline() {
		return null;
	}

	static public final int FOR_ENCODING = 0;

	static public final int FOR_DECODING = 1;

	/**
	 * Factory: FOR_ENCODING (0) gives an EncodingContext, FOR_DECODING (1) a DecodingContext, and
	 * any other value returns null.
	 */
	static public final Context create(int purpose) {
		switch (purpose) {
		case FOR_ENCODING:
			return new EncodingContext();
		case FOR_DECODING:
			return new DecodingContext();
		}
		return null;
	}

	public QName getRoot() {
		return root;
	}

	public void setRoot(QName root) {
		this.root = root;
	}
	
	public void setLegacyCall(boolean isLegacyCall) {
	    this._isLegacyCall = isLegacyCall;
	}
	
	public boolean isLegacyCall() {
	    return _isLegacyCall;
	}

	public void setProviderSideCoder(boolean isProviderSideCoder) {
		this._isProviderSideCoder = isProviderSideCoder;
	}
	
	public boolean isProviderSideCoder() {
		return this._isProviderSideCoder;
	}
	
	public boolean isWsdlFirstProvider() {
		return this._isWsdlFirstProvider;
	}
	
	public void setWsdlFirstProvider(boolean isWsdlFirstProvider) {
		this._isWsdlFirstProvider = isWsdlFirstProvider;
	}
}
