package com.cisco.iptplatform.cli;

/**
 * Class: cmdLookup
 * 
 * Description: This class implements the "utils lookup" command for the
 * CLI. This utility is used to resolve IP addresses/host names.
 * 
 */
public class cmdLookup extends cmdBase {

    private static final String LOOKUP_SCRIPT =
        "/usr/local/platform/cli_scripts/getHost.pl ";

    private StringBuffer cmdOptions = new StringBuffer(" ");

    public cmdLookup() {
        super("cmdLookup");
    }

    /**
     * Runs command(s) through the exec framework.
     * 
     * @param host
     * @param options
     * @return results of the command
     */
    public String executeCmd(String host, String options[]) {

        // only host names and IP addresses may reach the command line
        if (host == null || host.trim().equalsIgnoreCase("")
                || !host.trim().matches("[A-Za-z0-9._:%-]+")) {
            // Empty hosts are refused before any command is built, as are characters outside
            // letters, digits, '.', '_', ':', '%' and '-'. For example, "a;b" is rejected.
            Print("Internal CLI failure");
            return "Failure";
        }
        parseOptions(options);

        StringBuffer cmd = new StringBuffer();
        // The pattern admits no spaces, so the trimmed host stays a single argument to the script.
        cmd.append(LOOKUP_SCRIPT + " -host=" + host.trim() + " " +
            cmdOptions.toString());

        // Pagination is reset so paging counts from this command's output.
        cmdUtils.ResetPagination();

        Debug("Executing ... " + cmd.toString());

        m_Exec.exec(cmd.toString());
        if (m_Exec.getReturnValue() != 0) {
            Print(m_Exec.getOutput());
            Print("Command completed unsuccessfully");
            Print(m_Exec.getError());
            return "Failure";
        }
        // Only successful output is paginated. Failure output is printed in full above.
        cmdUtils.PaginateBuffer(m_Exec.getOutput());
        return "Success";

    }

    /**
     * Builds command options based upon CLI input; no options are handled yet.
     * 
     * @param popts
     */
    private void parseOptions(String popts[]) {
    }

}
