package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import com.cisco.cluster.impl.cvd.ClusterViewDaemon;

import standin.ProductServers;

/**
 * Test helper: the daemons the stand-in appliance runs beside the plug-in, started once per test
 * JVM after the appliance is installed. The cluster view daemon is one: as the licence server it
 * refuses every licence, so the plug-in's tests run behind its licence checks. The others are the
 * speech subsystems, the live data server and the call-control server's plugins (ProductServers).
 */
public final class ApplianceDaemons
{
    private static ClusterViewDaemon cvd = null;

    private ApplianceDaemons()
    {
    }

    public static synchronized void start() throws Exception
    {
        CliSession.installAppliance();
        if (cvd == null && !listening(ClusterViewDaemon.PORT))
        {
            cvd = ClusterViewDaemon.start("/opt/cisco/uccx", ClusterViewDaemon.PORT);
        }
        ProductServers.start();
    }

    private static boolean listening(int port)
    {
        try
        {
            new Socket(InetAddress.getByName("127.0.0.1"), port).close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
