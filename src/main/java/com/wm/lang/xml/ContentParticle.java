/*
 * Abstract node of a DTD content model: either a single element name or a group of child
 * particles, each with optional and repeatable flags. Subclasses supply the type, flattening,
 * cloning and text output, and appendMultiplicity renders the two flags as a DTD suffix.
 */
package com.wm.lang.xml;

import com.wm.util.List;
import com.wm.util.Name;

public abstract class ContentParticle {

	public static final int	TYPE_NAME		= 0;
	public static final int	TYPE_CHOICE		= 1;
	public static final int	TYPE_SEQUENCE	= 2;
	public static final int	TYPE_MIXED		= 3;

	boolean isOptional;
	boolean isRepeatable;

	ContentParticle() {}

	ContentParticle( ContentParticle cp ) {
		isOptional = cp.isOptional;
		isRepeatable = cp.isRepeatable;
	}

	public abstract int getType();

	public boolean isOptional() {
		return isOptional;
	}

	public boolean isRepeatable() {
		return isRepeatable;
	}

	public XmlName getName() {
		return null;
	}

	public Name getNSPrefix() {
		return null;
	}

	public Name getLocalName() {
		return null;
	}

	public List getChildren() {
		return null;
	}

	public abstract ContentParticle getFlattenedModel_Legacy();

	public abstract ContentParticle getFlattenedModel();

	public abstract ContentParticle getClone();

	void isOptional( boolean b ) {
		isOptional = b;
	}

	void isRepeatable( boolean b ) {
		isRepeatable = b;
	}

	abstract void appendString( StringBuffer sb );

	/**
	 * Maps the flag pair to DTD notation: optional and repeatable gives '*', optional alone '?',
	 * repeatable alone '+', and neither appends nothing.
	 */
	void appendMultiplicity( StringBuffer sb ) {
		if ( isOptional ) {
			if ( isRepeatable )
				sb.append( '*' );
			else
				sb.append( '?' );
		}
		else if ( isRepeatable ) sb.append( '+' );
	}

}
