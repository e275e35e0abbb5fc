package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.util.Values;

/** 
 * An abstract class representing a namespace.
 */
public abstract class Namespace
{

	/**
	 * Returns the root node for this Namespace
	 * @return the root namespace node
	 */
	public abstract NSInterface getRootNode();

	/**
	 * Creates an IData representation of the given node
	 */
	public abstract IData makeNode( NSNode node ) throws NSException;

	/**
	 * Returns true if the given node exists in the list of
	 * nodes on this namespace, false if it doesn't
	 */
	public abstract boolean nodeExists( NSName nsName );

	/**
	 * Gets the node specified by the given name
	 */
	public abstract NSNode getNode( NSName nsName );

	/**
	 * Puts the node into this repository.
	 * Overwrites any prexisting nsnode by the same name.
	 */
	public abstract void putNode( NSNode node );

	/**
	 * Puts the node into this repository.
	 * Will overwrite prexisting node iff overwrite flag is true.
	 */
	public abstract void putNode( NSNode node, boolean overwrite );

	/**
	 * Removes the given node from this namespace; implementations report failure through
	 * NSException.
	 */
	public abstract void deleteNode( NSNode node ) throws NSException;

	/**
	 * Creates a new service which will be of the given type.
	 */
	public abstract NSService createService( NSPackage pkg, NSName svcName, NSServiceType type );

	/**
	 * Creates a new interface. Returns null by default.
	 */
	public NSInterface createInterface( NSPackage pkg, NSName svcName ) {
		// Subclasses that do not support interfaces keep this default, so callers must handle a
		// null result.
		return null;
	}

	/**
	 * Creates a new package in this namespace and returns the NSPackage that it represents. If a package by the specified name already exists, it is returned.
	 */
	public abstract NSPackage createPackage(String packageName);

	/**
	 * Gets the specified namespace package from this named namespace. If the package does not exist in this namespace, null is returned.
	 */
	public abstract NSPackage getPackage(String packageName);

	/**
	 * Returns every package known to this namespace.
	 */
	public abstract NSPackage[] getAllPackages();

	/**
	 * Invokes the given service with the given values input
	 */
	public Values invoke( NSService svc, Values input ) throws Exception {
		// Delegates straight to the service, so any exception it throws reaches the caller
		// unchanged.
		return svc.invoke(input);
	}

	/**
	 * Invokes the given service with the in pipline.
	 */
	public IData invoke( NSService svc, IData pipeline ) throws Exception {
		// Same as the Values overload but for an IData pipeline; the service's result is returned
		// unchanged.
		return svc.invoke(pipeline);
	}

	/**
	 * Registers the given record.
	 */
	public abstract boolean registerRecord( NSRecord rec ) throws NSException;

	/**
	 * Registers the given schema.
	 */
	public abstract boolean registerSchema( NSSchema schema ) throws NSException;

}
