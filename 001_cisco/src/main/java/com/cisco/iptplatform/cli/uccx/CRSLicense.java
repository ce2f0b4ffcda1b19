/*
 * Defines shared string keys, display names and small integer codes as interface constants, with
 * no methods and no state. The strings fall into groups: keys whose value repeats the constant's
 * name, step and subsystem names, menu identifiers, report identifiers and package display names.
 * The ints form two separate code sets, one for deployment types and one for seat types. Each
 * constant is a constant expression, so its value is copied into every class that uses it, and
 * changing one means rebuilding those classes too.
 */
package com.cisco.iptplatform.cli.uccx;

/**
 * Fields in an interface are implicitly public, static and final, so the modifiers below add
 * nothing. Any class that implements this interface can use the names unqualified.
 */
public interface CRSLicense {
    public static final String CM_COLLOCATED = "CM_COLLOCATED";

    /**
     * Deployment type codes reserve 0 for the invalid value, which leaves 1 and 2 for the two
     * named types.
     */
    public static final int INVALID_DEPLOYMENT_TYPE = 0;

    public static final int CCM_DEPLOYMENT_TYPE = 1;

    public static final int CME_DEPLOYMENT_TYPE = 2;

    public static final String SINGLE_NODE_CLUSTER = "SINGLE_NODE_CLUSTER";

    public static final String MULTIPLE_NODES_CLUSTER = "MULTIPLE_NODES_CLUSTER";

    /**
     * From here most keys hold a value identical to the constant's name, for example ENG_TASKS is
     * "ENG_TASKS". HRCount keeps its mixed case in both name and value, and String.equals is
     * case-sensitive, so comparisons against it must match that case.
     */
    public static final String ENG_TASKS = "ENG_TASKS";

    public static final String IVR_PORTS = "IVR_PORTS";

    public static final String ASR_PORTS = "ASR_PORTS";

    public static final String TTS_PORTS = "TTS_PORTS";

    public static final String ASYNC_PROMPTS = "ASYNC_PROMPTS";

    public static final String ICD_MAX_AGENTS = "ICD_MAX_AGENTS";

    public static final String CRS_REC_PORT = "CRS_REC_PORT";

    public static final String HRCount = "HRCount";

    public static final String STD_SEAT = "STD_SEAT";

    public static final String ENH_SEAT = "ENH_SEAT";

    public static final String PRE_SEAT = "PRE_SEAT";

    public static final String PREVIEW_OUTBOUND_SEAT = "PREVIEW_OUTBOUND_SEAT";

    public static final String EMAIL_SEAT="EMAIL_SEAT";

    public static final String ADVANCED_EMAIL_SEAT="ADVANCED_EMAIL_SEAT";

    public static final String WEB_SEAT="WEB_SEAT";

    public static final String ADVANCED_WEB_SEAT="ADVANCED_WEB_SEAT";

    public static final String QUALITY_MANAGER_SEAT="QUALITY_MANAGER_SEAT";

    public static final String ADVANCED_QUALITY_MANAGER_SEAT="ADVANCED_QUALITY_MANAGER_SEAT";

    public static final String WORKFORCE_MANAGER_SEAT="WORKFORCE_MANAGER_SEAT";

    public static final String WFO = "WFO";

    public static final String RECORDING = "RECORDING";

    public static final String CIM = "CIM";

    public static final String SEAT_TYPE = "SEAT_TYPE";

    public static final String WARM_STANDBY = "WARM_STANDBY";

    /**
     * Seat type codes run from 1 to 3 with no 0 entry, unlike the deployment codes. The two sets
     * overlap in value: STD_SEAT_TYPE and CCM_DEPLOYMENT_TYPE are both 1, so an int alone does not
     * say which set it belongs to.
     */
    public static final int STD_SEAT_TYPE = 1;

    public static final int ENH_SEAT_TYPE = 2;

    public static final int PRE_SEAT_TYPE = 3;

    public static final String EXTENDED_SERVICES = "EXTENDED_SERVICES";

    public static final String ICM = "ICM";

    public static final String IVR = "IVR";

    public static final String ICD = "ICD";

    public static final String ICD_BASIC = "ICD_BASIC";

    public static final String ICD_ENTERPRISE = "ICD_ENTERPRISE";

    public static final String ICD_ANY_ENTERPRISE = "ICD_ANY_ENTERPRISE";

    public static final String AA = "AA";

    public static final String EM = "EM";

    public static final String EDITOR = "EDITOR";

    public static final String RDV = "RDV";

    public static final String IVR_ENHANCED = "IVR_ENHANCED";

    public static final String TTS = "TTS";

    public static final String ASR = "ASR";

    public static final String JAVA = "JAVA";

    /**
     * The step keys differ from their constant names. DB_STEPS is "DBSteps", not "DB_STEPS", so
     * stored text must be matched against the value, not the name.
     */
    public static final String DB_STEPS = "DBSteps";

    public static final String IO_STEPS = "IOSteps";

    public static final String JAVA_STEPS = "JavaSteps";

    public static final String ICD_STEPS = "ICDSteps";

    public static final String ICM_STEPS = "ICMSteps";

    /**
     * Subsystem constants hold readable names with spaces, such as "RmCm Subsystem", so any match
     * against them must use the full text exactly.
     */
    public static final String DB_SS = "Database Subsystem";

    public static final String GED_SS = "ICM Subsystem";

    public static final String JTAPI_SS = "Unified CM Telephony Subsystem";

    public static final String CMT_SS = "CMT Subsystem";

