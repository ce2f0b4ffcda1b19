/*
 * Holds one ComponentTracesImpl per traceable component, built from the PropertiesConfig objects
 * passed in, plus one JTAPI client entry that has no properties file. loadConfigData maps each
 * config's filename to a component and either creates or refreshes that component's traces. It
 * keeps the config array so that storeModifiedConfigs can later write changed components back into
 * the same configs. getAllTraces and getAllDefaultTraces flatten every module's levels into one
 * map keyed by component, an optional module and the level, and restoreDefaultTraces passes the
 * call to each component. The public constructor must run first, since refresh and
 * storeModifiedConfigs both rely on the JTAPI client entry it creates.
 */
package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.config.Config;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.util.Properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the {@link SystemTraces} interface.
 *
 */
public class SystemTracesImpl implements SystemTraces {

    /** Default size for collections, provided to reduce the number of rehash operations. */
    private static final int COLLECTION_INITIAL_SIZE = 20;

    /** Stores the traces for Resource Manager components.  It is a key-value pair. */
    private final Map<Components, ComponentTracesImpl> compomentTraces;
    /**
     * Holds the last array given to the constructor or to refresh; storeModifiedConfigs walks it,
     * and the public constructor always sets it before that call can happen.
     */
    private Config[] propsConfig = null;

    /**
     * Creates a new instance of this class and initializes the required objects.
     */
    private SystemTracesImpl(final Log pLogger) {
        super();
        // Keyed by component, so at most one trace object exists per component; a later config
        // that maps to the same component replaces the earlier object on a non-refresh load.
        compomentTraces
                = new HashMap<Components, ComponentTracesImpl>(
                        COLLECTION_INITIAL_SIZE);
    }

    /**
     * Creates a new instance of this class with the specified traces for Resource Manager components.
     *
     * @param pLogger - used for logging
     * @param pPropsConfigs - the Properties files for all the components that are traceable.
     */
    public SystemTracesImpl(final Log pLogger, final Config[] pPropsConfigs) {
        this(pLogger);
        // Loads with refresh false, so every recognised component and the JTAPI client entry are
        // built as new objects.
        loadConfigData(pPropsConfigs, false);
    }

    public void refresh(final Config[] pPropsConfigs) {
        // With refresh true, components already in the map keep their objects and reread their
        // properties; a component seen for the first time is still created.
        loadConfigData(pPropsConfigs, true);
    }

    private void loadConfigData(final Config[] pPropsConfigs,
                                final boolean refresh) {
        // Replaced before the loop, so a later store writes into these configs and not into the
        // ones loaded earlier.
        propsConfig = pPropsConfigs;

        for (Config config : pPropsConfigs) {
            // Every element must be a PropertiesConfig; any other Config type throws
            // ClassCastException here.
            final PropertiesConfig propConfig = (PropertiesConfig) config;
            final String traceFilename = propConfig.getFilename();
            final Properties props = propConfig.getProperties();
            final Components comp = TraceUtil
                    .getComponentFromTracefilename(traceFilename);
            // A file whose name maps to no component is ignored, both here and in
            // storeModifiedConfigs.
            if (comp != null) {
                if (logger != null && logger.isDebugEnabled())
                    logger.debug("Component is not null so continuing further - "
                                 + comp);
                ComponentTracesImpl compTraces = compomentTraces.get(comp);

                // On refresh the existing object is updated in place, so callers already holding
                // that ComponentTraces reference see the new values.
                if (refresh && (compTraces != null)) {
                    compTraces.refresh(props);
                } else {
                    //Create the right component
                    compTraces = new ComponentTracesImpl(comp, props);
                    setComponentTrace(comp, compTraces);
                }
            }
        }

        // The JTAPI client has no properties file in the array, so it is handled outside the loop;
        // refresh uses the entry that the constructor's load put in the map.
        if (refresh) {
            //Call refresh since no properties for JTAPI Client
            compomentTraces.get(Components.JTAPI_CLIENT).refresh(null);
        } else {
            //Create the right component
            final JtapiClientComponentImpl compTraces = new JtapiClientComponentImpl();
            setComponentTrace(Components.JTAPI_CLIENT, compTraces);
        }
    }

    public List<ComponentTraces> getAllComponentTraces() {
        return new ArrayList<ComponentTraces>(compomentTraces.values());
    }

    public ComponentTraces getComponentTrace(final Components pComponent) {
        if (pComponent == null) {
            return null;
        }
        return compomentTraces.get(pComponent);
    }

    public Map<String, Boolean> getAllTraces() {
        return getTraces(false);
    }

