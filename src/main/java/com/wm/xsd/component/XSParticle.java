package com.wm.xsd.component;

import com.wm.xsd.graph.XSNonTerminal;

public abstract class  XSParticle extends XSComponent implements  XSNonTerminal {

    /**
     * Defaults to 1 for minOccurs and maxOccurs
     */
    private int _minOccurs = 1;
    private int _maxOccurs = 1;

    /**
     * Unbounded for maxOccurs
     */
    public static final int UNBOUNDED = -1;

    /**
     * Constructor
     *
     */
    XSParticle() {
    }

    /**
     * Returns the minOccurs
     *
     */
    public int getMinOccurs() {
        return _minOccurs;
    }

    /**
     * Returns the maxOccurs
     *
     */
    public int getMaxOccurs() {
        return _maxOccurs;
    }

    /**
     * Sets the minOccurs
     *
     */
    public void setMinOccurs(int minOccurs) {
        // Negative values are ignored and the old value is kept.
        if (minOccurs >= 0) {
            _minOccurs = minOccurs;
        }
    }

    /**
     * Sets the maxOccurs
     *
     */
    public void setMaxOccurs(int maxOccurs) {
        // Values below -1 are ignored; -1 means unbounded. minOccurs is not checked against
        // maxOccurs.
        if (maxOccurs >= UNBOUNDED) {
            _maxOccurs = maxOccurs;
        }
    }

    /**
     * Returns false.  Particle is not terminal.
     */
    public boolean isTerminal() {
        return false;
    }

}
