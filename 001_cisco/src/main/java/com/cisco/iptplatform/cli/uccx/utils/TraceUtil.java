package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.TraceLevel;

/**
 * Static, stateless conversions between trace level names, component names and trace file names.
 * Names are matched case-insensitively.
 */
public final class TraceUtil {
	/**
	 * Returns a TraceLevel object from a trace level name. E.g, returns
	 * TraceLevel.SEVERE if the input string is "SEVERE"
	 *
	 * @param pTraceStr
	 *            Trace level.
	 * @return TraceLevel Level returned
	 */
	public static TraceLevel traceStringToEnum(String pTraceStr) {
		// The literal is the receiver, so a null input matches nothing and reaches the
		// IllegalArgumentException, with "null" in the message.
		if ("SEVERE".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.SEVERE;
		} else if ("ERROR".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.ERROR;
		} else if ("INFO".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.INFO;
		} else if ("ALARM_TRACING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.ALARM;
		} else if ("ALARM".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.ALARM;
		} else if ("DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.DEBUGGING;
		} else if ("XDEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG1;
		} else if ("XDEBUGGING1".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG1;
		} else if ("XDEBUGGING2".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG2;
		} else if ("XDEBUGGING3".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG3;
		} else if ("XDEBUGGING4".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG4;
		} else if ("XDEBUGGING5".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.XDEBUG5;
		} else if ("WARNING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.WARNING;
		} else if ("INFORMATIONAL".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.INFORMATIONAL;
		} else if ("DEBUG".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.DEBUG;
		} else if ("JTAPI_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.JTAPI_DEBUGGING;
		} else if ("JTAPIIMPL_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.JTAPIIMPL_DEBUGGING;
		} else if ("CTI_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.CTI_DEBUGGING;
		} else if ("CTIIMPL_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.CTIIMPL_DEBUGGING;
		} else if ("PROTOCOL_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.PROTOCOL_DEBUGGING;
		} else if ("MISC_DEBUGGING".equalsIgnoreCase(pTraceStr)) {
			return TraceLevel.MISC_DEBUGGING;
		}	else {
			throw new IllegalArgumentException("Incorrect Trace level string - " + pTraceStr);
		}
	}

	/**
	 * Returns a String object corresponding to a trace level name. E.g, returns
	 * "SEVERE" if the input is TraceLevel.SEVERE
	 *
	 * @param pTraceStr
	 *            Trace level.
	 * @return String Trace level name, null if the level is unknown.
	 */
	public static String traceEnumToString(TraceLevel pTraceStr) {
		// A null level throws NullPointerException here. A TraceLevel not listed below returns
		// null rather than throwing.
		if (pTraceStr.equals(TraceLevel.SEVERE)) {
			return "SEVERE";
		} else if (pTraceStr.equals(TraceLevel.ERROR)) {
			return "ERROR";
		} else if (pTraceStr.equals(TraceLevel.INFO)) {
			return "INFO";
		} else if (pTraceStr.equals(TraceLevel.ALARM)) {
			return "ALARM";
		} else if (pTraceStr.equals(TraceLevel.DEBUG)) {
			return "DEBUG";
		} else if (pTraceStr.equals(TraceLevel.DEBUGGING)) {
			return "DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.XDEBUG1)) {
			return "XDEBUGGING1";
		} else if (pTraceStr.equals(TraceLevel.XDEBUG2)) {
			return "XDEBUGGING2";
		} else if (pTraceStr.equals(TraceLevel.XDEBUG3)) {
			return "XDEBUGGING3";
		} else if (pTraceStr.equals(TraceLevel.XDEBUG4)) {
			return "XDEBUGGING4";
		} else if (pTraceStr.equals(TraceLevel.XDEBUG5)) {
			return "XDEBUGGING5";
		} else if (pTraceStr.equals(TraceLevel.WARNING)) {
			return "WARNING";
		} else if (pTraceStr.equals(TraceLevel.INFORMATIONAL)) {
			return "INFORMATIONAL";
		} else if (pTraceStr.equals(TraceLevel.JTAPI_DEBUGGING)) {
			return "JTAPI_DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.JTAPIIMPL_DEBUGGING)) {
			return "JTAPIIMPL_DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.CTI_DEBUGGING)) {
			return "CTI_DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.CTIIMPL_DEBUGGING)) {
			return "CTIIMPL_DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.PROTOCOL_DEBUGGING)) {
			return "PROTOCOL_DEBUGGING";
		} else if (pTraceStr.equals(TraceLevel.MISC_DEBUGGING)) {
			return "MISC_DEBUGGING";
		}
		return null;
	}

