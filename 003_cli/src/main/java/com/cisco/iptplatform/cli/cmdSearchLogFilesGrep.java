package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** class cmdSearchLogFilesGrep
  * generic utility class for cli's requiring grep functionality
  */
public class cmdSearchLogFilesGrep
{
    private static Log log = LogFactory.getLog(cmdSearchLogFilesGrep.class);

    /** cmExecCommand used to run grep and page output to stdout */
    cmExecCommand m_Exec = new cmExecCommand();

    /** m_fOutput is the file used to output the grep content */
    File m_fOutput = null;

    private boolean m_bInterrupt = false;

    int exitVal = 1;

    boolean m_bOptionRecursive = false;
    boolean m_bOptionIgnoreCase = false;
    boolean m_bOptionTimeRange = false;
    long m_lOptionStartTime = 0;
    long m_lOptionEndTime = 0;


    public String executeCmd(String basePath, String fname, String regex, String options[])
    {
        //init product specific attributes
        CliSettings cliSet = CliSettings.getInstance();
        String cwd = cliSet.getProductParam(basePath);
        String sPath = basePath;
        if (cwd != null)
        {
            sPath = basePath + "/" + cwd;
        }
        sPath = sPath + "/" + fname;


        //create the output file for pagination
        m_fOutput = m_Exec.SetPaginationFile(true);
        if (m_fOutput == null)
        {
            System.out.println("\nError, unable to create pagination file");
            return "";
        }

        //parse the parameters
        if (!ParseParamaters(options))
        {
            return "";
        }

        //validate the regular expression
        if (!validateRegexp(regex))
        {
            return "";
        }


        //now perform the grep
        GrepPath(sPath, regex, m_bOptionRecursive, m_bOptionIgnoreCase,
                m_bOptionTimeRange, m_lOptionStartTime, m_lOptionEndTime);

        //all done
        System.out.println("\nSearch completed\n");

        //fake the return code
        exitVal = 0;
        return "";
    }


    /** Method ParseParamaters()
      * parse all of the parameters
      * return true if successful, false otherwise
      */
    private final boolean ParseParamaters(String[] aParams)
    {
        if (aParams == null)
        {
            return true;
        }

        for (int i = 0; i < aParams.length; i++)
        {
            //get the parameter
            String sParam = aParams[i].toLowerCase();
            if (sParam.equals("recurs"))
            {
                m_bOptionRecursive = true;
            }
            else if (sParam.equals("ignorecase"))
            {
                m_bOptionIgnoreCase = true;
            }
            else if (sParam.equals("reltime"))
            {
                m_bOptionTimeRange = true;

                // there should be 2 more parameters
                if ((i+2) >= aParams.length)
                {
                    System.out.println("The \"reltime\" option requires 2 parameters");
                    return false;
                }

                // get the high and low values
                long lTimeRange[] = cmdUtils.GetRelativeTimeRange(aParams[i+1], aParams[i+2]);
                if (lTimeRange == null)
                {
                    System.out.println("Invalid parameters detected for \"reltime\" option");
                    return false;
                }

                m_lOptionStartTime = lTimeRange[0];
                m_lOptionEndTime = lTimeRange[1];
                i += 2;
            }
            else if (sParam.equals("abstime"))
            {
                m_bOptionTimeRange = true;

                // there should be 4 more parameters
                if ((i+4) >= aParams.length)
                {
                    System.out.println("The \"abstime\" option requires 4 parameters");
                    return false;
                }

                // get the high and low values
                String sStartTime = aParams[i+1] + " " + aParams[i+2];
                String sEndTime = aParams[i+3] + " " + aParams[i+4];
                long lTimeRange[] = cmdUtils.GetAbsoluteTimeRange(sStartTime, sEndTime);
                if (lTimeRange == null)
                {
                    System.out.println("Invalid parameters detected for \"abstime\" option");
                    return false;
                }

                m_lOptionStartTime = lTimeRange[0];
                m_lOptionEndTime = lTimeRange[1];
                i += 4;
            }
            else
            {
                //an invalid parameter
                System.out.println("Invalid parameter detected: " + sParam);
                return false;
            }
        }
        return true;
    }

