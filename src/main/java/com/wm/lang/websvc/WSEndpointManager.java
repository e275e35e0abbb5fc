package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.websvc.WSEndpoint.HTTPSTransportInfo;
import com.wm.lang.websvc.WSEndpoint.HTTPTransportInfo;
import com.wm.lang.websvc.WSEndpoint.JMSEndpointInfo;
import com.wm.lang.websvc.WSEndpoint.MessageInfo;
import com.wm.lang.websvc.WSEndpoint.TransportInfo;
import com.wm.lang.websvc.WSEndpoint.TransportInfo.TransportType;
import com.wm.util.EncUtil;
import com.wm.util.Values;
import com.wm.util.ValuesRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Manager of Web Service endpoints defined in the server instance */
public class WSEndpointManager
{
    /** ValuesRegistry contains key to endpoint properties for consumer endpoints of type HTTP */
    private ValuesRegistry                        _consumerEndpointsHTTP;

    /** ValuesRegistry contains key to endpoint properties for consumer endpoints of type HTTPS */
    private ValuesRegistry                        _consumerEndpointsHTTPS;

    /** ValuesRegistry contains key to endpoint properties for consumer endpoints of type JMS */
    private ValuesRegistry                        _consumerEndpointsJMS;

    /** ValuesRegistry contains key to endpoint properties for provider endpoints of type HTTP */
    private ValuesRegistry                        _providerEndpointsHTTP;

    /** ValuesRegistry contains key to endpoint properties for provider endpoints of type HTTPS */
    private ValuesRegistry                        _providerEndpointsHTTPS;

    /** ValuesRegistry contains key to endpoint properties for provider endpoints of type JMS */
    private ValuesRegistry                        _providerEndpointsJMS;

    /** Map keeps track of endpoints of type HTTP, for run-time lookup */
    private Map<String, WSEndpoint>    _consumerEndpointsCacheHTTP    = new ConcurrentHashMap<String, WSEndpoint>();

    /** Map keeps track of endpoints of type HTTPS, for run-time lookup */
    private Map<String, WSEndpoint>    _consumerEndpointsCacheHTTPS   = new ConcurrentHashMap<String, WSEndpoint>();

    /** Map keeps track of endpoints of type JMS, for run-time lookup */
    private Map<String, WSEndpoint>    _consumerEndpointsCacheJMS     = new ConcurrentHashMap<String, WSEndpoint>();

    /** Map keeps track of endpoints of type HTTP, for run-time lookup */
    private Map<String, WSEndpoint>    _providerEndpointsCacheHTTP    = new ConcurrentHashMap<String, WSEndpoint>();

    /** Map keeps track of endpoints of type HTTPS, for run-time lookup */
    private Map<String, WSEndpoint>    _providerEndpointsCacheHTTPS   = new ConcurrentHashMap<String, WSEndpoint>();

    /** Map keeps track of endpoints of type JMS, for run-time lookup */
    private Map<String, WSEndpoint>    _providerEndpointsCacheJMS     = new ConcurrentHashMap<String, WSEndpoint>();

    /** A reference to this server's endpoint manager */
    private static WSEndpointManager _endpointManager;

    /** Static getter for endpoint manager. */
    public static WSEndpointManager current()
    {
        // Returns the manager most recently constructed, or null if none has been constructed yet.
        return _endpointManager;
    }