	/**
	 * Returns a String object corresponding to a component type.
	 *
	 * @param pComponentType
	 *            Component type.
	 * @return String Component string.
	 */
	public static String componentEnumToString(Components pComponentType) {
		// A null component throws NullPointerException from the switch. Any constant not listed
		// throws IllegalArgumentException with no message.
		switch (pComponentType) {
			case UCCX_ENGINE:
				return "UCCXEngine";
			case UCCX_APPADMIN:
				return "UCCXAppAdmin";
			case UCCX_SERVICEABILITY_ADMIN:
				return "UCCXServiceabilityAdmin";
			case UCCX_CVD:
				return "UCCXCVD";
			case UCCX_EDITOR:
				return "UCCXEditor";
			case UCCX_CET:
				return "UCCXCET";
			case JTAPI_CLIENT:
				return "JTAPI_CLIENT";
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns a Component object corresponding to a component String.
	 *
	 * @param pComponent
	 *            Component type.
	 * @return Components Component type corresponding to component string, null
	 *         if the component string is invalid.
	 */
	public static Components componentStringToEnum(String pComponent) {
		// The names must stay in step with componentEnumToString and isValidComponent. Null or
		// unknown input returns null.
		if ("UCCXEngine".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_ENGINE;
		} else if ("UCCXAppAdmin".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_APPADMIN;
		} else if ("UCCXServiceabilityAdmin".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_SERVICEABILITY_ADMIN;
		} else if ("UCCXCVD".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_CVD;
		} else if ("UCCXEditor".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_EDITOR;
		} else if ("UCCXCET".equalsIgnoreCase(pComponent)) {
			return Components.UCCX_CET;
		} else if ("JTAPI_CLIENT".equalsIgnoreCase(pComponent)) {
			return Components.JTAPI_CLIENT;
		}
		return null;
	}

	/**
	 * Returns a Components object corresponding to a trace component filename.
	 *
	 * @param traceFilename
	 *            Trace filename.
	 * @return Component type corresponding to trace component filename, null if
	 *         the component string is invalid.
	 */
	public static Components getComponentFromTracefilename(String traceFilename) {
		// Only the bare file name is matched, without any directory, so a full path returns null.
		// Each entry must mirror getTracefilenameFromComponent so that the two convert into each
		// other.
		if ("system.MIVR.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_ENGINE;
		} else if ("system.MADM.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_APPADMIN;
		} else if ("system.MCVD.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_CVD;
		} else if ("system.MEDT.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_EDITOR;
		} else if ("system.MCET.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_CET;
		} else if ("system.MSAD.properties".equalsIgnoreCase(traceFilename)) {
			return Components.UCCX_SERVICEABILITY_ADMIN;
		}  else if ("jtapi.ini".equalsIgnoreCase(traceFilename)) {
			return Components.JTAPI_CLIENT;
		} else {
			return null;
		}
	}

	/**
	 * Returns a trace component filename corresponding to a Components object.
	 *
	 * @param ComponentName
	 *            Trace component.
	 * @return String Trace filename corresponding to Components type.
	 */
	public static String getTracefilenameFromComponent(Components ComponentName) {
		// A null component throws NullPointerException. A constant not listed returns null.
		if (ComponentName.equals(Components.UCCX_ENGINE)) {
			return "system.MIVR.properties";
		} else if (ComponentName.equals(Components.UCCX_APPADMIN)) {
			return "system.MADM.properties";
		} else if (ComponentName.equals(Components.UCCX_CVD)) {
			return "system.MCVD.properties";
		} else if (ComponentName.equals(Components.UCCX_EDITOR)) {
			return "system.MEDT.properties";
		} else if (ComponentName.equals(Components.UCCX_CET)) {
			return "system.MCET.properties";
		} else if (ComponentName.equals(Components.UCCX_SERVICEABILITY_ADMIN)) {
			return "system.MSAD.properties";
		} else if (ComponentName.equals(Components.JTAPI_CLIENT)) {
			return "jtapi.ini";
		}
		return null;
	}

	/**
	 * Checks if the input component is a valid component or not.
	 *
	 * @param pComponent
	 *            Component String.
	 * @return boolean true if it is valid and false otherwise.
	 */
	public static boolean isValidComponent(String pComponent) {
		// Null is rejected up front, so the result is false rather than an exception.
		if (pComponent == null) {
			return false;
		}

		// This list must match the names accepted by componentStringToEnum. Otherwise a component
		// could pass validation and still convert to null.
		return ("UCCXEngine".equalsIgnoreCase(pComponent)
				|| "UCCXAppAdmin".equalsIgnoreCase(pComponent) ||
				"UCCXServiceabilityAdmin".equalsIgnoreCase(pComponent) ||
				"UCCXCVD".equalsIgnoreCase(pComponent) ||
				"UCCXEditor".equalsIgnoreCase(pComponent) ||
				"UCCXCET".equalsIgnoreCase(pComponent) ||
				"JTAPI_CLIENT".equalsIgnoreCase(pComponent));
	}

	/**
	 * Checks if the input module is a valid module or not. Every module is
	 * accepted.
	 *
	 * @param pModule
	 *            Module String.
	 * @return boolean always true.
	 */
	public static boolean isValidModule(String pModule) {
		// The argument is ignored; every module, including null, is accepted.
		return true;
	}

	/**
	 * Checks if the input trace component and trace level are valid.
	 *
	 * @param component
	 *            Component String.
	 * @param pTraceStr
	 *            Trace level.
	 * @return boolean true if it is valid and false otherwise.
	 */
	public static boolean isValidTraceLevel(String component, String pTraceStr) {
		// JTAPI_CLIENT (any case) has its own level set, and it shares no name with the general
		// set below. Any other component value, including null or an unknown one, is checked
		// against the general set.
		if("JTAPI_CLIENT".equalsIgnoreCase(component)){
			return "DEBUG".equalsIgnoreCase(pTraceStr)
					|| "WARNING".equalsIgnoreCase(pTraceStr)
					|| "INFORMATIONAL".equalsIgnoreCase(pTraceStr)
					|| "JTAPI_DEBUGGING".equalsIgnoreCase(pTraceStr)
					|| "JTAPIIMPL_DEBUGGING".equalsIgnoreCase(pTraceStr)
					|| "CTI_DEBUGGING".equalsIgnoreCase(pTraceStr)
					|| "CTIIMPL_DEBUGGING".equalsIgnoreCase(pTraceStr)
					|| "PROTOCOL_DEBUGGING".equalsIgnoreCase(pTraceStr)
					|| "MISC_DEBUGGING".equalsIgnoreCase(pTraceStr)
					;
		}

		return ("SEVERE".equalsIgnoreCase(pTraceStr)
				|| "ERROR".equalsIgnoreCase(pTraceStr)
				|| "INFO".equalsIgnoreCase(pTraceStr)
				|| "ALARM_TRACING".equalsIgnoreCase(pTraceStr)
				|| "ALARM".equalsIgnoreCase(pTraceStr)
				|| "DEBUGGING".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING1".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING2".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING3".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING4".equalsIgnoreCase(pTraceStr)
				|| "XDEBUGGING5".equalsIgnoreCase(pTraceStr) );
	}

	/**
	 * Private so the utility class cannot be instantiated.
	 */
	private TraceUtil() {
	}
}