    /** Method GrepPath()
      * Search the files found in a path
      */
    public final void GrepPath(String sPath, String sRegex,
            boolean bRecursive, boolean bIgnoreCase,
            boolean bTimeRange, long lStartTime, long lEndTime)
    {
        //now obtain a file listing
        String aResult[] = cmdUtils.FindFiles(sPath, bRecursive);
        if (aResult.length == 0)
        {
            //unable to find the file, report an error
            System.out.println("Unable to find any file(s) in path: " + sPath);
            return;
        }

        System.out.println("\nSearching path: " + sPath);

        for (int i = 0; i < aResult.length; i++)
        {
            //create the file object
            File f = new File(aResult[i]);
            if (!f.canRead())
            {
                continue;
            }

            // check the time range (if any)
            if (bTimeRange)
            {
                // validate the time range
                if ((lStartTime == 0) || (lEndTime == 0))
                {
                    System.out.println("Search failed due to invalid time range");
                    return;
                }

                // get the last modified time
                long lModifiedTime = f.lastModified();
                if ((lModifiedTime < lStartTime) || (lModifiedTime > lEndTime))
                {
                    continue;
                }
            }

            //initialize the command
            String cmd = "";

            //grep the file
            cmdUtils cmdU = new cmdUtils();
            if (cmdU.isCompressedFile(aResult[i]))
            {
                cmd = "/usr/bin/zgrep -I";
            }
            else
            {
                cmd = "/bin/grep -I";
            }

            if (aResult.length > 1)
            {
                cmd = cmd + " -H"; //output results with filename prefix
            }
            else
            {
                //there's only one file, display its name
                System.out.println("Searching file: " + aResult[i]);
            }

            if (bIgnoreCase)
            {
                cmd = cmd + " -i"; // perform search insensitive to case
            }

            // an argument list: the expression (its quotes taken off) follows -e, so it is
            // never read as an option, and the file name is one word
            List<String> argv = new ArrayList<String>(Arrays.asList(cmd.split(" ")));
            argv.add("-e");
            argv.add(String.join(" ", cmdUtils.ParseCommandLine(sRegex)));
            argv.add(aResult[i]);
            m_Exec.exec(argv.toArray(new String[argv.size()]));
            if (!cmdUtils.PaginateFile(m_fOutput, true))
            {
                return;
            }
            if (m_bInterrupt || m_Exec.IsDestroyed())
            {
                return;
            }
            try
            {
                Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
                log.debug("caught exception " + e.getMessage());
            }
        }
    }


    public void setProcOutStream(StreamGobbler sg)
    {
    }


    public void setProcInStream(StreamGobbler sg)
    {
    }


    public void destroyCmd()
    {
        //log the event
        log.info("cmdSearchLogFilesGrep detected <ctrl-c>");

        //set flag
        m_bInterrupt = true;

        //destroy the exec
        m_Exec.Destroy();
    }


    public int getExitValue()
    {
        return exitVal;
    }


    public String getExitString()
    {
        return m_Exec.getError();
    }

    /** checks that the unescaped double quotes in the expression are balanced */
    private final boolean validateRegexp(String regexp)
    {
        int counter = 0;
        String sub1;
        for (int i = 0; i < regexp.length(); i++)
        {
            sub1 = regexp.substring(i, i+1);
            if (sub1.equalsIgnoreCase("\""))
            {
                if (i == 0)
                {
                    counter++;
                }
                else if (!regexp.substring(i-1, i).equalsIgnoreCase("\\"))
                {
                    counter++;
                }
            }
        }

        if ((counter % 2) != 0)
        {
            System.out.println("Invalid quote \" \" sequence in the provided regular expression");
            return false;
        }

        return true;
    }

}
