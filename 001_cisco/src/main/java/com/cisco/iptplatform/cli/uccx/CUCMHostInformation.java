/*
 * Reads and writes the call manager host kept in three configuration objects: JTAPIProviderConfig,
 * IAQJtapiProviderConfig (used by the RM methods) and CCMAuthenticationConfig. Each getter fetches
 * its object from a static factory and returns one field. Each setter changes that field and then
 * calls replace() on the same object. The node-specific variants first get the local node's id
 * through UccxCliUtils.getConfigAccessor() and pass it to the per-node overloads, while
 * isNodeSpecific returns the flag from ClusterSpecificConfig. One shared instance comes from
 * getInstance, and every exception is rethrown as UccxCliException.
 */
package com.cisco.iptplatform.cli.uccx;

import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.jtapi.JTAPIProviderConfig;
import com.cisco.crs.rmcm.IAQJtapiProviderConfig;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import org.apache.commons.logging.Log;

/**
 * The class is final and its constructor is private, so getInstance is the only way to get an
 * instance, and all callers share the logger set on it.
 */
public final class CUCMHostInformation
{
    /**
     * Stays null until setLogger is called. Each debug statement checks for null first, so every
     * method works without a logger.
     */
    private Log m_Logger = null;

    private CUCMHostInformation()
    {
    }

    private static CUCMHostInformation m_Instance = null;

    /**
     * Synchronized on the class so that two threads making the first call cannot each create an
     * instance; later calls return the stored one.
     */
    public static synchronized CUCMHostInformation getInstance()
    {
        if ( m_Instance == null )
        {
            m_Instance = new CUCMHostInformation();
        }
        return m_Instance;
    }

