/*
 * Models a WSDL service: a qualified name plus its ports and extension elements, built only
 * through create, which turns the given arrays into Vectors with toVector. Port lookups read from
 * a fresh array copy, so callers never hold the stored Vector.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

import java.util.Enumeration;
import java.util.Vector;

public class Service extends WSDComponent {
        QName _svcName;
        Vector _ports;
        Vector _extElements;

        private Service() {

        }

        private Service(QName svcName, Vector ports, Vector extElements) {
                _svcName          = svcName;
                _ports            = ports;
                _extElements      = extElements;
        }

        /**
         * A null array gives a null Vector and null entries are dropped, so a service created with
         * a null port array returns null from getPorts rather than an empty array.
         */
        public static Service create(QName svcName, Port []pa, ExtendedElement[] ea) {
                Vector ports = toVector(pa);
                Vector extElements = toVector(ea);
                return (new Service(svcName, ports, extElements));
        }

        public Port[] getPorts() {
                if (_ports != null) {
                         int len = _ports.size();
                         Port[] partArray = new Port[len];
                         _ports.copyInto(partArray);
                         return(partArray);
                }
                return(null);
        }

        /**
         * Scans ports in the order given to create and returns the first whose name equals ncName;
         * a null ncName or no match gives null.
         */
        public Port getPort(String ncName) {
                Port[] pa = getPorts();
                if (pa != null) {
                        Port p = null;
                        String temp = null;
                        for (int i = 0; i < pa.length; i++) {
                                 if ((p = pa[i]) != null)
                                         temp = p.getName();
                                 if (temp != null && temp.equals(ncName))
                                         return p;
                        }
                } return null;
        }

        public QName getQName() {
                return _svcName;
        }

        public boolean hasQName() {
                return(true);
        }

        public String getName() {
                return null;
        }

        public ExtendedElement[] getExtendElements() {
                return null;
        }

        public ExtendedElement getExtendedElement(QName qn) {
                return null;
        }

        public void addPort(Port port) {
        }

        public void removePort(Port port) {
        }

        public Enumeration Ports() { return null;
        }

        public int getComponentType() {
                return(SERVICE);
        }
}
