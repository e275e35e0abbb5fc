package com.wm.lang.jaxrpc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.soap.handler.HandlerConstants;
import com.wm.soap.handler.HandlerExceptionErrorMsgType;
import com.wm.soap.handler.HandlerExceptionErrorMsgUtil;
import com.wm.soap.handler.HandlerType;
import com.wm.util.JournalLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

/**
 * Manages the runtime registering and activation of JAX Handlers 
 * for services.
 * 
 * The managed Handlers are of class Handler as defined by
 * the javax.xml.rpc.handler classes in the JAX-RPC package.
 * 
 * The handlers are managed as either Inbound or Outbound for
 * logical separation
 */
public class JAXHandlerRegistry {

    static final JAXHandlerRegistry _JAXHandlerRegistry = 
                            new JAXHandlerRegistry();

    /**
     * Selects the Inbound handlers.
     */
    public static final boolean INBOUND  = true;
    /**
     * Selects the Outbound handlers.
     */
    public static final boolean OUTBOUND = false;
    
    /**
     * Get the singleton registry.
     * 
     * @return The JAX Handler registry
     */
    public static JAXHandlerRegistry current()
    { 
        return _JAXHandlerRegistry; 
    }
    
    /**
     * Creates the registry.
     */
    private JAXHandlerRegistry()
    {
    }

    /**
     * The Inbound handlers by logical name.
     */
    private Hashtable<String,Handler> logical2HandlerIn = new Hashtable<String,Handler>();
    
    /**
     * The Outbound handlers by logical name.
     */
    private Hashtable<String,Handler> logical2HandlerOut = new Hashtable<String,Handler>();

    /**
     * The Inbound handler info by logical name.
     */
    private Hashtable<String,HandlerInfo> logical2HandlerInfoIn = new Hashtable<String,HandlerInfo>();
    
    /**
     * The Outbound handler info by logical name.
     */
    private Hashtable<String,HandlerInfo> logical2HandlerInfoOut = new Hashtable<String,HandlerInfo>();

    /**
     * The Inbound logical names by handler.
     */
    private Hashtable<Handler,String> handlerIn2Logical = new Hashtable<Handler,String>();
    
    /**
     * The Outbound logical names by handler.
     */
    private Hashtable<Handler,String> handlerOut2Logical = new Hashtable<Handler,String>();

    
    /**
     *  The Inbound handlers that deal with the QName in registration order.
     */
    private Hashtable<QName,ArrayList<String>> qname2HandlerIn = new Hashtable<QName,ArrayList<String>>();
    
    /**
     *  The Outbound handlers that deal with the QName in registration order.
     */
    private Hashtable<QName,ArrayList<String>> qname2HandlerOut = new Hashtable<QName,ArrayList<String>>();
    

    /** Journal message: SOAP handler already registered */
    public static final int FAC_SOAP_HANDLER_ALREADY_REGISTERED = 8;
    
    /** Journal message: SOAP handler init failed */
    public static final int FAC_SOAP_HANDLER_INIT_ERROR = 9;
    
    /** Journal message: SOAP handler destroy failed */
    public static final int FAC_SOAP_HANDLER_DESTROY_FAILED = 10;
    
    /** Journal message: SOAP handler not registered */
    public static final int FAC_SOAP_HANDLER_NOT_REGISTERED = 12;
    
    /** Journal message: service handler already registered */
    public static final int FAC_SERVICE_HANDLER_ALREADY_REGISTERED = 28;
    
    /** Journal message: service handler init failed */
    public static final int FAC_SERVICE_HANDLER_INIT_ERROR = 29;
    
    /** Journal message: service handler destroy failed */
    public static final int FAC_SERVICE_HANDLER_DESTROY_FAILED = 30;
    
