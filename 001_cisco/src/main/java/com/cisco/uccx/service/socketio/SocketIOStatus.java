/*
 * Holds the values read in one SocketIO server status check. Each one is an Optional that stays
 * absent until set, so a caller can tell a missing value from a real one. Only setActiveBroker
 * changes what it stores; the other setters keep the Optional exactly as given.
 */
package com.cisco.uccx.service.socketio;

import com.google.common.base.Optional;

public class SocketIOStatus {

    /**
     * An active-broker value equal to this string means there is no broker, and it is stored as
     * absent.
     */
    private static final String NULL_SPECIAL_VALUE = "null";
    private Optional<Object> status = Optional.absent();
    private Optional<Object> jmsBrokers = Optional.absent();
    private Optional<Object> activeBroker = Optional.absent();
    private Optional<Object> clientCount = Optional.absent();
    private Optional<Object> pollingClientCount = Optional.absent();

    public void setClientCount(Optional<Object> clientCount) {
        this.clientCount = clientCount;
    }

    public void setPollingClientCount(Optional<Object> pollingCount) {
        this.pollingClientCount = pollingCount;
    }

    public void setJMSBrokers(Optional<Object> JMSBrokers) {
        this.jmsBrokers = JMSBrokers;
    }

    public void setActiveBroker(Optional<Object> activeBroker) {
        // For example, a present "null" is stored as absent, while a present "b1" or an absent
        // input is stored unchanged.
        if (activeBroker.isPresent() && activeBroker.get().equals(NULL_SPECIAL_VALUE)) {
            this.activeBroker = Optional.absent();
        } else {
            this.activeBroker = activeBroker;
        }
    }

    public void setStatus(Optional<Object> status) {
        this.status = status;
    }

    public Optional<Object> getStatus() {
        return status;
    }

    public Optional<Object> getJmsBrokers() {
        return this.jmsBrokers;
    }

    public Optional<Object> getActiveBroker() {
        return this.activeBroker;
    }

    public Optional<Object> getClientCount() {
        return this.clientCount;
    }

    public Optional<Object> getPollingClientCount() {
        return this.pollingClientCount;
    }
}
