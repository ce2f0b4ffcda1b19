/*
 * Stand-in for the product engine's speech recognition subsystem (not part of this project): its
 * remote interface, bound in the engine's RMI registry (see standin.SpeechSubsystems).
 */
package com.cisco.wf.subsystems.mrcp.asr.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSubsystemASRIntf extends Remote {

    /** The open sessions with the speech servers; host "all" lists every server's. */
    String getActiveSessions(String host) throws RemoteException;

    /** Closes every open session and says how many were closed. */
    String clearSession() throws RemoteException;
}
