/*
 * Finds the MRCP text-to-speech or speech-recognition remote subsystem in the local RMI registry,
 * then forwards session queries and clears to it and returns the remote string reply. Both public
 * operations call getRemoteObj several times per request. For a known component that means one
 * call for the null check, one for the instanceof test and one for the cast, so each request may
 * do up to three separate registry lookups. An unknown component does no lookup, because the
 * component test short-circuits first. No state is kept between calls.
 */
package com.cisco.iptplatform.cli.uccx;

import com.cisco.log.LogLevels;
import com.cisco.wf.admin.Constants;
import com.cisco.wf.admin.Mnemonics;
import com.cisco.wf.subsystems.mrcp.asr.remote.RemoteSubsystemASRIntf;
import com.cisco.wf.subsystems.mrcp.tts.remote.RemoteSubsystemTTSIntf;

import java.net.InetAddress;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public class MrcpClientMgr implements LogLevels, Constants, Mnemonics {


    private static final String ASR = "asr";

    private static final String TTS = "tts";



    /**
     * Returns the remote active-session text for hostName. It returns "" when the component is
     * neither name or when the bound object is not of the expected interface type. It throws
     * RemoteException when a known component's lookup yields null, for example when nothing is
     * bound under that name in the registry on port 6999.
     */
    public static String getActiveSessions(final String component, final String hostName) throws RemoteException {

        String str = "";

        // getRemoteObj swallows lookup errors and returns null, so this check is what turns a
        // failed lookup into an exception; without it the instanceof tests below would fail and
        // the caller would get an empty result.
        if ((component.equalsIgnoreCase(TTS) || component.equalsIgnoreCase(ASR)) && getRemoteObj(component) == null) {
            throw new RemoteException("MRCP " + component + " remote subsystem lookup failed");
        }

        // "tts" and "asr" match in any case, and any other input returns "". A null component
        // throws NullPointerException.
        if (component.equalsIgnoreCase(TTS) && getRemoteObj(component) instanceof RemoteSubsystemTTSIntf) {

            final RemoteSubsystemTTSIntf remoteObj = (RemoteSubsystemTTSIntf) getRemoteObj(component);

            // A RemoteException from the remote call itself propagates to the caller.
            str = remoteObj.getActiveSessions(hostName);

        } else if (component.equalsIgnoreCase(ASR) && getRemoteObj(component) instanceof RemoteSubsystemASRIntf) {

            final RemoteSubsystemASRIntf remoteObj = (RemoteSubsystemASRIntf) getRemoteObj(component);

            str = remoteObj.getActiveSessions(hostName);

        }

        return str;

    }



    /**
     * Uses the same lookup checks and dispatch as getActiveSessions, but asks the remote subsystem
     * to clear its sessions and returns its reply.
     */
    public static String clearSessions(final String component) throws RemoteException {

        String str = "";

        if ((component.equalsIgnoreCase(TTS) || component.equalsIgnoreCase(ASR)) && getRemoteObj(component) == null) {
            throw new RemoteException("MRCP " + component + " remote subsystem lookup failed");
        }

        if (component.equalsIgnoreCase(TTS) && getRemoteObj(component) instanceof RemoteSubsystemTTSIntf) {

            final RemoteSubsystemTTSIntf remoteObj = (RemoteSubsystemTTSIntf) getRemoteObj(component);

            str = remoteObj.clearSession();

        } else if (component.equalsIgnoreCase(ASR) && getRemoteObj(component) instanceof RemoteSubsystemASRIntf) {

            final RemoteSubsystemASRIntf remoteObj = (RemoteSubsystemASRIntf) getRemoteObj(component);

            str = remoteObj.clearSession();

        }

        return str;

    }



    /**
     * Returns null for any component other than "tts" or "asr" (in any case), or when the lookup
     * fails.
     * RemoteException and NotBoundException are printed, not thrown.
     */
    public static Object getRemoteObj(final String component) {

        // Stays null unless a lookup for "tts" or "asr" succeeds.
        Object remoteObj = null;



        try {

            String serverName = null;

            // Both subsystem bindings are looked up in the registry on this one port.
            final int serverPort = 6999;

            try {

                // The registry is addressed by the local host's IP address, and the loopback
                // address is used when that can't be resolved.
                serverName = InetAddress.getLocalHost().getHostAddress();

            } catch (final Exception e) {

                serverName = "127.0.0.1";

            }

            if (component.equalsIgnoreCase(TTS)) {

                // The cast checks the bound object's type; a ClassCastException is not caught here
                // and would reach the caller.
                remoteObj = (RemoteSubsystemTTSIntf) LocateRegistry.getRegistry(serverName, serverPort)
                        .lookup("com.cisco.wf.subsystems.mrcp.tts.remote.RemoteSubsystemTTS");

            } else if (component.equalsIgnoreCase(ASR)) {

                remoteObj = (RemoteSubsystemASRIntf) LocateRegistry.getRegistry(serverName, serverPort)
                        .lookup("com.cisco.wf.subsystems.mrcp.asr.remote.RemoteSubsystemASR");

            }

        } catch (final RemoteException e) {

            // Printing instead of rethrowing leaves remoteObj null, which is what the callers test
            // to raise their own RemoteException.
            e.printStackTrace();

        } catch (final NotBoundException e) {

            e.printStackTrace();

        }



        return remoteObj;

    }



}
