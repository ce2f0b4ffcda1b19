/*
 * Offers a menu of files under the sftp user's .ssh directory and prints the chosen one, or all of
 * them, by running sftp_file_commands.sh through sudo with -v. The Options enum holds the menu
 * entries. In its static block it builds the option lookup, the list of valid answers handed to
 * cmdUtils.GetResponse, and the text listing the file entries. executeCmd reads the answer,
 * handles quit and all, calls dump_a_file for each file, and returns "Success" or "Failure".
 */
package com.cisco.iptplatform.cli;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class cmdSftpDetails extends cmdBase {

	private static final String SFTP_CMD = "/usr/bin/sudo " + Const.CLI_PLATFORM_CLI_SCRIPTS + "/sftp_file_commands.sh ";
	private static final String SFTP_HOME_SSH = "/home/sftpuser/.ssh";

	/**
	 * Each constant pairs a menu key with a display name; is_file marks the entries that name a
	 * file to dump, while All and Quit are actions.
	 */
	private enum Options {
		AUTHORIZED_KEYS("authorized_keys", "1", true),
		PUBLIC_KEY("id_dsa.pub", "2", true),
		KNOWN_HOSTS("known_hosts", "3", true),
		DUMP_ALL("All", "a", false),
		QUIT("Quit", "q", false);
        private String name = "";
        private String option;
        private boolean is_file;
        public static ArrayList<String> valid_options = new ArrayList<String>();
        private static String intro_text = "";
        private static String get_opt_text = "";
        /**
         * Filled by the static block, giving "authorized_keys, id_dsa.pub, known_hosts, " with a
         * trailing separator.
         */
        private static StringBuffer list_of_files = new StringBuffer();

        private Options(String n, String opt, boolean b) {
            this.name = n;
            this.option = opt;
            this.is_file = b;
        }

        private static final Map<String, Options> lookup = new HashMap<String, Options>();

        static {
            for (Options opt : EnumSet.allOf(Options.class)) {
                lookup.put(opt.getOption(), opt);
                valid_options.add(opt.getOption());
                if(opt.isIs_file()) {
                    list_of_files.append(opt.getName() + ", ");
                }

            }
            intro_text = "Please select the file to dump.";
            get_opt_text = "Enter the option: ";
        }

        public static Options getOptionByOpt(String o) {
            // Keys are stored lower case, so "A" and "Q" also match; an unknown key returns null.
            return lookup.get(o.toLowerCase());
        }

        public synchronized boolean isIs_file() {
            return is_file;
        }

        public synchronized String getName() {
            return name;
        }

        public synchronized String getOption() {
            return option;
        }

        public String toString() {
            StringBuffer s = new StringBuffer();
            s.append("  The option: " + this.option);
            s.append(", The option name: " + this.name);
            s.append(", is this a File: " + this.is_file);
            return s.toString();
        }

        public synchronized static String getGet_opt_text() {
            return get_opt_text;
        }

        public synchronized static String getIntro_text() {
            return intro_text;
        }

        public static void display_options() {
            System.out.println(Options.getIntro_text());
            for(Options o : Options.values()) {
                System.out.println(o.getOption() + ") " + o.getName());
            }
        }

        public synchronized static String getList_of_files() {
            return list_of_files.toString();
        }

    }
    public cmdSftpDetails() {
        super("cmdSftpDetails");
    }

    public String executeCmd() {
        Info("Executing the file dump sftp details ...");
        Options.display_options();
        String choice_response = cmdUtils.GetResponse(Options.getGet_opt_text(), Options.valid_options);
        // An empty response is treated as failure before any file is read.
        if("".equals(choice_response)) {
            return("Failure");
        }
        Info("User selected the option: " + choice_response + ": " + Options.getOptionByOpt(choice_response));
        if(choice_response.equalsIgnoreCase("q")) {
            Info("User opted to quit.");
            return("Failure");
        }
        String file = "";
        // Dumps each file entry in declaration order and stops at the first one that fails.
        if(choice_response.equalsIgnoreCase("a"))
        {
            Info("Dumping all files: " + Options.getList_of_files());
            for(Options o : Options.values()) {
                if(o.isIs_file()) {
                    file = o.getName();
                    if(!dump_a_file(file))
                    {
                        Info("Could not dump file " + file);
                        Print("Failure in processing: " + file);
                        return("Failure");
                    }
                }
            }
        }
        else
        {
            file = Options.getOptionByOpt(choice_response).getName();
            Info("Dumping file " + file);
            if(!dump_a_file(file))
            {
                Info("Could not dump file " + file);
                Print("Failure in processing: " + file);
                return("Failure");
            }
        } // end-if
        return("Success");
    }

    /**
     * Runs the script with -v and the bare file name; a nonzero return value traces the command
     * output and prints "Internal Failure", otherwise the output is printed under a heading.
     */
    private boolean dump_a_file(String file) {
            Info("Dumping the contents of " + SFTP_HOME_SSH + "/" + file );
            Info("Executing " + SFTP_CMD + " -v " + file);
            m_Exec.exec(SFTP_CMD + " -v " + file);
            if( m_Exec.getReturnValue() != 0) {
                Info(SFTP_CMD + " -v command failed with rc=" + m_Exec.getReturnValue());
                Trace(m_Exec.getOutput(), true);
                Print("Internal Failure");
                return false;
            }
            Print("\nDump of the file: " + file);
            Print(m_Exec.getOutput());
        return true;
    }

}
