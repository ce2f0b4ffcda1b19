/*
 * Stand-in for the host platform's cluster view daemon interface (not part of this project): the
 * message types of its protocol (see ClusterViewDaemon) and the licence reservation operations.
 */
package com.cisco.cluster.impl.cvd.external;

public final class CVDMessageConstants {

    private CVDMessageConstants() {
    }

    /** Message types: each request type's reply is the next number, 3 is a failure reply. */
    public static final class MSG {
        public static final int OPEN_SESSION_REQ = 1;
        public static final int OPEN_SESSION_RESP = 2;
        public static final int FAILURE_CONF = 3;
        public static final int REGISTER_MASTER_REQ = 101;
        public static final int MASTER_RESP = 102;
        public static final int UNREGISTER_MASTER_RESP = 105;
        public static final int SERVICE_SNAPSHOT_REQ = 201;
        public static final int SERVICE_SNAPSHOT_RESP = 202;
        public static final int LICENSE_COUNT_REQ = 401;
        public static final int LICENSE_COUNT_RESP = 402;
        public static final int LICENSE_CHECKOUT_REQ = 403;
        public static final int LICENSE_CHECKOUT_RESP = 404;
        public static final int LICENSE_RESERVATION_REQ = 704;
        public static final int LICENSE_RESERVATION_RESP = 705;

        private MSG() {
        }

        public static String toString(int msgType) {
            switch (msgType) {
            case OPEN_SESSION_REQ: return "OPEN_SESSION_REQ";
            case OPEN_SESSION_RESP: return "OPEN_SESSION_RESP";
            case FAILURE_CONF: return "FAILURE_CONF";
            case REGISTER_MASTER_REQ: return "REGISTER_MASTER_REQ";
            case MASTER_RESP: return "MASTER_RESP";
            case UNREGISTER_MASTER_RESP: return "UNREGISTER_MASTER_RESP";
            case SERVICE_SNAPSHOT_REQ: return "SERVICE_SNAPSHOT_REQ";
            case SERVICE_SNAPSHOT_RESP: return "SERVICE_SNAPSHOT_RESP";
            case LICENSE_COUNT_REQ: return "LICENSE_COUNT_REQ";
            case LICENSE_COUNT_RESP: return "LICENSE_COUNT_RESP";
            case LICENSE_CHECKOUT_REQ: return "LICENSE_CHECKOUT_REQ";
            case LICENSE_CHECKOUT_RESP: return "LICENSE_CHECKOUT_RESP";
            case LICENSE_RESERVATION_REQ: return "LICENSE_RESERVATION_REQ";
            case LICENSE_RESERVATION_RESP: return "LICENSE_RESERVATION_RESP";
            default: return "UNKNOWN(" + msgType + ")";
            }
        }
    }

    /** The operations of a licence reservation request, sent by name. */
    public enum LicenseReservationOperation {
        ENABLE_RESERVATION,
        DISABLE_RESERVATION,
        REQUEST_RESERVATION,
        REQUEST_RESERVATION_PERMANENT,
        CANCEL_RESERVATION,
        INSTALL_AUTH,
        RETURN_RESERVATION,
        RETURN_RESERVATION_WITH_AUTHCODE
    }
}
