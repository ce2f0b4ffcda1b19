package com.cisco.iptplatform.cli.uccx;

import com.cisco.node.NodeException;

/**
 * Define the interface for the UCCX Service Controller class
 * 
 */
public interface ServiceController {
  
  /**
   * Starts the service.
   * 
   * @param <B>serviceName</B> - Service Name
   * @return is Service Started successfully
   * @throws NodeException
   */
  boolean startService(String serviceName) throws NodeException;
  
  /**
   * Stops the service.
   * 
   * @param <B>serviceName</B> - Service Name
   * @return is Service Stopped successfully
   * @throws NodeException
   */
  boolean stopService(String serviceName) throws NodeException;
  
  /**
   * Restarts the service.
   * 
   * @param <B>serviceName</B> - Service Name
   * @return is Service Restarted successfully
   * @throws NodeException
   */
  boolean restartService(String serviceName) throws NodeException;
  /**
   * Gets the status of the service.
   * 
   * @param <B>serviceName</B> - Service Name
   */
  void getServiceStatus(String serviceName);
  
  /**
   * Close the connection to the NodeManger server.
   */
  void closeConnection();
  
  /**
   * Method to get the list of modifiable services.
   * 
   * @return the modifiable services as a comma separated list
   */
  String getModifiableServicesAsCommaList();

}
