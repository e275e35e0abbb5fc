/*
 * Leaf particle naming one element; it is already flat, so both flattening methods return this
 * same instance, and a clone copies the flags while sharing the XmlName reference.
 */
package com.wm.lang.xml;

import com.wm.util.Name;

public class ContentParticleName extends ContentParticle {

	XmlName name;

	ContentParticleName( XmlName name ) {
		this.name = name;
	}

	ContentParticleName( ContentParticleName cp ) {
		super( cp );
		this.name = cp.name;
	}

	public int getType() {
		return TYPE_NAME;
	}

	public XmlName getName() {
		return name;
	}

	public Name getNSPrefix() {
		return name.nsPrefix;
	}

	public Name getLocalName() {
		return name.localName;
	}

	public ContentParticle getFlattenedModel() {
		return this;
	}

	public ContentParticle getFlattenedModel_Legacy() {
		return this;
	}

	public ContentParticle getClone() {
		return new ContentParticleName( this );
	}

	/**
	 * Writes the qualified name followed by its ?, * or + suffix.
	 */
	void appendString( StringBuffer sb ) {
		sb.append( name.toString() );
		appendMultiplicity( sb );
	}

}