    /** Creates new endpoint manager object based on predefined endpoint values */
    public WSEndpointManager(File consumerHTTPAliasesFile, File consumerHTTPSAliasesFile, File consumerJMSAliasesFile, File providerHTTPAliasesFile, File providerHTTPSAliasesFile, File providerJMSAliasesFile, String defaultHost, int primaryPort,
                             TransportType primaryPortProtocol)
    {
        // Each construction replaces the static instance, so current() always returns the last
        // manager built.
        _endpointManager = this;

        // ValuesRegistry contains key to endpoint properties
        _consumerEndpointsHTTP = new ValuesRegistry(consumerHTTPAliasesFile);

        // ValuesRegistry contains key to endpoint properties
        _consumerEndpointsHTTPS = new ValuesRegistry(consumerHTTPSAliasesFile);

        // ValuesRegistry contains key to endpoint properties
        _consumerEndpointsJMS = new ValuesRegistry(consumerJMSAliasesFile);

        // ValuesRegistry contains key to endpoint properties
        _providerEndpointsHTTP = new ValuesRegistry(providerHTTPAliasesFile);

        // ValuesRegistry contains key to endpoint properties
        _providerEndpointsHTTPS = new ValuesRegistry(providerHTTPSAliasesFile);

        // ValuesRegistry contains key to endpoint properties
        _providerEndpointsJMS = new ValuesRegistry(providerJMSAliasesFile);
    }

    /** Returns a WSEndpoint object representing the endpoint in the server(consumer endpoint) bearing this alias and associated with the transport type specified.
     * If an endpoint associated with the alias exists but is not of the transport type specified,
     * the method returns null. This is a short hand method for getEndpoint(String, AliasType, TransportType) method in the Endpoint Manager.
     * @param alias
     * @param transportType
     * @return the endpoint bearing this alias and associated with the transport type specified and null if no such endpoint exists.
     */
    public WSEndpoint getConsumerEndpoint(String alias, WSEndpoint.TransportInfo.TransportType transportType)
    {
        return getEndpoint(alias, WSEndpoint.CONSUMER, transportType);
    }

    /** Returns a WSEndpoint object representing the endpoint in the server(provider endpoint) bearing this alias and associated with the transport type specified.
     * If an endpoint associated with the alias exists but is not of the transport type specified,
     * the method returns null. This is a short hand method for getEndpoint(String, AliasType, TransportType) method in the Endpoint Manager.
     * @param alias
     * @param transportType
     * @return the endpoint bearing this alias and associated with the transport type specified and null if no such endpoint exists.
     */
    public WSEndpoint getProviderEndpoint(String alias, WSEndpoint.TransportInfo.TransportType transportType)
    {
        return getEndpoint(alias, WSEndpoint.PROVIDER, transportType);
    }

    /** Returns a WSEndpoint object representing the endpoint bearing this alias and transport type, if one exists.
     * If an endpoint associated with the alias exists but is not of the transport type specified,
     * the method returns null.
     * @param alias String
     * @param endpointType WSEndpoint.WSEndpointAliasType (Consumer, Provider)
     * @param transportType WSEndpoint.TransportInfo.TransportType (HTTP, HTTPs, JMS)
     * @return the endpoint bearing this alias and transport type specified and null if no such endpoint exists. */
    public WSEndpoint getEndpoint(String alias, WSEndpoint.WSEndpointAliasType endpointType, WSEndpoint.TransportInfo.TransportType transportType)
    {
        // First check cache map for endpoint definition.
        Map<String, WSEndpoint> endpointsCache = getEndpointsCache(endpointType, transportType);
        // The cache is keyed by the alias exactly as passed, while addEndpoint stores the registry
        // entry under the normalized alias.
        WSEndpoint ept = endpointsCache.get(alias);
        // If this alias  does not have a WSEndpoint object, try to create one from the values registry.
        if (ept != null)
        {
            // Return the target endpoint
            return ept;
        }
        else
        {
            // No endpoint exists in the cache map: retrieve the endpointdefinition from registry using this key (alias)
            Values aliasProps = null;
            // On a cache miss the endpoint is rebuilt from the persisted properties. Two threads
            // missing at once may each build one, and the later put replaces the earlier.
            ValuesRegistry endpointsRegistry = getEndpointsRegistry(endpointType, transportType);
            aliasProps = (Values)endpointsRegistry.get(alias);
            //If endpoint with alias exists, create an endpoint definition
            if (aliasProps != null)
            {
                TransportInfo transportInfo = null;
                Values transportProps = aliasProps.getValues("transportInfo");
                // The TransportInfo subclass follows the requested transport type, not anything in
                // the stored properties. An unlisted type leaves transportInfo null.
                switch (transportType)
                {
                    case HTTP:
                        transportInfo = new HTTPTransportInfo(transportProps);
                        break;
                    case HTTPS:
                        transportInfo = new HTTPSTransportInfo(transportProps);
                        break;
                    case JMS:
                        transportInfo = new JMSEndpointInfo(transportProps);
                        break;
                    default:
                        break;
                }

                Values messageProps = aliasProps.getValues("messageInfo");
                String description = aliasProps.getString("description");
                // MessageInfo is built with the same endpoint type as the lookup, so consumer and
                // provider entries decode their message properties differently.
                ept = new WSEndpoint(alias, description, endpointType, transportInfo, new MessageInfo(messageProps, endpointType));
                // Add this target endpoint to cache map for future calls
                endpointsCache.put(alias, ept);
                // Return the target endpoint
                return ept;
            }
        }
        // Reached only when neither the cache nor the registry holds the alias for this endpoint
        // and transport type.
        return null;
    }

