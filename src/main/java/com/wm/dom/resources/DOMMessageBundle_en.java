/*
 * Empty English-locale bundle; it inherits every message from DOMMessageBundle.
 */
package com.wm.dom.resources;

public class DOMMessageBundle_en extends DOMMessageBundle {
}