    /**
     * Shared by getAllTraces and getAllDefaultTraces; the flag only chooses which per-module map
     * is read, and the key layout is the same for both.
     */
    private Map<String, Boolean> getTraces(final boolean defaultTraces) {
        final Map<String, Boolean> allTraces = new CustomTraceMap<String, Boolean>();

        Set<String> allModuleTracesLevels;
        for (ComponentTracesImpl ele : compomentTraces.values()) {

            final String compName = ele.getComponentName();
            final List<ModuleTraces> moduleTracesList = ele.getAllModuleTraces();

            // A single-module component omits the module name: level string lvl of component comp
            // becomes key "comp:lvl". With two or more modules each key carries the module, as
            // "comp:modA:lvl". A component with no modules takes the else branch and adds nothing.
            if (moduleTracesList.size() == 1) {
                final ModuleTraces moduleTraces = moduleTracesList.get(0);

                Map<String, Boolean> allModuleTraces;
                if (defaultTraces) {
                    allModuleTraces = moduleTraces.getAllDefaultTraces();
                } else {
                    allModuleTraces = moduleTraces.getAllTraces();
                }
                allModuleTracesLevels = allModuleTraces.keySet();

                for (String moduleTracesLevel : allModuleTracesLevels) {
                    //Key with format <comp>:<level>

                    allTraces.put(compName + ':' + moduleTracesLevel,
                            allModuleTraces.get(moduleTracesLevel));
                }
            } else {
                //There is more than one module
                for (ModuleTraces moduleTraces : moduleTracesList) {
                    Map<String, Boolean> allModuleTraces;
                    if (defaultTraces) {
                        allModuleTraces = moduleTraces.getAllDefaultTraces();
                    } else {
                        allModuleTraces = moduleTraces.getAllTraces();
                    }
                    allModuleTracesLevels = allModuleTraces.keySet();
                    for (String moduleTracesLevel : allModuleTracesLevels) {
                        //Key with format <comp>:<module>:<level>
                        allTraces
                                .put(compName + ':' + moduleTraces.getModuleName()
                                     + ':' + moduleTracesLevel,
                                        allModuleTraces.get(moduleTracesLevel));
                    }
                }
            }

        }

        return allTraces;
    }

    public Map<String, Boolean> getAllDefaultTraces() {
        return getTraces(true);
    }

    public boolean restoreDefaultTraces() {
        boolean retValue = true;
        final Collection<ComponentTracesImpl> componentTracesList = compomentTraces
                .values();
        // Every component is restored even after one fails; the result is false if any of them
        // returned false.
        for (ComponentTraces componentTraces : componentTracesList) {
            if (!componentTraces.restoreDefaultTraces()) {
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * Adds the CompoonentTraces to the map for current component.
     *
     * @param pComponent -the component for which traces information is being added.
     * @param pComponentTrace -the default traces data for the component.
     */
    private void setComponentTrace(final Components pComponent,
                                   final ComponentTracesImpl pComponentTrace) {
        // Overwrites any earlier entry for the same component.
        compomentTraces.put(pComponent, pComponentTrace);
    }

    /**
     * Instance field initializers run before the constructor body, so this is already set when
     * loadConfigData uses it, even though it is declared here.
     */
    private final Log logger = LogFactory.getLog(SystemTracesImpl.class);

    public boolean storeModifiedConfigs() throws UccxCliException {
        logger.debug("SystemTracesImpl::storeModifiedConfigs() called.");

        // Only components that report isModified are written, each into the same PropertiesConfig
        // it was loaded from.
        for (Config config : propsConfig) {
            final PropertiesConfig propConfig = (PropertiesConfig) config;
            logger.debug("SystemTracesImpl::storeModifiedConfigs() processing config with filename - "
                         + propConfig.getFilename());

            final Components comp = TraceUtil
                    .getComponentFromTracefilename(propConfig.getFilename());
            if (comp != null) {
                final ComponentTracesImpl compTraces = compomentTraces.get(comp);
                if (compTraces.isModified()) {
                    logger.debug("SystemTracesImpl::storeModifiedConfigs() "
                                 + "Traces for component has been modified so "
                                 + "updating the properties object - "
                                 + compTraces.getComponentName());
                    compTraces.storeUpdatedConfig(propConfig);
                }
            }
        }

        //Now store for JTAPI Client

        final ComponentTracesImpl jtapiTraces = compomentTraces
                .get(Components.JTAPI_CLIENT);
        if (jtapiTraces.isModified()) {
            logger.debug("SystemTracesImpl::storeModifiedConfigs() "
                         + "Traces for component has been modified so "
                         + "updating the properties object - "
                         + jtapiTraces.getComponentName());
            // The JTAPI client is stored with a null config, matching the null it is refreshed
            // with.
            jtapiTraces.storeUpdatedConfig(null);
        }

        // Returns true whenever the method completes; errors reach the caller only as exceptions.
        return true;
    }

}
