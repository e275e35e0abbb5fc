/*
 * Describes one input, output, fault or header of an operation: the message it refers to, its
 * extension elements, a type code and a name. The input flag is kept apart from the type code and
 * is set by callers. getParts reads the part names listed on the extension elements, so its result
 * depends on what create was given.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class Signature extends WSDComponent {
        Message  _msg;
        Vector<ExtendedElement> _extElements;
        int      _sigType;
        String   _name;

        /**
         * Type codes 0 to 3, held in _sigType and returned by getSigType.
         */
        public static final int TYPE_INPUT  = 0;
        public static final int TYPE_OUTPUT = 1;
        public static final int TYPE_FAULT  = 2;
        public static final int TYPE_HEADER = 3;
        
        /**
         * Independent of _sigType and false until setInputSignature is called.
         */
        private boolean _inputSignature = false;

        private Signature() {

        }

        private Signature(Message msg, Vector extElements, int sigType, String name) {
                _msg         = msg;
                _extElements = extElements;
                _sigType     = sigType;
                _name        = name;
        }

        /**
         * The extension array passes through toVector, which drops nulls, so _extElements holds no
         * null entries; a null array leaves it null.
         */
        public static Signature create(Message msg, ExtendedElement[] ea, int sigType, String name) {
                Vector extElements = toVector(ea);
                return (new Signature(msg, extElements, sigType, name));
        }

        public Message getMessage() {
                return _msg;
        }

        public String getName() {
                return _name;
        }

        public QName getQName() {
                return null;
        }

        public boolean hasQName() {
                return false;
        }

        public ExtendedElement[] getExtendedElements() {
                if (_extElements != null) {
                        int len = _extElements.size();
                        ExtendedElement[] eArray = new ExtendedElement[len];
                         _extElements.copyInto(eArray);
                        return(eArray);
                } return(null);
        }

        /**
         * Compares with ==, so it matches only when the caller passes the very same QName object
         * that the element returns; null when nothing matches or there are no elements.
         */
        public ExtendedElement getExtendedElement(QName qName) {
                if (_extElements == null)
                   return null;
                ExtendedElement ee = null;
                for (int i= 0; i<_extElements.size(); i++) {
                     ee = _extElements.elementAt(i);
                     if (ee.getQName() == qName)
                         return ee;
                }
                return null;
        }

        public int getSigType() {
                return _sigType;
        }

		public int getComponentType() {
				return(SIGNATURE);
		}
        
        public boolean isInputSignature() {
        	return _inputSignature;
        }
        
        public void setInputSignature(boolean inbound) {
        	_inputSignature = inbound;
        }
        
        // Collects the space-separated part names from the "parts" extended attributes
        public String[] getParts() {
        	List<String> partLst = null;
        	String[] parts = null;
        	String partsName = null;
        	if (_sigType != TYPE_INPUT && _sigType != TYPE_OUTPUT) {
        		partsName = "parts";
        	} else {
        		partsName = "parts";
        	}
        	if (_extElements != null) {
        		for (ExtendedElement ee : _extElements) {
        			ExtendedAttribute ea = null;
        			// The attribute is looked up by its unqualified name, with a null namespace.
        			if ((ea = ee.getExtAttr(QName.create(null, partsName))) != null) {
        				if (partLst == null)
        				    partLst = new ArrayList<String>();
        				String tempPart = ee.getExtAttr(QName.create(null, partsName)).getValue();
        				// StringTokenizer skips runs of spaces, so a value of "a  b c" gives a, b
        				// and c; tokens from several elements are appended in element order.
        				StringTokenizer strTokenizer = new StringTokenizer(tempPart, " ");
        				while (strTokenizer.hasMoreTokens()) {
        					partLst.add(strTokenizer.nextToken());
        				}
        			}
        		}
        	}
        	// Returns null, not an empty array, when no element carries the attribute.
        	if (partLst != null)
        		parts = partLst.toArray(new String[partLst.size()]);
        	return parts;
        }
}
