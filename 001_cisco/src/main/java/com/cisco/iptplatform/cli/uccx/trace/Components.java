package com.cisco.iptplatform.cli.uccx.trace;

/**
 * The components in UCCX
 * 
 *
 */
public enum Components {
	
	UCCX_ENGINE,
	UCCX_APPADMIN,
	UCCX_SERVICEABILITY_ADMIN,
	UCCX_CVD,
	UCCX_EDITOR,
	UCCX_CET,
	JTAPI_CLIENT;	
	
	private static final String COMPONENT_UCCX_CVD_SHORT_STR = "MCVD";
	private static final String COMPONENT_UCCX_CET_SHORT_STR = "MCET";
	private static final String COMPONENT_UCCX_EDITOR_SHORT_STR = "MEDT";
	private static final String COMPONENT_UCCX_APPADMIN_SHORT_STR = "MADM";
	private static final String COMPONENT_UCCX_SERVICEABILITY_ADMIN_SHORT_STR = "MSAD";
	private static final String COMPONENT_UCCX_ENGINE_SHORT_STR = "MIVR";
	private static final String COMPONENT_JTAPI_CLIENT_SHORT_STR = "JTAPI";
	
	/**
	 * Returns the short string representation of this enum
	 * This is the format used in the config layer
	 * for creating the traces keys.
	 * 
	 * @return the short string equivalent of this enum
	 */
	public String toShortStr() {
		// These short names form the component part of the config trace keys. A new constant needs
		// its own case here, or this throws IllegalArgumentException.
		switch (this) {
		case UCCX_ENGINE:
			return COMPONENT_UCCX_ENGINE_SHORT_STR;
		case UCCX_EDITOR:
			return COMPONENT_UCCX_EDITOR_SHORT_STR;
		case UCCX_APPADMIN:
			return COMPONENT_UCCX_APPADMIN_SHORT_STR;
		case UCCX_CET:
			return COMPONENT_UCCX_CET_SHORT_STR;
		case UCCX_CVD:
			return COMPONENT_UCCX_CVD_SHORT_STR;
		case UCCX_SERVICEABILITY_ADMIN:
			return COMPONENT_UCCX_SERVICEABILITY_ADMIN_SHORT_STR;
		case JTAPI_CLIENT:
			return COMPONENT_JTAPI_CLIENT_SHORT_STR;
		default:
			//this should never occur
			throw new IllegalArgumentException();
		}
	}
}
