/*
 * Stand-in for the host platform's configuration records (not part of this project): the address
 * of the chat and social media server the product works with; one record.
 */
package com.cisco.crs.chat;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class ChatSocialMinerConfig extends Config {

    private ChatSocialMinerConfig(String key) {
        super(key);
    }

    /** The record, or null when none is configured. */
    public static ChatSocialMinerConfig getChatSocialMinerConfig()
            throws ConfigException, IOException, ClassNotFoundException {
        return find(ChatSocialMinerConfig.class, CLUSTER);
    }

    public String getIPAddress() {
        return value("IPAddress");
    }
}