    /**
     *
     * @param endpointType WSEndpoint.WSEndpointAliasType (Consumer,Provider)
     * @param transportType WSEndpoint.TransportInfo.TransportType (HTTP, HTTPS, JMS). If null, then return all resources of endpointType.
     * @return the endpoints of endpointType and transportType.
     */
    public WSEndpoint[] listEndpoints(WSEndpoint.WSEndpointAliasType endpointType, WSEndpoint.TransportInfo.TransportType transportType)
    {
        // Determine the transport typest that we need to check - either all of them or the one specified
        TransportType[] transportTypes = null;
        // A null transport type means every TransportType value is listed.
        if(transportType == null)
            transportTypes = TransportType.values();
        else
            transportTypes = new TransportType[]{transportType};

        // Check all of the requested transport types
        List<WSEndpoint> epts = new ArrayList<WSEndpoint>();
        for(TransportType tranType: transportTypes)
        {
            String[] keys = getEndpointsRegistry(endpointType, tranType).getValueKeys();
            for (int i = 0; i < keys.length; i++)
            {
                // Every alias in the registry goes through getEndpoint, which fills the cache as a
                // side effect.
                epts.add( getEndpoint(keys[i], endpointType, tranType));
            }
        }
        // No matching aliases gives an empty array, not null.
        return epts.toArray(new WSEndpoint[0]);
    }

    public ArrayList<IData> getEndpointTriggersAsData()
    {
        String[] keys = getEndpointsRegistry( WSEndpoint.WSEndpointAliasType.PROVIDER, WSEndpoint.TransportInfo.TransportType.JMS).getValueKeys();
        // Returns null, not an empty list, when no provider JMS aliases exist.
        if(keys == null || keys.length < 1)
          return null;
        ArrayList<IData> triggerArray = new ArrayList<IData>();
        for (int i = 0; i < keys.length; i++)
        {
          WSEndpoint endpoint =  getEndpoint(keys[i], WSEndpoint.WSEndpointAliasType.PROVIDER, WSEndpoint.TransportInfo.TransportType.JMS);
          JMSEndpointInfo info = endpoint.getJMSEndpointInfo();
          if (info != null)
          {
            IData triggerData = info.getEndpointTriggerData();
            String triggerName = info.getJmsTriggerName();
            // An endpoint counts only if it has both trigger data and a trigger name. The list can
            // therefore be empty even when aliases exist.
            if ((triggerData != null) && (triggerName != null))
            {
              triggerArray.add(triggerData);
            }
          }
        }
        return triggerArray;
    }

