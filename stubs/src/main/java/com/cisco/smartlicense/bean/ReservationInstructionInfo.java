/*
 * Stand-in for the host platform's licensing library (not part of this project): a licence to
 * reserve for a licence type, an entry of ReservationInstructions.json
 * ({"<licence type>": [{"featureName": "...", "mandatory": "..."}]}).
 */
package com.cisco.smartlicense.bean;

public class ReservationInstructionInfo {

    private String featureName;
    private String mandatory;

    public String getFeatureName() {
        return featureName;
    }

    public String getMandatory() {
        return mandatory;
    }
}
