package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the {@link ModuleTraces} interface.
 *
 */
public class ModuleTracesImpl implements ModuleTraces {

    final String component;
    final String module;

    /**
     * Creates a new instance of this class with the specified module name.
     *
     * @param pComponent - the component name to which this module belongs.
     * @param pModuleName - the module for which this instance of class is created.
     */
    ModuleTracesImpl(final String pComponent, final String pModuleName) {
        super();
        component = pComponent;
        module = pModuleName;
        traces = new HashMap<TraceLevel, Boolean>(
                COLLECTION_INITIAL_SIZE);
        defaultTraces = new HashMap<TraceLevel, Boolean>(
                COLLECTION_INITIAL_SIZE);
        modifiedValues = new HashSet<TraceLevel>(COLLECTION_INITIAL_SIZE);
    }

    final Log logger = LogFactory.getLog(ModuleTracesImpl.class);
    /** Default size for collections, provided to reduce the number of rehash operations. */
    private static final int COLLECTION_INITIAL_SIZE = 20;
    /** Stores the traces for this module.  It is a key-value pair. */
    private final Map<TraceLevel, Boolean> traces;
    /** Stores the default value for Traces of this module.  It is a key-value pair. */
    private final Map<TraceLevel, Boolean> defaultTraces;
    /** Stores the key values for the property elements which have been modified. */
    private final Set<TraceLevel> modifiedValues;


    /**
     * Creates a trace and adds it to the list of traces for this module.
     *
     * @param pLevel -the trace level to be set.
     * @param pTraceValue -the boolean value (true/false) for the trace specified by the level.
     */
    void createTrace(final String pLevel, final String pTraceValue) {
        // Any value other than "true" in any letter case, including null, is stored as false.
        // Loaded values are not marked modified, so they never count as changes.
        final boolean value = ("true".equalsIgnoreCase(pTraceValue)) ? true
                : false;
        // Loading a level twice keeps the later value.
        traces.put(TraceUtil.traceStringToEnum(pLevel), Boolean.valueOf(value));
    }

    /**
     * Creates a default trace level and adds it to the list of default traces for this module.
     *
     * @param pLevel -the default trace level to be set.
     * @param pTraceValue -the boolean value (true/false) for the trace specified by the level.
     */
    void createDefaultTrace(final String pLevel, final String pTraceValue) {
        final boolean value = ("true".equalsIgnoreCase(pTraceValue)) ? true
                : false;
        defaultTraces.put(TraceUtil.traceStringToEnum(pLevel),
                Boolean.valueOf(value));
    }

    /**
     * Always returns true. The level is recorded in modifiedValues even when the value is
     * unchanged, so getModifiedTraces will report it.
     */
    public boolean setTrace(final TraceLevel pLevel, final boolean pTraceValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("ModuleTracesImpl::setTrace() called for "
                         + getModuleName() + " with key=" + pLevel + " and value=" + pTraceValue);
        }
        traces.put(pLevel, Boolean.valueOf(pTraceValue));
        modifiedValues.add(pLevel);
        return true;
    }

    public final Map<String, Boolean> getAllTraces() {
        return tracesToStringMap(traces);
    }

    public Map<String, Boolean> getAllDefaultTraces() {
        return tracesToStringMap(defaultTraces);
    }

    /**
     * Returns a CustomTraceMap tagged with this component and module. The TraceLevel keys become
     * strings through TraceUtil, and the values are copied unchanged.
     */
    Map<String, Boolean> tracesToStringMap(final Map<TraceLevel, Boolean> pTraces) {
        final Map<String, Boolean> retMap = new CustomTraceMap<String, Boolean>();
        ((CustomTraceMap<String, Boolean>) retMap).setComponent(component);
        ((CustomTraceMap<String, Boolean>) retMap).setModule(module);
        final Set<Map.Entry<TraceLevel, Boolean>> es = pTraces.entrySet();
        final Iterator<Map.Entry<TraceLevel, Boolean>> iterator = es.iterator();
        while (iterator.hasNext()) {
            final Map.Entry<TraceLevel, Boolean> entry = iterator.next();
            retMap.put(TraceUtil.traceEnumToString(entry.getKey()),
                    entry.getValue());
        }
        return retMap;
    }

    /**
     * Only levels that have a default are overwritten and marked. A level with no default keeps
     * its current value and its modified state.
     */
    public boolean restoreDefaultTraces() {
        traces.putAll(defaultTraces);
        // mark all the values as modified to force storage of
        // default values.
        modifiedValues.addAll(defaultTraces.keySet());
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder buff = new StringBuilder(50);
        buff.append("{module=");
        buff.append(module);
        buff.append(",traces=");
        buff.append(traces);
        buff.append(",defaultTraces=");
        buff.append(defaultTraces);
        buff.append('}');
        return buff.toString();
    }

    public String getModuleName() {
        return module;
    }

    /**
     * The level must already be in traces. Unboxing the missing entry throws NullPointerException
     * instead of returning false.
     */
    public boolean getTrace(final TraceLevel pLevel) {
        return traces.get(pLevel);
    }

    /**
     * Returns the map of modified trace elements.
     *
     * @return a map of modified traces.
     */
    Map<String, Boolean> getModifiedTraces() {
        final Map<String, Boolean> retMap = new HashMap<String, Boolean>(
                COLLECTION_INITIAL_SIZE);

        // Every level in modifiedValues has an entry in traces, because setTrace and
        // restoreDefaultTraces both put the value before marking the level.
        for (TraceLevel i : modifiedValues) {
            retMap.put(TraceUtil.traceEnumToString(i), traces.get(i));
        }

        if (logger.isDebugEnabled()) {
            if (retMap.size() != 0) {
                logger.debug("Returning modified traces - " + retMap);
            }
        }

        return retMap;
    }

    /**
     * Returns whether configuration has been modified since it was loaded last.
     *
     * @return a boolean indicating whether the configuration has been modified.
     */
    boolean isModified() {
        // Nothing in this class empties modifiedValues, so this stays true once any level has been
        // set or restored.
        return (!modifiedValues.isEmpty());
    }

}