    /**Adds the properties for an endpoint represented by the input alias to ValuesRegistry.
     * If no alias is specified, the method does not add anything to the registry and returns null.
     * <p>
     * If an endpoint with the same alias exists, the method updates its properties based on the values specified.
     *
     * @param alias String
     * @param oldAlias String
     * @param description String
     * @param endpointType WSEndpoint.WSEndpointAliasType (Consumer, Provider)
     * @param tInfo WSEndpoint.TransportInfo
     * @param mInfo WSEndpoint.MessageInfo
     * @return a reference to the WSEndpoint representing the added endpoint and null if no endpoint was added/updated.*/
    public WSEndpoint addEndpoint(String alias, String oldAlias, String description, WSEndpoint.WSEndpointAliasType endpointType, TransportInfo tInfo, MessageInfo mInfo)
    {
        // No endpoint info was specified - do nothing and return.
        if (alias == null)
            return null;

        // Add endpoint properties to ValuesRegistry
        Values v = new Values();
        // A null description is left out of the stored properties, not stored as null.
        if (description != null)
            v.put("description", description);

        IData tData;
        IData messageInfo;

        if (tInfo != null)
        {
            // The password is stripped only from this stored copy. The WSEndpoint cached below
            // keeps the caller's tInfo, so only an endpoint rebuilt from the registry lacks it.
            tData = tInfo.getAsData(endpointType);
            // Do not store HTTP or HTTPS connection password
            if (tInfo.isTransportTypeHTTP() || tInfo.isTransportTypeHTTPS())
            {
                IDataCursor tDataCursor = tData.getCursor();
                if (tDataCursor.first("password"))
                    tDataCursor.delete();
                tDataCursor.destroy();
            }
            v.put("transportInfo", tData);
        }

        if (mInfo != null)
        {

            // Message-level passwords are stripped for every transport type, not only HTTP and
            // HTTPS.
            messageInfo = mInfo.getAsData(endpointType);
            IDataCursor messageInfoC = messageInfo.getCursor();
            if (messageInfoC.first("password"))
                messageInfoC.delete();
            messageInfoC.destroy();
            v.put("messageInfo", messageInfo);
        }

        // The target cache and registry are chosen by tInfo's transport type, so the old alias is
        // removed only from that transport's maps.
        Map<String, WSEndpoint> endpointsCache = getEndpointsCache(endpointType, tInfo.getTransportType());
        ValuesRegistry endpointsRegistry = getEndpointsRegistry(endpointType, tInfo.getTransportType());
        // A rename drops the old alias first. An unchanged alias is simply overwritten by the put
        // below.
        if (oldAlias != null && !oldAlias.equals(alias))
        {
            // Remove the old alias entry and any WSEndpoint associated with it
            endpointsRegistry.remove(oldAlias);
            endpointsCache.remove(oldAlias);
        }

        // Add the specified endpoint properties to ValuesRegistry
        endpointsRegistry.putWithWrite(EncUtil.normalize(alias), v);
        // The cache holds the caller's TransportInfo and MessageInfo objects as given, not the
        // password-stripped data.
        WSEndpoint wse = new WSEndpoint(alias, description, endpointType, tInfo, mInfo);
        endpointsCache.put(alias, wse);
        return wse;
    }

