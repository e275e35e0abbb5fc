/*
 * Choice, sequence or mixed group of particles, written as a parenthesized DTD group. Flattening
 * collapses nested groups into one group of distinct element names. Each leaf is merged by
 * namespace prefix and local name, and a duplicate widens the flags of the entry already there
 * according to this set's own type. Every resulting child then takes on this set's optional and
 * repeatable flags, and becomes optional if this set is a choice. getFlattenedModel relabels the
 * result as a sequence when no choice or mixed group occurs anywhere in the original tree.
 */
package com.wm.lang.xml;

import com.wm.util.List;
import com.wm.util.Name;

public class ContentParticleSet extends ContentParticle {

	int			type;
	List		childParticles	= new List();

	ContentParticleSet() {}

	ContentParticleSet( ContentParticleSet cp ) {
		super( cp );
		this.type = cp.type;
		// The copy refers to the same child list object, so children added through either set are
		// seen by both.
		this.childParticles = cp.childParticles;
	}

	public int getType() {
		return type;
	}

	public List getChildren() {
		return childParticles;
	}

	public ContentParticle getFlattenedModel() {
		// The cast holds because the legacy method always builds a ContentParticleSet.
		ContentParticleSet flat = (ContentParticleSet)getFlattenedModel_Legacy();
		// The purity test runs on this original tree, not on the flattened copy, which is always a
		// choice at this point.
		if ( isPureSequence() ) flat.setType( ContentParticle.TYPE_SEQUENCE );
		return flat;
	}

	public ContentParticle getFlattenedModel_Legacy() {
		ContentParticleSet flat = new ContentParticleSet();
		for ( int i = 0; i < childParticles.size(); i++ ) {
			ContentParticle child = (ContentParticle)childParticles.elementAt( i );
			if ( child.getType() == TYPE_NAME )
				mergeNameCP( flat, child );
			else
				mergeSetCP( flat, child );
		}
		List flatChildren = flat.getChildren();
		for ( int i = 0; i < flatChildren.size(); i++ ) {
			ContentParticle child = (ContentParticle)flatChildren.elementAt( i );
			// Each flat child inherits this set's multiplicity; for example, flattening (a, b)*
			// makes a and b both optional and repeatable, and flattening (a | b) makes both
			// optional.
			upgradeChoiceChild( child, this );
		}
		// The flat result is labelled a choice whatever this set's type was.
		flat.setType( ContentParticle.TYPE_CHOICE );
		return flat;
	}

	public ContentParticle getClone() {
		return new ContentParticleSet( this );
	}

	void setType( int type ) {
		this.type = type;
	}

	void addChild( ContentParticle child ) {
		childParticles.addElement( child );
	}

	void appendString( StringBuffer sb ) {
		// Choice and mixed groups use " | " and only sequences use ", ", so a mixed group prints
		// as (#PCDATA | a | b).
		String delimeter = " | ";
		if ( type == ContentParticle.TYPE_SEQUENCE )
			delimeter = ", ";
		boolean firstParticle = true;
		sb.append( '(' );
		if ( type == ContentParticle.TYPE_MIXED ) {
			sb.append( "#PCDATA" );
			firstParticle = false;
		}
		for ( int i = 0; i < childParticles.size(); i++ ) {
			if ( !firstParticle ) sb.append( delimeter );
			( (ContentParticle)childParticles.elementAt( i ) ).appendString( sb );
			firstParticle = false;
		}
		sb.append( ')' );
		appendMultiplicity( sb );
	}

	void mergeSetCP( ContentParticleSet flat, ContentParticle setCP ) {
		ContentParticle setFlat = setCP.getFlattenedModel_Legacy();
		// A nested name flattens to itself, so it is merged directly instead of through a child
		// list.
		if ( setFlat.getType() == TYPE_NAME ) {
			mergeNameCP( flat, setFlat );
			return;
		}
		List setFlatChildren = setFlat.getChildren();
		for ( int i = 0; i < setFlatChildren.size(); i++ )
			mergeNameCP( flat, (ContentParticle)setFlatChildren.elementAt( i ) );
	}

	void mergeNameCP( ContentParticleSet flat, ContentParticle nameCP ) {
		ContentParticle flatChild = flat.getNamedChild( nameCP.getNSPrefix(), nameCP.getLocalName() );
		if ( flatChild != null ) {
			// Duplicates are widened according to this outer set's type, not the nested group's.
			// In a sequence, (a, a) becomes a+ and (a?, a?) becomes a*; in a choice, only the
			// flags of the repeat are added.
			if ( type == ContentParticle.TYPE_SEQUENCE )
				upgradeSequenceChild( flatChild, nameCP );
			else
				upgradeChoiceChild( flatChild, nameCP );
			return;
		}
		flat.addChild( nameCP.getClone() );
	}

	ContentParticle getNamedChild( Name nsPrefix, Name localName ) {
		for ( int i = 0; i < childParticles.size(); i++ ) {
			ContentParticle child = (ContentParticle)childParticles.elementAt( i );
			if ( child.getType() == TYPE_NAME )
				if ( ( child.getLocalName() == localName ) && ( child.getNSPrefix() == nsPrefix ) ) return child;
		}
		return null;
	}

	void upgradeChoiceChild( ContentParticle target, ContentParticle source ) {
		if ( source.getType() == ContentParticle.TYPE_CHOICE ) target.isOptional( true );
		if ( source.isOptional() ) target.isOptional( true );
		if ( source.isRepeatable() ) target.isRepeatable( true );
	}

	void upgradeSequenceChild( ContentParticle target, ContentParticle source ) {
		target.isRepeatable( true );
		// The merged entry stays optional only when both occurrences were optional.
		if ( !target.isOptional() || !source.isOptional() ) target.isOptional( false );
	}

	boolean isPureSequence() {
		// Any choice or mixed group, at any depth, makes the whole model impure.
		if ( type == ContentParticle.TYPE_MIXED || type == ContentParticle.TYPE_CHOICE ) return false;
		for ( int i = 0; i < childParticles.size(); i++ ) {
			ContentParticle child = (ContentParticle)childParticles.elementAt( i );
			if ( child.getType() != ContentParticle.TYPE_NAME ) {
				if ( !( (ContentParticleSet)child ).isPureSequence() ) return false;
			}
		}
		return true;
	}

}