    /**
     * Uses the no-argument getCallManager(), not the node-keyed overload that
     * getNodeSpecificJTAPIProviderIp passes the local node id to. A failure in the factory or the
     * read is thrown as UccxCliException.
     */
    public String getJTAPIProviderIp() throws UccxCliException
    {
        try
        {
            JTAPIProviderConfig obj = JTAPIProviderConfig
                    .getJTAPIProviderConfig();

            String strCCMHostName = obj.getCallManager();

            return strCCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Follows the same steps as getJTAPIProviderIp, but reads IAQJtapiProviderConfig, whose host
     * is held apart from the JTAPI provider's.
     */
    public String getRMJTAPIProviderIp() throws UccxCliException
    {
        try
        {
            IAQJtapiProviderConfig obj = IAQJtapiProviderConfig
                    .getIAQJtapiProviderConfig();

            String strCCMRMCMHostName = obj.getCallManager();

            return strCCMRMCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Reads the host through getCcmHost() with no node id, unlike getNodeSpecificCUCMProviderIp.
     */
    public String getCUCMProviderIp() throws UccxCliException
    {
        try
        {

            CCMAuthenticationConfig ccmConfig = CCMAuthenticationConfig
                    .getCCMAuthenticationConfig();
            String strCMHostName = ccmConfig.getCcmHost();
            return strCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Returns true on every normal return. A failure in the factory, setCallManager or replace()
     * comes out as UccxCliException rather than false, so callers have to catch the exception.
     */
    public boolean setJTAPIProviderIp(String provider) throws UccxCliException
    {
        boolean result = false;
        try
        {
            JTAPIProviderConfig obj = JTAPIProviderConfig
                    .getJTAPIProviderConfig();

            // The new value must be set on the fetched object before replace() is called on that
            // same object, so these two calls must stay in this order.
            obj.setCallManager(provider);

            obj.replace();

            result = true;

            return result;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Same steps as setJTAPIProviderIp, applied to IAQJtapiProviderConfig; true is the only value
     * it returns.
     */
    public boolean setRMJTAPIProviderIp(String provider)
            throws UccxCliException
    {
        boolean result = false;
        try
        {
            IAQJtapiProviderConfig obj = IAQJtapiProviderConfig
                    .getIAQJtapiProviderConfig();

            obj.setCallManager(provider);

            obj.replace();

            result = true;

            return result;

        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Updates the host through the setCcmHost overload that takes no node id, then calls
     * replace(). It returns true or throws.
     */
    public boolean setCUCMProviderIp(String provider) throws UccxCliException
    {
        boolean result = false;
        try
        {
            CCMAuthenticationConfig ccmConfig = CCMAuthenticationConfig
                    .getCCMAuthenticationConfig();
            ccmConfig.setCcmHost(provider);
            ccmConfig.replace();
            result = true;
            return result;

        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Fetches ClusterSpecificConfig on every call and returns its isNodeSpecific flag. The debug
     * message is built only when a logger is set and debug is enabled.
     */
    public boolean isNodeSpecific() throws UccxCliException
    {
        try
        {
            ClusterSpecificConfig csconfig = ClusterSpecificConfig
                    .getClusterSpecificConfig();
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("isNodeSpecific = " + csconfig.isNodeSpecific());
                }
            }

            return csconfig.isNodeSpecific();
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    public String getNodeSpecificCUCMProviderIp() throws UccxCliException
    {
        try
        {
            CCMAuthenticationConfig ccmConfig = CCMAuthenticationConfig
                    .getCCMAuthenticationConfig();
            String strCMHostName = null;
            // The node id comes from the local node info, so the returned host is the entry for
            // the node this code runs on. The same call made on another node reads a different
            // entry.
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();

            // Uses the per-node overload keyed by the local id, unlike getCUCMProviderIp, which
            // passes no id.
            strCMHostName = ccmConfig.getCcmHost(nodeId);
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("getNodeSpecificCUCMProviderIp: returning " + strCMHostName);
                }
            }
            return strCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    public String getNodeSpecificJTAPIProviderIp() throws UccxCliException
    {
        try
        {
            JTAPIProviderConfig obj = JTAPIProviderConfig
                    .getJTAPIProviderConfig();
            // Same node id lookup as getNodeSpecificCUCMProviderIp, used here to read the JTAPI
            // provider's per-node entry.
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();

            String strCMHostName = obj.getCallManager(nodeId);
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("getNodeSpecificJTAPIProviderIp: returning " + strCMHostName);
                }
            }
            return strCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    public String getNodeSpecificRMCMProviderIp() throws UccxCliException
    {
        try
        {
            IAQJtapiProviderConfig obj = IAQJtapiProviderConfig
                    .getIAQJtapiProviderConfig();
            // Same node id lookup, used to read the per-node entry of IAQJtapiProviderConfig.
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();
            String strCMHostName = obj.getCallManager(nodeId);
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("getNodeSpecificRMCMProviderIp: returning " + strCMHostName);
                }
            }
            return strCMHostName;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Writes p_ipAddress only to the local node's entry and then calls replace(). This method does
     * no check on the address before passing it on.
     */
    public boolean setNodeSpecificCUCMProviderIp(String p_ipAddress)
            throws UccxCliException
    {
        try
        {
            CCMAuthenticationConfig ccmConfig = CCMAuthenticationConfig
                    .getCCMAuthenticationConfig();
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("setNodeSpecificCUCMProviderIp: setting ip for " + nodeId
                                            + ", ip = " + p_ipAddress);
                }
            }
            // The node id must be fetched before this call. The set-then-replace() order matches
            // the setter that takes no node id.
            ccmConfig.setCcmHost(nodeId, p_ipAddress);
            ccmConfig.replace();
            return true;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Node-keyed version of setJTAPIProviderIp. The debug message logs the node id and address
     * before the write, so a logged line does not mean the write succeeded.
     */
    public boolean setNodeSpecificJTAPIProviderIp(String p_ipAddress)
            throws UccxCliException
    {
        try
        {
            JTAPIProviderConfig obj = JTAPIProviderConfig
                    .getJTAPIProviderConfig();
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("setNodeSpecificJTAPIProviderIp: setting ip for " + nodeId
                                            + ", ip = " + p_ipAddress);
                }
            }

            obj.setCallManager(nodeId, p_ipAddress);
            obj.replace();

            return true;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Node-keyed version of setRMJTAPIProviderIp; it returns true or throws UccxCliException.
     */
    public boolean setNodeSpecificRMCMProviderIp(String p_ipAddress)
            throws UccxCliException
    {
        try
        {
            IAQJtapiProviderConfig obj = IAQJtapiProviderConfig
                    .getIAQJtapiProviderConfig();
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();
            if (m_Logger != null)
            {
                if (m_Logger.isDebugEnabled())
                {
                    m_Logger
                            .debug("setNodeSpecificRMCMProviderIp: setting ip for " + nodeId
                                            + ", ip = " + p_ipAddress);
                }
            }
            obj.setCallManager(nodeId, p_ipAddress);
            obj.replace();
            return true;
        }
        catch (Exception e)
        {
            throw new UccxCliException(e);
        }
    }

    /**
     * Replaces the logger of the shared instance, so the last caller to set it decides where every
     * method's debug output goes. Passing null turns the debug output off.
     */
    public void setLogger(Log m_log)
    {
        m_Logger = m_log;

    }

}
