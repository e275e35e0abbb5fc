/*
 * Sequence model group; all particle handling comes from XSModelGroup.
 */
package com.wm.xsd.component;

public class  XSSequence extends XSModelGroup {

    /**
     * Constructor
     *
     */
    XSSequence() {
    }

}
