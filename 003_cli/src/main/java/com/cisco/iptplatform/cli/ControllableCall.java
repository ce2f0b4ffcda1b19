/*
 * Lets a caller check whether a call is running and request that it stop.
 */
package com.cisco.iptplatform.cli;

public interface ControllableCall {

   boolean isExecuting();
   void stopExecution();

}
