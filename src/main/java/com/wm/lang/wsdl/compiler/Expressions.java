package com.wm.lang.wsdl.compiler;

import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Hashtable;

/**
 * Container for <code>Expression</code>s those are handlers.
 * Each handler implemets "symbolize" and "createIdentifier".
 *
 */
public class Expressions
{
	/**
	 * Maps element QName to handler; _handlers maps class name to instance so handlers are shared.
	 */
	Hashtable _expressions = new Hashtable(13);
	Hashtable _handlers = new Hashtable(13);

	private static final int TOTAL_EXPRESSIONS = 13;
	private static final int TOTAL_HANDLERS = 13;

	static final String PREFIX = "com.wm.lang.wsdl.compiler.";

	/**
	 * Each row pairs an element QName with a class name that PREFIX completes; only these elements
	 * get dispatched.
	 */
	static final Object[][] NOTES_EXPS =
	{
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "definitions"), "WSDExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "service"), "ServiceExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "port"), "PortExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "binding"), "BindingExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "portType"), "FolderExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "operation"), "OperationExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "message"), "MessageExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "part"), "PartExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "bindingOperation"), "BindingOperationExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "signature"), "SignatureExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "extElement"), "ExtendedElementExp" },
		{ QName.create("http://schemas.xmlsoap.org/wsdl/", "extAttribute"), "ExtendedAttributeExp" }
	};


	// Instances are obtained through create()
	private Expressions() {}


	/**
	 * Creates symbol component from given ElementNode.
	 * It dispatches ElementNode to its handler. Once it is found by
	 * its QName (namespaceURI and local name), then it is passed worke
	 * in its symbolize().
	 *
	 * @param node			ElementNode to be proccessed
	 * @param workspace		CompilerWorkspace containes necessary info and
	 *						gets symbol stored in
	 * @param baseIdentifier	identifier for node
	 * @throws				WMDocumentException if internal functions find
	 *						an error
	 */
	public void symbolize(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(node));
		// Elements with no registered handler are skipped without error.
		if (exp != null) exp.symbolize(node, workspace, baseIdentifier);
	}


	/**
	 * Does nothing; translation is done by the handlers' static translate methods.
	 */
	public void translate(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{

	}


	public String createIdentifier(ElementNode node)
	{
		Expression exp = (Expression)_expressions.get(computeQName(node));
		if (exp != null) return exp.createIdentifier(node);
		return null;
	}


	private QName computeQName(ElementNode node)
	{
		Name ns = node.getNamespaceUri();
		return QName.create(ns, node.getLocalNameWm());
	}


	private void loadExpressions(Object[][] exps)
	{
		if (exps == null) return;

		for (int i=0; i < exps.length; i++)
		{
			String className = PREFIX + exps[i][1];
			Expression exp = (Expression)_handlers.get(className);

			if (exp == null)
			{
				try
				{
					Class clazz = Class.forName(className);
					// Handlers need a public no-argument constructor; on any failure the row is
					// skipped, and only a missing class is printed.
					exp = (Expression)clazz.newInstance();
					_handlers.put(className, exp);
				}
				catch(ClassNotFoundException ex)
				{
					ex.printStackTrace();
				}
				catch(SecurityException ex)
				{
				}
				catch(IllegalAccessException ex)
				{
				}
				catch(InstantiationException ex)
				{
				}
				catch(Exception ex)
				{
				}
			}
			// A row whose handler could not be made leaves its QName unregistered.
			if (exp != null) _expressions.put(exps[i][0], exp);
		}
	}

	static final Expressions create()
	{
		Expressions exps = new Expressions();
		exps.loadExpressions(NOTES_EXPS);
		return exps;
	}

}