    /**
     * Only provider JMS endpoints are updated, and an unknown alias is ignored. The cached
     * WSEndpoint for the alias is not changed here.
     */
    public synchronized void updateJMSEndpointTrigger(String alias,  IData endpointTriggerData)
    {
        ValuesRegistry endpointsRegistry = getEndpointsRegistry(WSEndpoint.WSEndpointAliasType.PROVIDER, WSEndpoint.TransportInfo.TransportType.JMS);
        Values aliasProps = (Values)endpointsRegistry.get(alias);

        if (aliasProps != null)
        {
          Values transportProps = aliasProps.getValues("transportInfo");
          JMSEndpointInfo transportInfo = null;
          // The stored transport properties are decoded, given the new trigger data, and encoded
          // again, so the other JMS settings are kept.
          transportInfo = new JMSEndpointInfo(transportProps);
          transportInfo.setEndpointTriggerData(endpointTriggerData);
          IData tData = transportInfo.getAsData(WSEndpoint.WSEndpointAliasType.PROVIDER);
          aliasProps.put("transportInfo", tData);
          endpointsRegistry.putWithWrite(EncUtil.normalize(alias), aliasProps);
        }
    }
    /**Remove endpoint representing the target alias.
     *
     * @param alias String
     * @param endpointType WSEndpoint.WSEndpointAliasType
     * @param transportType WSEndpoint.TransportInfo.TransportType
     * @return WSEndpoint of the removed alias and null if no such endpoint exists. */
    public WSEndpoint deleteEndpoint(String alias, WSEndpoint.WSEndpointAliasType endpointType, WSEndpoint.TransportInfo.TransportType transportType)
    {
        if (alias == null)
            return null;

        ValuesRegistry endpointsRegistry = getEndpointsRegistry(endpointType, transportType);
        // The alias is used as given here, while addEndpoint writes the registry key through
        // EncUtil.normalize.
        endpointsRegistry.removeWithWrite(alias);
        // Returns null when the alias was never loaded into the cache, even if a registry entry
        // was removed.
        WSEndpoint deletedEndpoint = getEndpointsCache(endpointType, transportType).remove(alias);

        return deletedEndpoint;
    }

    /**
     *
     * @param endpointType WSEndpoint.WSEndpointAliasType
     * @param transportType WSEndpoint.TransportInfo.TransportType
     * @return a reference to the endpoint map for the target type
     */
    private Map<String, WSEndpoint> getEndpointsCache(WSEndpoint.WSEndpointAliasType endpointType, WSEndpoint.TransportInfo.TransportType transportType)
    {
        // Any endpoint type other than CONSUMER, including null, selects the provider maps.
        if (endpointType == WSEndpoint.CONSUMER)
        {
            switch (transportType)
            {
                case HTTP:
                    return _consumerEndpointsCacheHTTP;
                case HTTPS:
                    return _consumerEndpointsCacheHTTPS;
                case JMS:
                    return _consumerEndpointsCacheJMS;
                default:
                    break;
            }
        }
        else
        {
            switch (transportType)
            {
                case HTTP:
                    return _providerEndpointsCacheHTTP;
                case HTTPS:
                    return _providerEndpointsCacheHTTPS;
                case JMS:
                    return _providerEndpointsCacheJMS;
                default:
                    break;
            }
        }
        // Reached only for a transport type outside HTTP, HTTPS and JMS. Callers then fail when
        // they use the null map.
        return null;
    }

    /**
     *
     * @param endpointType WSEndpoint.WSEndpointAliasType
     * @param transportType WSEndpoint.TransportInfo.TransportType
     * @return a reference to the endpoint value registry for the target type
     */
    private ValuesRegistry getEndpointsRegistry(WSEndpoint.WSEndpointAliasType endpointType, WSEndpoint.TransportInfo.TransportType transportType)
    {
        // Must stay in step with getEndpointsCache so that each registry pairs with the cache of
        // the same endpoint and transport type.
        if (endpointType == WSEndpoint.CONSUMER)
        {
            switch (transportType)
            {
                case HTTP:
                    return _consumerEndpointsHTTP;
                case HTTPS:
                    return _consumerEndpointsHTTPS;
                case JMS:
                    return _consumerEndpointsJMS;
                default:
                    break;
            }
        }
        else
        {
            switch (transportType)
            {
                case HTTP:
                    return _providerEndpointsHTTP;
                case HTTPS:
                    return _providerEndpointsHTTPS;
                case JMS:
                    return _providerEndpointsJMS;
                default:
                    break;
            }
        }
        return null;
    }
}
