/*
 * Holds the defaults an expression is evaluated with: a namespace string, a content type and an
 * optional Values table of namespaces, each readable and replaceable through getters and setters,
 * plus getClone to copy them.
 */
package com.wm.lang.xql;

import com.wm.util.Values;

public class ExpressionDefaults {

	String namespace, contentType;

	Values namespaceHash;

	public ExpressionDefaults(String namespace, String contentType, Values nHash) {

		this.namespace = namespace;
		this.contentType = contentType;
		namespaceHash = nHash;
	}

	/**
	 * Leaves namespaceHash null.
	 */
	public ExpressionDefaults(String namespace, String contentType) {
		this.namespace = namespace;
		this.contentType = contentType;
		namespaceHash = null;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Values getNamespaceHash() {
		return namespaceHash;
	}

	public void setNamespaceHash(Values namespaceHash) {
		this.namespaceHash = namespaceHash;
	}

	/**
	 * The copy gets its own fields but refers to the same Values object, so changes made inside
	 * that table show through both.
	 */
	public ExpressionDefaults getClone() {
		return new ExpressionDefaults(namespace, contentType, namespaceHash);
	}
}
