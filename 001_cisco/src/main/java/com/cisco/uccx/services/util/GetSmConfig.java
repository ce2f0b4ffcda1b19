/*
 * Reads the configured SocialMiner address, writes it to standard output in the form
 * SM_HOST=value; and then shuts the controller down. Its keepAlive and stop methods are empty, so
 * the whole job happens inside start.
 */
package com.cisco.uccx.services.util;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.chat.ChatSocialMinerConfig;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

import java.io.IOException;

public class GetSmConfig implements Startable {

    /**
     * try to read from the config, Return null if not present
     */
    private String getSmIP() throws ConfigNotFoundException, ConfigException, ClassNotFoundException, IOException {
        ChatSocialMinerConfig smConfig = ChatSocialMinerConfig.getChatSocialMinerConfig();
        // With no SocialMiner config object the result is null, and start then prints an empty
        // value: "SM_HOST=;".
        return smConfig != null ? smConfig.getIPAddress() : null;
    }

    public void start(StartableController controller, String[] args) throws ManagerException {
        String smIP = null;
        try {
            // try to pull out SocialMiner IP
            smIP = getSmIP();
            // print output before shutting down
            System.out.printf("SM_HOST=%s;", smIP != null ? smIP : "").flush();
        } catch (ConfigException | ClassNotFoundException | IOException e) {
            // On any caught failure nothing is printed. The error is rethrown as ManagerException
            // after the finally block has asked the controller to shut down.
            throw new ManagerException("Exception while reading SocialMiner configuration", e);
        } finally {
            controller.shutdown();
        }
    }

    @Override
    public void keepAlive() throws ManagerException {
    }

    @Override
    public void stop() throws ManagerException {
    }
}
