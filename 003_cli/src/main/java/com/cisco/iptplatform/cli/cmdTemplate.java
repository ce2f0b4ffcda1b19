/*
 * Template command. The three-argument executeCmd returns "Success" at once. The two-argument one
 * rejects a null or blank first argument, collects options into cmdOptions, runs a command through
 * m_Exec, and pages the output on a zero return; otherwise it prints the output, a failure line
 * and the error.
 */
package com.cisco.iptplatform.cli;

public class cmdTemplate extends cmdBase{

    private static final String SOME_SCRIPT = 
        "/usr/local/platform/cli_scripts/some.sh ";

    private StringBuffer cmdOptions = new StringBuffer(" ");
    /**
     * Static, so each new cmdTemplate replaces the instance that all of them share.
     */
    private static networkUtils nwutils = null;

    public cmdTemplate(){
        super("cmdTemplates");
        nwutils = new networkUtils();
    }//constructor


    //Function templates, use if needed

    public String executeCmd(String arg1, String[] options){

        if(arg1 == null || arg1.trim().equalsIgnoreCase("")){
            Print("Internal CLI failure");
            return "Failure";
        }
        parseOptions(options);
        StringBuffer cmd = new StringBuffer();

        cmdUtils.ResetPagination();

        Debug("Executing ... "+cmd.toString());
        m_Exec.exec(cmd.toString());

        if(m_Exec.getReturnValue()==0){
            cmdUtils.PaginateBuffer(m_Exec.getOutput());
        }else{
            Print(m_Exec.getOutput());
            Print("Command completed unsuccessfully");
            Print(m_Exec.getError()); //error message
            return "Failure";
        }
        return "Success";
        }//executeCmd


    public String executeCmd(String arg1, String arg2, String[] options){
        return "Success";
    }//executeCmd

    /**
     * <p>This function parses options</p>
     * @param popts
     */
    private void parseOptions(String[] popts){

        if(popts == null || popts.length==0){
            return;
        }

        for(int optidx = 0; optidx < popts.length; optidx++){
            String tstr = popts[optidx].toLowerCase();

            // Matching is by prefix on the lowercased text, so "OPT1x" also counts as opt1.
            if(tstr.startsWith("opt1")){
                // opt1 consumes the next element as its value. For {"opt1","x","opt2"}, "x " is
                // appended, then the opt2 text. A trailing opt1 with no value adds nothing.
                optidx++;
                if(optidx< popts.length)
                    cmdOptions.append(popts[optidx]+" ");
            }else if(tstr.startsWith("opt2")){
                cmdOptions.append(" some stuff related to opt2");
            }else if(tstr.startsWith("...")){
                cmdOptions.append(" ... ");
            }
        }
    }//parseOptions

}
