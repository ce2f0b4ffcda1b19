/*
 * Stand-in for the host platform's licensing library (not part of this project): the entitlements
 * of the cluster as kept in the smartlicense.json licence file ({"licenseType": "..."}).
 */
package com.cisco.license.impl;

public class SmartLicenseEntitlements {

    private String licenseType;

    public String getLicenseType() {
        return licenseType;
    }
}
