/*
 * Fetches Live Data socket.io status from SocketIOStatusService and prints it as label lines,
 * falling back to " Unavailable" when nothing is present. It then prints and returns success, or
 * failure if any step throws.
 */
package com.cisco.iptplatform.cli;

import com.cisco.uccx.service.socketio.SocketIOStatus;
import com.cisco.uccx.service.socketio.SocketIOStatusService;
import com.google.common.base.Optional;

/***
 * Class implementing the CLI command that reports Live Data socket.io status
 */
public class CmdUccxUtilsLiveDataConnections extends AbstractUccxCliCmd {

  private static final String DEFAULT_STATUS_UNAVAILABLE = " Unavailable";
  private static final String NEW_LINE = "\n";
  private static final String CLIENT_COUNT_LABEL = " Client Count: ";
  private static final String SERVICE_STATUS_LABEL = " Server Status: ";
  
  /**
   * Constructor
   */
  CmdUccxUtilsLiveDataConnections() {
    // The command name given to the base class is the simple class name.
    super(CmdUccxUtilsLiveDataConnections.class.getSimpleName());
  }
  
  /**
   * Executes this cli command
   */
  public String executeCmd() {
    String executionStatus = " Command successful.";
    try {

      final SocketIOStatusService statusService = new SocketIOStatusService(this.m_log);
      final SocketIOStatus socketIOStatus = statusService.getStatus();
      String status = getString(socketIOStatus);
      // The string is empty only when the status, client count and polling count are all absent.
      if (status.isEmpty()) {
        status = DEFAULT_STATUS_UNAVAILABLE;
      }

      this.printOnConsole(status);
    } catch (Exception e) {
      this.m_log.debug("Failed to fetch Socket IO Stats due to previous error(s)");
      executionStatus = " Command failed.";
    }

    this.printOnConsole(executionStatus);
    return executionStatus;
  }

  public String getString(SocketIOStatus status) {
    StringBuilder sb = new StringBuilder();
    // Each present value starts a new line, e.g. status UP, count 3 and polling 1 give "\n Server
    // Status: UP\n Client Count: 3 (polling: 1)".
    this.append(sb, SERVICE_STATUS_LABEL, status.getStatus());
    this.append(sb, CLIENT_COUNT_LABEL, status.getClientCount());
    if (status.getPollingClientCount().isPresent()) {
      sb.append(" (polling: ").append(status.getPollingClientCount().get()).append(")");
    }
    return sb.toString();
  }

  /**
   * An absent value adds nothing, so no empty label line is printed.
   */
  private void append(StringBuilder sb, String label, Optional<Object> value) {
    if (value.isPresent()) {
      sb.append(NEW_LINE).append(label).append(value.get());
    }
  }
}
