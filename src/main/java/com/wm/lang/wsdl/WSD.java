/*
 * Holds a parsed WSDL definitions document: services and bindings keyed by QName in Hashtables,
 * and messages, folders and extension elements in Vectors, all filled once by create. Services and
 * bindings are looked up directly in their tables, while messages are found by a linear scan. A
 * separate current-service slot lets callers mark one service as active; it starts as null and
 * changes only through setCurrentService.
 */
package com.wm.lang.wsdl;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.TNSException;
import com.wm.util.QName;

import java.util.Hashtable;
import java.util.Vector;

public class WSD extends WSDComponent {
                Hashtable _service;
                Hashtable _binding;
                Vector    _msg;
                Vector    _folder;
                Vector    _extElements;
                String    _defName;
                String    _targetNameSpace;
                QName     _defQName;
                NSSchema [] _schemas;
                Vector    _records;
        private Service   _currentService;

        private WSD() {
        }

        private WSD(Hashtable svc, Hashtable binding, Vector msg, Vector folder, Vector extElements, String defName, String targetNameSpace) {
                _service           = svc;
                _binding           = binding;
                _msg               = msg;
                _folder            = folder;
                _extElements       = extElements;
                _defName           = defName;
                _targetNameSpace   = targetNameSpace;
                _currentService = null;
        }

        /**
         * toHashtable skips components with no QName and lets a later component replace an earlier
         * one with an equal QName; a null array for any kind leaves that field null.
         */
        public static WSD create(Service []svc, Binding []binding, Message []msg, Folder []folder, ExtendedElement []extElements, String defName, String targetNameSpace) {

                Hashtable service      = toHashtable(svc);
                Hashtable bd           = toHashtable(binding);
                Vector fd              = toVector(folder);
                Vector exE             = toVector(extElements);
                Vector message         = toVector(msg);
                return (new WSD(service, bd, message, fd, exE, defName, targetNameSpace));
        }

        public String getTargetNamespace() {
                return _targetNameSpace;
        }

        public boolean containsMessage(QName qName) {
                return false;
        }

        public boolean containsPortType(QName qName) {
                return false;
        }

        public boolean containsBinding(QName qName) {
                return false;
        }

        public boolean containsService(QName qName) {
                return false;
        }

        /**
         * Returns whatever setCurrentService last stored, or null if it was never called.
         */
        public Service getCurrentService() {
                return _currentService;
        }

        public void setCurrentService(Service csvc) {
                _currentService = csvc;
        }

        public QName getQName() {
                return _defQName;
        }

        public boolean hasQName() {
                return(true);
        }

        public String getName() {
                return _defName;
        }

        /**
         * The lookup relies on QName equals and hashCode matching the keys stored from each
         * service's getQName.
         */
        public Service getService(QName qName) {
                return (Service)_service.get(qName);
        }


        /**
         * The result has one slot per table entry, filled by hashCopyInto in the table's
         * enumeration order, which Hashtable does not tie to the order given to create.
         */
        public Service[] getServices() {
               if (_service == null) {
                   return null;
               } else {
               Service[] sa = new Service[_service.size()];
                hashCopyInto(_service, (Object[]) sa);
                return sa;
               }
        }

        public Binding getBinding(QName qName) {
                return (Binding)_binding.get(qName);
        }

        /**
         * Built like getServices: sized to the table, so hashCopyInto never runs past the end.
         */
        public Binding[] getBindings() {
               if (_binding == null) {
                  return null;
               } else {
                 Binding[] ba = new Binding[_binding.size()];
                 hashCopyInto(_binding, ba);
                 return ba;
                }
        }


        /**
         * Returns the first message whose QName equals the argument, in create's order; null when
         * there are no messages or none match.
         */
        public Message getMessage(QName qName) {
            if (this._msg == null || this._msg.size() <= 0) {
                return null;
            }
            for (int i = 0; i < this._msg.size(); ++i) {
                final Message message = (Message) this._msg.get(i);
                if (message.getQName().equals(qName)) {
                    return message;
                }
            }
            return null;
        }

        /**
         * Copies into a new array on each call, so changes to the returned array leave the stored
         * Vector intact.
         */
        public Message[] getMessages() {
               if (_msg == null) {
                  return null;
               } else {
                 Message[] ma = new Message[_msg.size()];
                 _msg.copyInto(ma);
                 return ma;
                }
        }

        public Folder getFolder(QName qName) {
                return null;
        }

        /**
         * Same copy pattern as getMessages; null only when create received a null folder array.
         */
        public Folder[] getFolders() {
               if (_folder == null) {
                  return null;
               } else {
                 Folder[] fa = new Folder[_folder.size()];
                 _folder.copyInto(fa);
                 return fa;
                }
        }

        public QName getDefinationsQName() {
                return null;
        }

        public ExtendedElement[] getExtendElements() {
                return null;
        }

        public ExtendedElement getExtendedElement(QName qName) {
                return null;
        }

        public void setTargetNamespace(String targetNS) throws TNSException {
        }

        public void addBinding(Binding bd) {
        }

        public void addFolder(Folder pt) {
        }

        public void addMessage(Message st) {
        }

        public void addService(Service st) {
        }

        public NSSchema[] getSchema() {
                return null;
        }

        public NSRecord[] getRecord() {
                return null;
        }

        public void setSchema(NSSchema []s) {
        }

        public void setRecord(NSRecord []r) {
        }

		/**
		 * Code 0, the definitions entry among the component types in WSDLKeys.
		 */
		public int getComponentType() {
				return WSDComponent.WSDL_DEF;
		}
}
