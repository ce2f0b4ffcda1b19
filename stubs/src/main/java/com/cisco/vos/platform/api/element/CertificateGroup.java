/*
 * Stand-in for the host platform's certificate group element (not part of this project): a
 * directory of the stand-in certificate store, <group name>/<group type>, where the type is
 * "certs" for a unit's own certificates and "trust-certs" for those it trusts.
 */
package com.cisco.vos.platform.api.element;

public class CertificateGroup {

    public static final String OWN = "certs";
    public static final String TRUST = "trust-certs";

    private final String groupName;
    private final String groupType;

    public CertificateGroup(String groupName, String groupType) {
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isCertGroup() {
        return OWN.equals(groupType);
    }

    public boolean isTrustCertGroup() {
        return TRUST.equals(groupType);
    }
}
