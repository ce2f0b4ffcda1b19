/*
 * Stand-in for the platform's service manager record of one service (not part of this project):
 * its name, its type and its status (0 started, 1 stopped, other values unknown).
 */
package com.cisco.ccm.serviceability.serviceactivation;

public class ServiceInfo {

    private String serviceName;
    private int serviceType;
    private int serviceStatus = 2;

    public ServiceInfo() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String name) {
        serviceName = name;
    }

    public void setServiceType(int type) {
        serviceType = type;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    void setServiceStatus(int status) {
        serviceStatus = status;
    }
}