    public static final String CORERTR_SS = "Core RTR Subsystem";

    public static final String RMCM_SS = "RmCm Subsystem";

    public static final String OUTBOUND_SS = "Outbound Subsystem";

    public static final String CRS_DEV = "CRS_DEV";

    public static final String ICD_IVR_PORT50 = "ICD_IVR_PORT50";

    public static final String ICM_WITH_ICD = "ICM_WITH_ICD";

    /**
     * MAX_ICD_AGENT ("MAX_ICD_AGENT") and ICD_MAX_AGENTS ("ICD_MAX_AGENTS") are distinct keys
     * despite their similar names.
     */
    public static final String MAX_ICD_AGENT = "MAX_ICD_AGENT";

    public static final String CRS_SDK = "CRS_SDK";

    /**
     * The value "ICM_appadmin" does not follow this constant's name, while the menu keys after it
     * do repeat their names.
     */
    public static final String ICM_APP_MAIN = "ICM_appadmin";

    public static final String AT_CRS_Engine_Menu = "AT_CRS_Engine_Menu";

    public static final String AT_CRS_SQL_Server_Menu = "AT_CRS_SQL_Server_Menu";

    public static final String UM_UM_Menu = "UM_UM_Menu";

    public static final String UM_CCMLDAP_Menu = "UM_CCMLDAP_Menu";

    public static final String UM_NGG_Menu = "UM_NGG_Menu";

    public static final String UM_SNU_Menu = "UM_SNU_Menu";

    public static final String DSCC_Hist_Menu = "DSCC_Hist_Menu";

    public static final String DSCC_Repos_Menu = "DSCC_Repos_Menu";

    public static final String DSCC_Config_Menu = "DSCC_Config_Menu";

    public static final String CFC_CP_Class_Menu = "CFC_CP_Class_Menu";

    public static final String CFC_CP_Step_Menu = "CFC_CP_Step_Menu";

    public static final String CFC_CP_Subsystem_Menu = "CFC_CP_Subsystem_Menu";

    public static final String CFC_List_Step_Menu = "CFC_List_Step_Menu";

    public static final String CFC_List_Subsystem_Menu = "CFC_List_Subsystem_Menu";

    public static final String Plugins_Editor_Menu = "Plugins_Editor_Menu";

    public static final String Plugins_SDK_Menu = "Plugins_SDK_Menu";

    public static final String Plugins_HR_Menu = "Plugins_HR_Menu";

    public static final String Plugins_ICDDesktop_Menu = "Plugins_ICDDesktop_Menu";

    /**
     * The HRC_ICD_* values reorder the parts of the name, for example HRC_ICD_STD is
     * "ICD_STD_HIST_RPT", while HRC itself is just "HRC".
     */
    public static final String HRC_ICD_STD = "ICD_STD_HIST_RPT";

    public static final String HRC_ICD_ENH = "ICD_ENH_HIST_RPT";

    public static final String HRC_ICD_PRE = "ICD_PRE_HIST_RPT";

    public static final String HRC = "HRC";

    /**
     * The _ID suffix appears only in the constant names and the values drop it, so
     * DLG_IVR_PORTS_ID is "DLG_IVR_PORTS".
     */
    public static final String DLG_IVR_PORTS_ID = "DLG_IVR_PORTS";

    public static final String DLG_ASR_PORTS_ID = "DLG_ASR_PORTS";

    public static final String MGR_ASYNC_PROMPTS_ID = "MGR_ASYNC_PROMPTS";

    public static final String NUANCE_TTS1 = "NUANCE_TTS1";

    public static final String NUANCE_TTS3 = "NUANCE_TTS3";

    public static final String MRCP_ASR_PORTS = "MRCP_ASR_PORTS";

    public static final String MRCP_TTS_PORTS = "MRCP_TTS_PORTS";

    public static final String NUANCE_ASR_PORTS = "NUANCE_ASR_PORTS";

    public static final String NUANCE_TTS_PORTS = "NUANCE_TTS_PORTS";

    public static final String NUANCE_TTS3_PORTS = "NUANCE_TTS3_PORTS";

    public static final String NUANCE_SS = "NUANCE_SS";

    public static final String SPEECHIFY_SS = "SPEECHIFY_SS";

    public static final String VOCALIZER_SS = "VOCALIZER_SS";

    /**
     * Package constants are display names compared as whole strings. PACKAGE_NONE is the literal
     * "None", not an empty or null value.
     */
    public static final String PACKAGE_NONE = "None";

    public static final String PACKAGE_IP_QM = "Cisco Unified IP Queue Manager";

    public static final String PACKAGE_IP_IVR = "Cisco Unified IP IVR";

    public static final String PACKAGE_CRS_STD = "Cisco Unified CCX Standard";

    public static final String PACKAGE_CRS_ENH = "Cisco Unified CCX Enhanced";

    public static final String PACKAGE_CRS_PRE = "Cisco Unified CCX Premium";

    public static final String EXPRESS_PACKAGE = "Cisco Unified CCX Express";

    /**
     * IPIVR_PACKAGE ("Cisco Unified IPIVR") and PACKAGE_IP_IVR ("Cisco Unified IP IVR") differ by
     * one space, so String.equals treats them as different values.
     */
    public static final String IPIVR_PACKAGE = "Cisco Unified IPIVR";

    public static final String OUTBOUND_IVR_PORT="OUTBOUND_IVR_PORT";

    public static final String COMPLIANCE_RECORDING_SEAT="COMPLIANCE_RECORDING_SEAT";

}