    /** Journal message: service handler not registered */
    public static final int FAC_SERVICE_HANDLER_NOT_REGISTERED = 32;
    
    
    /**
     * Clear the registry.
     * All registered handlers are removed without invoking their destroy method.
     */
    public void clear()
    { 
        qname2HandlerIn.clear();
        qname2HandlerOut.clear();
        logical2HandlerIn.clear();
        logical2HandlerOut.clear();
        logical2HandlerInfoIn.clear();
        logical2HandlerInfoOut.clear();
        handlerIn2Logical.clear();
        handlerOut2Logical.clear();
    }
    
    /**
     * Get the logical handler name for the given handler.
     * 
     * @param handler
     *            The JAX Handler
     * @param in
     *            Specifies whether we are interested in Inbound or Outbound
     * @return The JAX Handler registration name or null.
     */
    public String getHandlerLogicalName( Handler handler, boolean in)
    {
        Hashtable<Handler,String> handlerNames; 
        
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlerNames = handlerIn2Logical;
        }
        else
        {
            handlerNames = handlerOut2Logical;
        }
        return handlerNames.get(handler);
    }
    
    /**
     * Get the registered HandlerInfo for the Handler with the given name.
     * 
     * @param name
     *            The Handler registration name
     * @param in
     *            Specifies whether we are interested in Inbound or Outbound
     * @return The JAX Handler config or null.
     */
    public HandlerInfo getHandlerInfo(String name, boolean in) 
    {
        Hashtable<String,HandlerInfo> handlerInfo;
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlerInfo = logical2HandlerInfoIn;
        }
        else
        {
            handlerInfo = logical2HandlerInfoOut;
        }
        return handlerInfo.get(name);
    }

    /**
     * Register the handler with the given name.
     * 
     * @param name
     *            The Handler registration name
     * @param aClass
     *            The Handler
     * @param in
     *            Specifies whether we are registering for Inbound or Outbound
     * @return true if handler is registered
     */
    public boolean register(String name, Handler aClass, boolean in) 
                        throws JAXRPCException
    {
        return register(name, aClass, null, in);
    }
    
    /**
     * Register the handler with the given name and configuration.
     * 
     * @param name
     *            The Handler registration name
     * @param aClass
     *            The Handler
     * @param handlerInfo
     *            The Handler configuration
     * @param in
     *            Specifies whether we are registering for Inbound or Outbound
     * @return true if handler is registered
     */
    public boolean register(String name, Handler aClass, HandlerInfo handlerInfo, boolean in)
            throws JAXRPCException
    {
        return register(name, aClass, handlerInfo, in, HandlerType.JAXRPC_HANDLER);
    }

    /**
     * Register the handler with the given name and configuration.
     * The handler is indexed by the QNames returned from its getHeaders method.
     * 
     * @param name
     *            The Handler registration name
     * @param aClass
     *            The Handler
     * @param handlerInfo
     *            The Handler configuration
     * @param in
     *            Specifies whether we are registering for Inbound or Outbound
    * @param handlerType
    *            Type of Handler (SERVICE or JAXRPC)
    * @return true if handler is registered, false if handler or name is null
     */
    public boolean register(String name, Handler aClass, HandlerInfo handlerInfo, 
            boolean in, HandlerType handlerType)
            throws JAXRPCException
    {
        // A null name or handler is rejected before any map is touched, so no table ever holds a
        // null key; Hashtable would throw on one.
        if (aClass == null || name == null)
        {
            return false;
        }
        boolean           result       = false;
        Hashtable<Handler,String>    handler2Names;
        Hashtable<String,Handler>    names2Handler;
        Hashtable<String,HandlerInfo> names2HandlerInfo;
        Hashtable<QName,ArrayList<String>>    qname2Handlers;

        if (JAXHandlerRegistry.INBOUND == in)
        {
            handler2Names   = handlerIn2Logical;
            names2Handler   = logical2HandlerIn;
            names2HandlerInfo = logical2HandlerInfoIn;
            qname2Handlers  = qname2HandlerIn;
        }
        else
        {
            handler2Names   = handlerOut2Logical;
            names2Handler   = logical2HandlerOut;
            names2HandlerInfo = logical2HandlerInfoOut;
            qname2Handlers  = qname2HandlerOut;
        }
        
        // Duplicate names are refused per direction only, so the same name may be registered once
        // Inbound and once Outbound. The existing handler is left in place and the new one is
        // never initialised.
        if (names2Handler.containsKey(name)) 
        {
            // The journal message depends on the handler type: JAXRPC handlers use the SOAP codes,
            // every other type uses the service codes.
            int journalLogErrorMsg = FAC_SERVICE_HANDLER_ALREADY_REGISTERED;
            if (HandlerType.JAXRPC_HANDLER == handlerType)
            {
                journalLogErrorMsg = FAC_SOAP_HANDLER_ALREADY_REGISTERED;
            }
            JournalLogger.logError(  journalLogErrorMsg
                                   , JournalLogger.FAC_SOAP
                                   , name );
            throw HandlerExceptionErrorMsgUtil.buildJAXRPCException(handlerType, 
                    HandlerExceptionErrorMsgType.HANDLER_ALREADY_REGISTERED, "", name);   
        }    
        
        // init runs before any map is updated, so a handler whose init throws leaves the registry
        // unchanged and the caller gets a JAXRPCException wrapping the cause.
        try
        {
            aClass.init(handlerInfo);
        }
        catch (Exception ex)
        {
            int journalLogErrorMsg = FAC_SERVICE_HANDLER_INIT_ERROR;
            if (HandlerType.JAXRPC_HANDLER == handlerType)
            {
                journalLogErrorMsg = FAC_SOAP_HANDLER_INIT_ERROR;
            }
            JournalLogger.logError( journalLogErrorMsg
                                  , JournalLogger.FAC_SOAP
                                  , name
                                  , ex.getMessage());
            throw HandlerExceptionErrorMsgUtil.buildJAXRPCException(handlerType, 
                    HandlerExceptionErrorMsgType.HANDLER_INIT_ERROR, "", new Object[] { name, ex });
        }
        
        // now register it for this qname
        QName[] qnames = aClass.getHeaders();
        
        if (qnames != null)
        {
            // if there is a known QName, then add this handler (by name) to
            // our list of Handlers.
            for ( int i = 0; i < qnames.length; i++)
            {
                // Each QName keeps its handler names in registration order, and findHandlers
                // returns them in that order. Registering InOne and then InTwo gives ns1:local1
                // the list [InOne, InTwo].
                synchronized (qname2Handlers)
                {
                ArrayList<String> handlerListForQname = qname2Handlers.get(qnames[i]);
                if (handlerListForQname == null)
                {
                    handlerListForQname = new ArrayList<String>();
                }
                // A handler that lists the same QName twice is added twice and will appear twice
                // in findHandlers for that QName.
                handlerListForQname.add(name);
                qname2Handlers.put(qnames[i], handlerListForQname);
                }
            }
        }
        
        // The three maps are written in this order, and no lock spans the whole method. Each
        // Hashtable call is synchronized on its own, but a concurrent reader can see the name map
        // updated before the reverse map.
        names2Handler.put(name,aClass);
        // Without a HandlerInfo nothing is stored for the name, so getHandlerInfo returns null and
        // unregister later treats the handler as a service handler.
        if (handlerInfo != null)
        {
            Map handlerConfig = handlerInfo.getHandlerConfig();
            if(handlerConfig != null)
            {
                // The handler type is written into the caller's config map, which is how
                // unregister later recovers the type for its error codes.
                handlerConfig.put(HandlerConstants.HANDLER_TYPE, handlerType);
            }
            names2HandlerInfo.put(name,handlerInfo);
        }
        // The reverse map is keyed by the Handler object, so one instance registered under two
        // names in the same direction keeps only the last name here.
        handler2Names.put(aClass,name);

        result = true;
        
        return result;
    }
    
    /**
     * Remove the handler with the given name.
     * 
     * @param name
     *            The Handler registration name
     * @param in
     *            Specifies whether we are removing from Inbound or Outbound.
     * @return true if registered handler was removed
     */
    public boolean unregister(String name, boolean in)
            throws JAXRPCException
    {
        Hashtable<Handler,String>    handlerNames;
        Hashtable<String,Handler>    handler;
        Hashtable<String,HandlerInfo> handlerInfo;
        Hashtable<QName,ArrayList<String>>   qnames;
        
        
        // The four tables for the chosen direction are picked together so that every removal below
        // acts on one consistent set.
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlerNames = handlerIn2Logical;
            handler      = logical2HandlerIn;
            handlerInfo  = logical2HandlerInfoIn;
            qnames       = qname2HandlerIn;
        }
        else
        {
            handlerNames = handlerOut2Logical;
            handler      = logical2HandlerOut;
            handlerInfo  = logical2HandlerInfoOut;
            qnames       = qname2HandlerOut;
        }
        
        // A null or unknown name skips to the end of the method, where it is always reported with
        // the service-handler codes whatever type was registered.
        if ((null != name) && handler.containsKey(name))  
        {
            // The type defaults to service handler unless the stored config says otherwise,
            // because registration without a HandlerInfo or config records no type.
            HandlerType handlerType = HandlerType.SERVICE_HANDLER;
            if(null != handlerInfo)
            {
                HandlerInfo tempHandlerInfo = handlerInfo.get(name);
                if(null != tempHandlerInfo)
                {
                    Map handlerConfig = tempHandlerInfo.getHandlerConfig();
                    if(null != handlerConfig)
                    {
                        handlerType = (HandlerType) handlerConfig.get(HandlerConstants.HANDLER_TYPE);
                        if(null == handlerType)
                        {
                            handlerType = HandlerType.SERVICE_HANDLER;
                        }
                    }
                }
            }
            // The name was checked just above, so null here would mean another thread removed it
            // in between; that case is still reported as not registered.
            Handler handle = handler.remove(name);
            
            if ( handle == null )  // no handler was registered under the name
            {
                int journalLogErrorMsg = FAC_SERVICE_HANDLER_NOT_REGISTERED;
                if (HandlerType.JAXRPC_HANDLER == handlerType)
                {
                    journalLogErrorMsg = FAC_SOAP_HANDLER_NOT_REGISTERED;
                }
                JournalLogger.logError( journalLogErrorMsg
                                      , JournalLogger.FAC_SOAP
                                      , name );
                throw HandlerExceptionErrorMsgUtil.buildJAXRPCException(handlerType, 
                        HandlerExceptionErrorMsgType.HANDLER_NOT_REGISTERED, "", name);   
            }
            
            handlerInfo.remove(name);
            
            handlerNames.remove(handle);
            
            // The headers are read before destroy, because the handler may no longer answer
            // getHeaders once it has been destroyed.
            QName[] handlerQNames = handle.getHeaders();
            
            // destroy runs after the handler has been taken out of the name, info and reverse
            // maps. A failing destroy still throws, but the handler is no longer registered.
            try
            {
                handle.destroy();
            }
            catch (Exception ex)
            {
                int journalLogErrorMsg = FAC_SERVICE_HANDLER_DESTROY_FAILED;
                if (HandlerType.JAXRPC_HANDLER == handlerType)
                {
                    journalLogErrorMsg = FAC_SOAP_HANDLER_DESTROY_FAILED;
                }
                JournalLogger.logError( journalLogErrorMsg
                                     , JournalLogger.FAC_SOAP
                                     , name
                                     , ex.getMessage());
                throw HandlerExceptionErrorMsgUtil.buildJAXRPCException(handlerType, 
                        HandlerExceptionErrorMsgType.HANDLER_DESTROY_ERROR, "",
                        new Object[] { name, ex, ex.getMessage() } );
            }
            finally
            {
                // The finally block clears the QName index even when destroy throws, so
                // findHandlers never returns a name whose handler is gone.
                if(handlerQNames != null)
                {
                    for(int i = 0; i < handlerQNames.length; i++)
                    {
                        synchronized (qnames)
                        {
                        ArrayList<String> handlerList = qnames.get(handlerQNames[i]);
                        if(handlerList != null)
                        {
                            // Removes only the first occurrence of the name, which matches the
                            // single add per QName made in register.
                            handlerList.remove(name);
                            // An empty list is dropped rather than kept, so findHandlers answers
                            // null for a QName that no longer has any handlers.
                            if(handlerList.isEmpty())
                            {
                                qnames.remove(handlerQNames[i]);
                            }
                            else
                            {
                                qnames.put(handlerQNames[i], handlerList);
                            }
                        }
                        }
                    }
                }
            }
            
            return true;
        } 
        // Reached for a null name or a name with no registration in this direction.
        JournalLogger.logError( FAC_SERVICE_HANDLER_NOT_REGISTERED
                              , JournalLogger.FAC_SOAP
                              , name );
        throw HandlerExceptionErrorMsgUtil.buildJAXRPCException(HandlerType.SERVICE_HANDLER, 
                HandlerExceptionErrorMsgType.HANDLER_NOT_REGISTERED, "", new Object[] { name }); 
    }
    
    /**
     * Find the handler registered under the given logical name.
     * 
     * @param name
     *            The Handler registration name
     * @param in
     *            Specifies whether the Inbound or Outbound handler is registered.
     * @return The handler if found; null if not
     */
    public Handler find(String name, boolean in) 
    {
        Handler        handler      = null;
        Hashtable<String,Handler>    handlerList;
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlerList   = logical2HandlerIn;
        }
        else
        {
            handlerList   = logical2HandlerOut;
        }
        
        handler = handlerList.get(name);
        return handler;
    }
    
    /**
     * Get the name of the handler in the registry 
     *
     * @param handler
     *            The Handler
     * @param in
     *            Specifies whether we are searching for Inbound or Outbound handlers
     */
    public String find(Handler handler, boolean in)
    { 
        if (JAXHandlerRegistry.INBOUND == in)
        {
            return handlerIn2Logical.get(handler);
        }
        else
        {
            return handlerOut2Logical.get(handler);
        }
    }
    
    /**
     * Find all of the handlers that are interested in the given qname
     * 
     * @param qname
     *            The Qname
     * @param in
     *            Specifies whether we are searching for Inbound or Outbound handlers
     * @return an array of Handlers or null if none are found
     */
    public Handler[] findHandlers(QName qname, boolean in) 
    {
        Hashtable<String,Handler>  handlersByName;
        Hashtable<QName,ArrayList<String>> qnames;
        
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlersByName  = logical2HandlerIn;
            qnames          = qname2HandlerIn;
        }
        else
        {
            handlersByName  = logical2HandlerOut;
            qnames          = qname2HandlerOut;
        }
        
        // The tables are assigned when the object is built and never reassigned, so this null
        // check cannot succeed.
        if (qnames == null)
        {
            return null;
        }
        
        synchronized (qnames)
        {
        ArrayList<String> handlerListForQname = qnames.get(qname);
        
        // No handlers gives null, not an empty array, so callers must check for null.
        if (handlerListForQname == null || handlerListForQname.isEmpty())
        {
            return null;
        }
        
        Handler handlers[] = new Handler[handlerListForQname.size()];
        
        for (int i = 0; i < handlers.length; i++)
        {
            // Names are resolved against the same direction's name table, which keeps the array in
            // registration order for this QName.
            handlers[i] = find(handlerListForQname.get(i),in);
        }
        
        return handlers;
        }
    }
    
    /**
     * List the registered handlers.
     * 
     * The Handler descriptions are in IData format.
     * Each handler is described by a name, a class name, an optional
     * policy type and its header QNames if available.
     * 
     * @param in
     *            Specifies whether we are listing the Inbound or Outbound handlers.
     * @return an IData array with one entry per registered handler
     */
    public IData [] list(boolean in) 
    {
        Hashtable<String,HandlerInfo>  handlerInfo;
        Hashtable<String,Handler>      handlerList;
        Hashtable<QName,ArrayList<String>>     qnames;
        
        // list handlers
        if (JAXHandlerRegistry.INBOUND == in)
        {
            handlerList   = logical2HandlerIn;
            handlerInfo   = logical2HandlerInfoIn;
            qnames        = qname2HandlerIn;
        }
        else
        {
            handlerList   = logical2HandlerOut;
            handlerInfo   = logical2HandlerInfoOut;
            qnames        = qname2HandlerOut;
        }

        Vector  v  = new Vector();
        
        // Hashtable key order is unspecified, so list entries do not come out in registration
        // order.
        for (Enumeration keys = handlerList.keys(); keys.hasMoreElements();)
        {
            String key = (String)keys.nextElement(); 
            // Each handler is looked up again by name; if another thread removes it during the
            // loop, handler is null and getClass throws.
            Handler handler = find(key,in);
    
            IData   tuple    = IDataFactory.create();
            IDataCursor tuplecr = tuple.getCursor();
            
            tuplecr.insertAfter("descriptiveName",key);
            tuplecr.insertAfter("className", handler.getClass().getName());
            HandlerInfo info = handlerInfo.get(key);
            if(info != null)
            {
	            Map config = info.getHandlerConfig();
	            if(config != null)
	            {
		            // policyType is added only when the config has a non-blank string under that
		            // key; a value that is not a String would fail this cast.
		            String policyType = (String)config.get("policyType"); 
		            if(policyType != null && policyType.trim().length() > 0)
		            {
		                tuplecr.insertAfter("policyType", policyType);
		            }
	            }
            }
            // add qnames if available
            QName[] headers = handler.getHeaders();
          
            // A handler with no headers gets no Headers field at all, not an empty array.
            if (headers != null)
            {
                // Each QName becomes its own IData holding namespace and localName, in the order
                // getHeaders returned them.
                IData[] qn = new IData[headers.length];
                
                for (int i = 0; i < headers.length; i++)
                {
                    qn[i] = IDataFactory.create();
                    IDataCursor    qncr = qn[i].getCursor();
                    qncr.insertAfter("namespace",headers[i].getNamespaceURI());
                    qncr.insertAfter("localName",headers[i].getLocalPart());
                    qncr.destroy();
                }
                
                tuplecr.insertAfter("Headers",qn);
            }
            
            v.addElement(tuple);
        }
        
        // The Vector is copied into a typed array so the method returns IData[]; with no handlers
        // it returns an empty array, not null.
        IData[] list = new IData[v.size()];
        
        for (int i = 0; i < v.size(); i++)
        {
            list[i] = (IData)v.elementAt(i);
        }
        
        return list;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() 
    {
        return toString("List of registered handlers:");
    }
    
    /**
     * Get a String representation of the registered Inbound and Outbound handlers.
     * 
     * @param title
     *            The title of the handler list
     * @return a String (potentially with embedded \n) of the handler list
     */
    public String toString(String title) 
    {
        // The Inbound and Outbound sections are numbered separately from 1, and within each
        // section the order follows Hashtable key order, not registration order.
        StringBuffer sb = new StringBuffer();
        
        sb.append(title
                    + "\n Inbound:\n");
        
        Enumeration    keys = logical2HandlerIn.keys();
        
        int index = 1;
        
        while (keys.hasMoreElements())
        {
            String logicalName = (String)keys.nextElement();
            
            // The same null risk applies here as in list if a handler is removed while the keys
            // are being enumerated.
            Handler    handler = find(logicalName,true);
            
            String handlerName = handler.getClass().getName();
            
            sb.append("  ("
				+ index
				+ ") "
				+ logicalName
				+ " : "
				+ handlerName
				+ "\n");

            index++;
        }
        
        sb.append("\n\n Outbound:\n");
        
        keys = logical2HandlerOut.keys();
        
        index = 1;
        
        while (keys.hasMoreElements())
        {
            String logicalName = (String)keys.nextElement();
            
            Handler    handler = find(logicalName,false);
            
            String handlerName = handler.getClass().getName();
            
            sb.append("  ("
				+ index
				+ ") "
				+ logicalName
				+ " : "
				+ handlerName
				+ "\n");

            index++;
        }
        
        return sb.toString();
    }
    
    
    /** 
     * <br>
     * 
     * Test main for the JAX Handler Registry API.
     * 
     * <br>
     * 
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        try 
        {
            JAXHandlerRegistry jaxReg = JAXHandlerRegistry.current();
            
            // This fills the singleton with test handlers; a later register under the same names
            // would throw because they already exist.
            jaxReg.init();
            
            jaxReg.list(JAXHandlerRegistry.INBOUND);
            jaxReg.list(JAXHandlerRegistry.OUTBOUND);
            
            Handler h = jaxReg.find("InThree", JAXHandlerRegistry.INBOUND);
            h = jaxReg.find("InOne", JAXHandlerRegistry.INBOUND);
            h = jaxReg.find("InTwo", JAXHandlerRegistry.INBOUND);
            h = jaxReg.find("InSix", JAXHandlerRegistry.INBOUND);
            h = jaxReg.find("noneIn", JAXHandlerRegistry.INBOUND);
            h = jaxReg.find("noneOut", JAXHandlerRegistry.OUTBOUND);
            
            Handler[] hList;
            
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local1"), 
                    JAXHandlerRegistry.INBOUND);
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local2"), 
                    JAXHandlerRegistry.INBOUND);
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local3"), 
                    JAXHandlerRegistry.INBOUND);
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local4"), 
                    JAXHandlerRegistry.INBOUND);
  
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local6"), 
                    JAXHandlerRegistry.INBOUND);
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","local7"), 
                    JAXHandlerRegistry.INBOUND);
            hList = jaxReg.findHandlers( new javax.xml.namespace.QName("ns1","none"), 
                    JAXHandlerRegistry.INBOUND);
            

            // unregister all handlers
            jaxReg.unregister("InTwo", JAXHandlerRegistry.INBOUND);
            jaxReg.unregister("InThree", JAXHandlerRegistry.INBOUND);
            jaxReg.unregister("InOne", JAXHandlerRegistry.INBOUND);
            jaxReg.unregister("InSix", JAXHandlerRegistry.INBOUND);

            jaxReg.unregister("OutTwo", JAXHandlerRegistry.OUTBOUND);
            jaxReg.unregister("OutThree", JAXHandlerRegistry.OUTBOUND);
            jaxReg.unregister("OutOne", JAXHandlerRegistry.OUTBOUND);
            jaxReg.unregister("OutSix", JAXHandlerRegistry.OUTBOUND);

            jaxReg.list(INBOUND);
            jaxReg.list(OUTBOUND);
            // The second register of the same name throws JAXRPCException; this is caught and
            // printed below.
            jaxReg.initDuplicate();
        }
        catch (JAXRPCException ex) 
        {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the registry with test handlers.
     */
    private void init() throws JAXRPCException 
    {
        register("InOne", new HandlerOne(), INBOUND);
        register("InTwo", new HandlerTwo(), INBOUND);
        register("InThree", new HandlerThree(), INBOUND);
        // HandlerDynamic reports the QNames from this HandlerInfo, so it gets indexed under
        // ns1:local6 and ns1:local7 only because init stores the info before getHeaders is called.
        register("InSix", new HandlerDynamic(), new HandlerInfo(HandlerDynamic.class, null, new QName[] {new QName("ns1", "local6"), new QName("ns1", "local7")}), INBOUND);
        register("OutSix", new HandlerDynamic(), new HandlerInfo(HandlerDynamic.class, null, new QName[] {new QName("ns1", "local6"), new QName("ns1", "local7")}), OUTBOUND);
        register("OutThree", new HandlerThree(), OUTBOUND);
        register("OutTwo", new HandlerTwo(), OUTBOUND);
        register("OutOne", new HandlerOne(), OUTBOUND);
    }
    
    /**
     * Initialize the registry with duplicate test handlers.
     * 
     * The same name is registered twice.
     */
    private void initDuplicate() throws JAXRPCException 
    {
        register("DuplicateIn", new HandlerOne(), INBOUND);
        // Same name in the same direction as the line above, so this call logs and throws. This
        // second HandlerOne has init never called.
        register("DuplicateIn", new HandlerOne(), INBOUND);
    }
    
    /**
     * The basic handler accepts every message sent to it.
     */
    class HandlerOne implements Handler {

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#handleRequest(javax.xml.rpc.handler.MessageContext)
         */
        public boolean handleRequest(MessageContext arg0) {
            return true;
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#handleResponse(javax.xml.rpc.handler.MessageContext)
         */
        public boolean handleResponse(MessageContext arg0) {
            return true;
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#handleFault(javax.xml.rpc.handler.MessageContext)
         */
        public boolean handleFault(MessageContext arg0) {
            return true;
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#init(javax.xml.rpc.handler.HandlerInfo)
         */
        public void init(HandlerInfo arg0) {
            System.out.println("HandlerOne:init invoked with:" + arg0);
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#destroy()
         */
        public void destroy() {
            System.out.println("HandlerOne:destroy invoked");
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#getHeaders()
         */
        public javax.xml.namespace.QName[] getHeaders() {
            System.out.println("HandlerOne:getHeaders invoked");
            // A fresh array on each call, so unregister sees the same QNames that register
            // indexed.
            return new QName[] { new QName("ns1","local1") };
        }

    }
    
    /**
     * A handler that is interested in two qnames.
     */
    class HandlerTwo extends HandlerOne {
        
        HandlerTwo() {
            super();
        }
        
        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#init(javax.xml.rpc.handler.HandlerInfo)
         */
        @Override
        public void init(HandlerInfo arg0) {
            System.out.println("HandlerTwo:init invoked with:" + arg0);
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#destroy()
         */
        @Override
        public void destroy() {
            System.out.println("HandlerTwo:destroy invoked");
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#getHeaders()
         */
        @Override
        public javax.xml.namespace.QName[] getHeaders() {
            System.out.println("HandlerTwo:getHeaders invoked");
            return new QName[] { new QName("ns1","local1"), new QName("ns1","local2") };
        }

    }
    
    /**
     * A handler that is interested in three qnames.
     */
    class HandlerThree extends HandlerOne {
        
        HandlerThree() {
            super();
        }
        
        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#init(javax.xml.rpc.handler.HandlerInfo)
         */
        @Override
        public void init(HandlerInfo arg0) {
            System.out.println("HandlerThree:init invoked with:" + arg0);
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#destroy()
         */
        @Override
        public void destroy() {
            System.out.println("HandlerThree:destroy invoked");
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#getHeaders()
         */
        @Override
        public javax.xml.namespace.QName[] getHeaders() {
            System.out.println("HandlerThree:getHeaders invoked");
            // ns1:local5 is indexed too, even though the test main never queries it.
            return new QName[] { 
                            new QName("ns1","local3")
                          , new QName("ns1","local4")
                          , new QName("ns1","local5")};
        }

    }

    /**
     * A handler whose qnames come from the HandlerInfo passed to init.
     */
    class HandlerDynamic extends HandlerOne {
        
    	/**
    	 * Set only by init; getHeaders throws NullPointerException if called before init or after
    	 * init with null.
    	 */
    	private HandlerInfo handlerInfo;

    	HandlerDynamic() {
            super();
        }
        
        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#init(javax.xml.rpc.handler.HandlerInfo)
         */
        @Override
        public void init(HandlerInfo arg0) {
            System.out.println("HandlerDynamic:init invoked with:" + arg0);
            handlerInfo = arg0;
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#destroy()
         */
        @Override
        public void destroy() {
            System.out.println("HandlerDynamic:destroy invoked");
        }

        /* (non-Javadoc)
         * @see javax.xml.rpc.handler.Handler#getHeaders()
         */
        @Override
        public javax.xml.namespace.QName[] getHeaders() {
            System.out.println("HandlerDynamic:getHeaders invoked");
            // Returns the HandlerInfo's headers array, so the QNames indexed at registration are
            // the ones given to init.
            return handlerInfo.getHeaders();
        }

    }

}
