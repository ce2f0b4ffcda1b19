/*
 * Runs the CSA diagnostic, status, enable and disable actions by spawning shell commands, and
 * sends their text through a pipe to a caller-supplied output gobbler. A second pipe carries
 * console input back for the restart confirmation. executeCmd first confirms through checkCSA that
 * the package is installed, then dispatches on the type. Each command goes through do_cmdline,
 * which leaves its stdout in resultStr and appends its stderr to errStr, and updateOutput pushes
 * text into the pipe and waits until it is drained. Separately, main adds or removes the CSA
 * Service element in services.conf by copying it from csaserviceinfo.conf with DOM parsing and
 * writing the document back.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// currently handles
//    1. diag, status and enable/disable commands
// notes: main() manipulates services.conf in the form
//        of appending/removing the CSA service node


public class cmdCSA extends cmdBase {

    /**
     * Assigned in the constructor and left null if LogConfigurationException is thrown; do_cmdline
     * and destroyCmd check it for null before logging.
     */
    private static Log log = null;   // debug log

    /**
     * checkCSA runs this query and looks for the package name in its output.
     */
    private static final String CMD_CHECK_CSA = "rpm -qa platform-csa*";
    private static final String CMD_CSA_DIAG = "sudo /usr/local/platform/bin/csadiag";
    private static final String CMD_CSA_STATUS = "/usr/local/platform/bin/startcsa status";
    /**
     * For getstatus, this runs after CMD_CSA_STATUS and its output is appended after that
     * command's output.
     */
    private static final String CMD_CSALIBS_STATUS = "sudo /usr/local/platform/bin/controlcsa status";
    private static final String CMD_DISABLE_CSA = "sudo /usr/local/platform/bin/controlcsa disable";
    private static final String CMD_ENABLE_CSA = "sudo /usr/local/platform/bin/controlcsa enable";
    /**
     * Source document from which addCSAServiceNode copies the CSA Service element.
     */
    private static final String CSA_SERVICE_CONF_FILE = "/usr/local/platform/conf/csaserviceinfo.conf";
    private static final String SERVM_SERVICES_CONF_FILE = "/usr/local/platform/conf/services.conf";
    private static final String CCMSERVICE_SERVICES_CONF_FILE = "/usr/local/cm/conf/ccmservice/ServicesConf.xml";
    private static final String DB_SERVICES_CONF_FILE = "/usr/local/cm/db/xml/servicemanager/ServicesConf.xml";
    private static final String CSA_SERVICE_NAME = "Cisco Security Agent";

    /**
     * executeCmd compares its argument to these with case-sensitive equals, so for example "EN"
     * falls to the invalid-parameter branch.
     */
    private static final String CMD_STATUS="getstatus";
    private static final String CMD_ENABLE="en";
    private static final String CMD_DISABLE="di";
    private static final String CMD_DIAG="diag";


    /**
     * ssgOut reads from ppi, the text updateOutput writes into ppo; ssgIn writes console input
     * into rro, which cmdUtils reads back from rri.
     */
    StreamGobbler ssgOut = null;             // stream gobblers for input/output and error
    StreamGobbler ssgIn = null;
    StreamGobbler sgLocal = null;
    PipedOutputStream ppo = null;
    PipedInputStream ppi = null;
    PipedOutputStream rro = null;
    PipedInputStream rri = null;

    /**
     * Holds the most recent process started by do_cmdline so destroyCmd can kill it on ctrl-C.
     */
    Process proc = null;                     // Process for local binary executions
    /**
     * executeCmd returns this "success" text at its normal end whatever happened; callers get the
     * real outcome from getExitValue and getExitString.
     */
    String strOut = new String("success");   // returned result string
    /**
     * Collects text for the next updateOutput call and is cleared with setLength(0) after each
     * flush, so no text is sent twice.
     */
    StringBuffer sgStr = new StringBuffer("");                // string buffer for output
    int exitVal = 1;                         // initialize exit value - set to 1 if cmds
                                            // fail
    StringBuffer errStr = new StringBuffer("");
    /**
     * Stdout of the latest do_cmdline call; reset to empty at the end of each call.
     */
    String resultStr = new String("");

    // console input helper and ctrl-C flag
    private cmdUtils cmdutil = null;
    /**
     * Set by destroyCmd; executeCmd then skips its final output flush because the pipes are
     * already closed.
     */
    boolean cntrlC = false;

    // constructor
    public cmdCSA() {
      super("cmdCSA");
        ppo = new PipedOutputStream();

        try {
            log = LogFactory.getLog(com.cisco.iptplatform.cli.cmdCSA.class);
        } catch (LogConfigurationException l) {
            System.out.println("LogConfigurationException creating logger");
            l.printStackTrace();
        }

        // Two connected pairs: ppo feeds ppi for output, and rro feeds rri for input.
        try {
            ppo = new PipedOutputStream();
            ppi = new PipedInputStream(ppo);
            rri = new PipedInputStream();
            rro = new PipedOutputStream(rri);
        } catch (Throwable t) {
            System.out.println("IOException creating piped streams");
            t.printStackTrace();
        }
    }

  /**
   * setProcOutStream(sg) - set the output stream into the stream gobbler
   * @param sg           StreamGobbler reference
   */
    @Override
    public void setProcOutStream(StreamGobbler sg) {
        ssgOut = sg;
    }

  /**
   * setProcInStream(sg) - set the input stream into the stream gobbler
   * @param sg           StreamGobbler reference
   */
    @Override
    public void setProcInStream(StreamGobbler sg) {
        ssgIn = sg;
    }


  /**
   * getExitValue() - return the exit value of the command
   */
    @Override
    public int getExitValue() {
        return exitVal;
    }

    @Override
    public String getExitString() {
        return errStr.toString();
    }

  /**
   * executeCmd(type) - main execute command
   *   type is one of "diag", "getstatus", "en" or "di"
   */
    public synchronized String executeCmd(String type) {


        // The output gobbler must be running before any updateOutput call, because updateOutput
        // keeps polling until ppi has been read empty.
        ssgOut.setStream(ppi);
        ssgOut.start();

        // Console bytes go into rro so that cmdUtils.getInput can read the user's reply from rri.
        ssgIn.setStream(rro);
        ssgIn.start();


        // first check for CSA installed otherwise there's no need for anything to proceed
        if (checkCSA() == 0) {
            // CSA is not installed, command cannot be executed
            exitVal = 0;
            // The gobblers are stopped before this returns. exitVal 0 means a missing package is
            // reported as a message, not as a command failure.
            closeStreams();
            return "CSA is not installed, command cannot be executed!";
        }

        // The diag, getstatus, enable and disable paths all run only after checkCSA found the
        // package.
        if (type.equals(CMD_DIAG)) {


           log.info("cmdCSA:executeCmd " +type);
           // Printed straight to stdout rather than through the pipe, before the diagnostic script
           // runs.
           System.out.println ("Collecting files...");
           exitVal = do_cmdline(CMD_CSA_DIAG);
           log.info("cmdCSA:executeCmd exit value="+exitVal);
           sgStr.append(resultStr);
        } else if(type.equals(CMD_STATUS)) {
           log.info("cmdCSA:executeCmd " +type);
           exitVal = do_cmdline(CMD_CSA_STATUS);
           log.info("cmdCSA:executeCmd exit value="+exitVal);
           sgStr.append(resultStr);
            
           exitVal = do_cmdline(CMD_CSALIBS_STATUS);
           log.info("cmdCSA:executeCmd exit value="+exitVal);
           sgStr.append(resultStr);
           
           // don't care about any errors
           exitVal=0;
          
        } else if (type.equals(CMD_ENABLE) || type.equals(CMD_DISABLE) ) {
            // Enable: startcsa status exiting 0 means CSA is already running, so the command is
            // refused with exitVal 0 and nothing is changed.
            if(type.equals(CMD_ENABLE)) {
            	exitVal = do_cmdline(CMD_CSA_STATUS);
            	if(exitVal == 0) { // CSA is running
            		exitVal = 0;
            		log.info("cmdCSA:executeCmd exit value="+exitVal);
            		sgStr.append("CSA is already enabled, command cannot be executed\n");
            		updateOutput(sgStr.toString());
            		sgStr.setLength(0);
            		closeStreams();
            		return ("CSA is already enabled, command cannot be executed");
            	} 
            	
            } else {
            	// Disable: only exit status 1 counts as not running and is refused; 0 or any other
            	// value goes on to the confirmation prompt.
            	exitVal = do_cmdline(CMD_CSA_STATUS);
            	if(exitVal == 1 ) { // CSA is not running
            		exitVal = 0;
            		log.info("cmdCSA:executeCmd exit value="+exitVal);
            		sgStr.append("CSA is already disabled, command cannot be executed\n");
            		updateOutput(sgStr.toString());
            		sgStr.setLength(0);
            		closeStreams();
            		return ("CSA is already disabled, command cannot be executed");
            	}
            }
            
            // Clears the status script output so it is not shown ahead of the prompt.
            sgStr.setLength(0);
            sgStr.append("Need a system restart for changes to take effect\n");
            sgStr.append("Enter \"yes\" to continue and restart or any other key to abort\n:");
            
            updateOutput(sgStr.toString());
            sgStr.setLength(0);

            // Kept in a field so that destroyCmd can forward ctrl-C to the pending input read
            // through setCntrlC.
            cmdutil = new cmdUtils();

            StringBuffer confirm = new StringBuffer("");

			int cmdRet;
            // read in the user's confirmation
            cmdutil.clrCntrlC();
            // Reads the reply from rri. Any result other than GET_RET_OK leaves confirm empty,
            // which counts as an abort.
            cmdRet = cmdutil.getInput(cmdUtils.GET_STYLE_STRING, rri, ppo, ppi);

            if (cmdRet == cmdUtils.GET_RET_OK) {
                confirm.append(cmdutil.getResponse());
            }

            // The comparison ignores case, so "YES" and "Yes" go ahead; anything else, including
            // an empty reply, aborts with exitVal 0.
            if (!confirm.toString().equalsIgnoreCase("yes")) {
                sgStr.append("\ncommand aborted\n");
                exitVal = 0;
            } else { // "yes"
                if (type.equals(CMD_ENABLE)) {
                    log.info("cmdCSA:executeCmd " +type);
                    exitVal = do_cmdline(CMD_ENABLE_CSA);
                    log.info("cmdCSA:executeCmd exit value="+exitVal);
                    sgStr.append(resultStr);
                } else if(type.equals(CMD_DISABLE)) {
                    log.info("cmdCSA:executeCmd " +type);
                    exitVal = do_cmdline(CMD_DISABLE_CSA);
                    log.info("cmdCSA:executeCmd exit value="+exitVal);
                    sgStr.append(resultStr);
                }
                
                // The restart happens only when the control script exits 0; otherwise its non-zero
                // status and its output are what the caller receives.
                if (exitVal == 0) { // Successful
                    sgStr.append("\nAppliance is being Restarted ... \n");
                    sgStr.append("\nPlease do not close this window until you see a Broadcast\n");
                    sgStr.append("message from root\n\n");

                    updateOutput(sgStr.toString());

                    sgStr.setLength(0);

                    cmdRestartHost cmdRH = new cmdRestartHost();
                    // The restart result replaces the control script's status; a return of 1 also
                    // adds a message to errStr.
                    exitVal = cmdRH.doTheRestart2("RESTART",false);

                    if (exitVal == 1) { // Failed 
                    	errStr.append("Failed to restart the system");  // cli error string
                    } 
                }
            }
        } else {
            // Any type other than the four constants ends up here.
            sgStr.append("Invalid parameter\n");
            errStr.append("Invalid parameter");
            exitVal = 1;
            // This path returns without the closing sleep done at the end.
            closeStreams();
            return "Invalid parameter\n";
        }

        // After destroyCmd the pipes are closed, so the pending text is dropped instead of
        // written.
        if (!cntrlC) {
            updateOutput(sgStr.toString());
        }

        // Pauses one second before closeStreams stops the gobblers.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException exception) {
        }

        closeStreams();

        // Always returns "success" here; failures show up only in exitVal and errStr.
        return (strOut.toString());
    }

    // checks the rpm installed for the CSA package name
    // no reason to continue if it's not installed
    // returns 0 if not found
    private int checkCSA() {
        // Any occurrence of "platform-csa" in the trimmed query output counts as installed; empty
        // output returns 0.
        Pattern regexp = Pattern.compile("platform-csa");
        Matcher matcher = regexp.matcher("");

        // Runs through the m_Exec helper inherited from cmdBase rather than through do_cmdline, so
        // it changes neither resultStr nor errStr.
        super.m_Exec.exec(CMD_CHECK_CSA);
        String output = super.m_Exec.getOutput().trim();

        matcher.reset(output);

        if (matcher.find()) {
            // CSA installed
            return 1;
        } else {
            System.out.println("CSA is not installed, command cannot be executed\n");
            return 0;
        }
    }


    /**
     * Closes the write end of the output pipe and the read end of the input pipe, then stops both
     * gobblers. An exception part way through skips the remaining steps.
     */
    private void closeStreams() {
        try {
            ppo.close();
            rri.close();

            ssgIn.stopStream();
            ssgOut.stopStream();
        } catch (Throwable t) {
            System.out.println("IOException\n");
            t.printStackTrace();
        }
    }

    /**
     * Writes the text, then polls ppi every 50 ms until available() is 0, meaning ssgOut has taken
     * everything. This makes output such as the restart prompt appear before the next step runs.
     */
    private void updateOutput(String outStr) {
        try {
            ppo.write(outStr.getBytes());
            ppo.flush();

            int piCnt = ppi.available();

            while (piCnt != 0) {

                try {
                    Thread.sleep(50);


                } catch (InterruptedException exception) {
                }

                piCnt = ppi.available();


            }

        } catch (Throwable t) {
            System.out.println("IOException\n");
            t.printStackTrace();
        }
    }

    /**
     * May run on another thread while executeCmd is in progress. It stops and interrupts the
     * gobblers, closes the output pipe, kills the running process and sets the ctrl-C flags.
     */
    @Override
    public void destroyCmd() {

         if(log != null) {
          log.info("cmdCSA:destroyCmd");
         }

        if (sgLocal != null) {
            sgLocal.stopStream();
            sgLocal.interrupt();
        }

        if (ssgIn != null) {
            ssgIn.stopStream();    // stop the stream, byte by byte reading should return with -1 if
            ssgIn.interrupt();     // stream closed. Even if it doesn't, interrupt the thread
        }

        if (ssgOut != null) {
            ssgOut.stopStream();
            ssgOut.interrupt();
        }

        // close off everything after the two child threads have terminated
        try {
            if (ppi != null) {
                ppi.close();
            }
            if (ppo != null) {
                ppo.close();
            }
        } catch (Throwable t) {

        }


        // destroy any processes running
        if (proc != null) {
            proc.destroy();
        }

        cntrlC = true;
        if (cmdutil != null) {
            cmdutil.setCntrlC();
        }
    }

    /**
     * Runs cmd and returns its exit status, or 1 if starting or waiting on it throws. Stdout and
     * stderr are gobbled on separate threads; after the process exits, each thread is waited for
     * in turn and its buffer is drained with getLen and getStr. The stdout goes to resultStr and
     * the stderr is appended to errStr.
     */
    int do_cmdline(String cmd) {
	if(log != null) {
           log.info("cmdCSA::do_cmdline " + cmd);

	}

       
        // This local shadows the sgLocal field, so destroyCmd cannot reach this gobbler.
        StreamGobbler sgLocal = new StreamGobbler();
        StreamGobbler sgErr = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        StringBuffer errStrLoc = new StringBuffer("");
        StringBuffer logStr = new StringBuffer("");
        int exitLocal = 1;

        Runtime rt = Runtime.getRuntime();
        try {

        
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell,
            // so "sudo" plus the script path and its argument become separate arguments.
            proc = rt.exec(cmd);

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();

            sgErr.setStream(proc.getErrorStream());
            sgErr.start();

            
            exitLocal = proc.waitFor();

            

            // Waiting for the gobbler thread to end means all of the process output is buffered
            // before it is drained.
            while (sgLocal.isAlive()) {
                  try {
                      Thread.sleep(5);
                  } catch (InterruptedException exception) {
                  }
            }
                
              

            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());

                try {
                    Thread.sleep(5);
                } catch (InterruptedException exception) {
                }
            }

            while (sgErr.isAlive()) {
                  try {
                      Thread.sleep(5);
                  } catch (InterruptedException exception) {
                  }
            }

            while (sgErr.getLen() != 0) {
                errStrLoc.append(sgErr.getStr());

                try {
                    Thread.sleep(5);
                } catch (InterruptedException exception) {
                }

            }

        

        } catch (Throwable t) {
            System.out.println("IOException cmdPlatformStatus:executeCmd\n");
            t.printStackTrace();
        }



        logStr.append("executeCmd, status = "+exitLocal);

        if (resStr.length() != 0) {
            logStr.append("\nstdout="+resStr.toString());
        }

        if (errStrLoc.length() != 0) {
            logStr.append("\nstderr="+errStrLoc.toString());
        }

        
        sgLocal.stopStream();
        sgErr.stopStream();
        // Cleared first so that a command with no stdout does not leave the previous command's
        // output in resultStr.
        resultStr = "";
        if (resStr.length() != 0) {
         log.info("\n"+resStr.toString());
         resultStr = resStr.toString();
        }
        // errStr accumulates across every do_cmdline call made by an executeCmd run; it is never
        // cleared in the code shown.
        errStr.append(errStrLoc);
        return (exitLocal);
 
    }


    /**
     * Appends the CSA Service element to _file only if _file lacks one, so repeat runs do not
     * duplicate it. The element is copied from csaserviceinfo.conf; if either file cannot be
     * parsed, an error is logged and _file is left untouched.
     */
    private void addCSAServiceNode(String _file){
        Node _n1;
        Document _doc1 = parseXMLFile(_file);
        if (_doc1 == null) {
            log.error("cmdCSA:addCSAServiceNode - cannot get XML Document for "+_file);
            return;
        }
        _n1 = getMatchedNode(_doc1, CSA_SERVICE_NAME);
        if (_n1 == null) {
            Node _n2;
            Document _doc2 = parseXMLFile(CSA_SERVICE_CONF_FILE);
            if (_doc2 == null) {
                log.error("cmdCSA:addCSAServiceNode - cannot get XML Document for "+CSA_SERVICE_CONF_FILE);
                return;
            }
            _n2 = getMatchedNode(_doc2, CSA_SERVICE_NAME);
            if (_n2 != null) {
                //append node
                appendNode( _doc1, _n2);
                // update file
                writeDocumentToFile(_doc1, _file);
            }
            else {
                log.error("cmdCSA:addCSAServiceNode - CSA Service Node not found in Cisco Security Agent");
            }
        }
        else {
            log.info("cmdCSA:addCSAServiceNode - CSA Service Node found, no need to add");
        }
    }

    /**
     * Removes the first matching CSA Service element and rewrites _file only when one is found; if
     * there is none, the file is not written.
     */
    private void removeCSAServiceNode(String _file){
        Node _n1;
        Document _doc1 = parseXMLFile(_file);
        if (_doc1 == null) {
            log.error("cmdCSA:removeCSAServiceNode - cannot get XML Document for "+ _file);
            return;
        }

        _n1 = getMatchedNode(_doc1, CSA_SERVICE_NAME);
        if (_n1 != null) {
            //remove node
            removeNode( _doc1, _n1);
            // update file
            writeDocumentToFile(_doc1, _file);
        }
        else {
            log.info("cmdCSA:removeCSAServiceNode - Node not found, no need to remove");
        }
    }


    /**
     * Returns null on any parse or configuration error; external entities and external DTD loading
     * are turned off before parsing.
     */
    private Document parseXMLFile(String _file){
        log.debug("cmdCSA:parseXMLFile: " + _file);
        Document _doc = null;
        DocumentBuilder _ConfDocument = null;
        try{
            DocumentBuilderFactory _ConfDocFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            _ConfDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            _ConfDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            _ConfDocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            _ConfDocument = _ConfDocFactory.newDocumentBuilder();
            _doc = _ConfDocument.parse(_file);
        } catch(Exception e){
            log.info("cmdCSA:parseXMLFile - "+e);
            e.printStackTrace();
            return null;
        }
        log.debug("cmdCSA:parseXMLFile -exit");
        return _doc;
    }

    /**
     * Looks only at direct children of the root element, matching the tag "Service" and the Name
     * attribute value without regard to case. It returns the first match or null. Each element
     * tagged Service is expected to carry a Name attribute.
     */
    static Node getMatchedNode(Document _doc, String _name){
        log.debug("cmdCSA:getMatchedNode: "+ _name);
        Element _e;
        NodeList _nl;
        Node _n;
        Element _element;
       _e = _doc.getDocumentElement();
       _nl = _e.getChildNodes();
       for(int _count = 0; _count < _nl.getLength(); _count++){
            _n = _nl.item(_count);
            if(_n.getNodeType() == Node.ELEMENT_NODE){
                _element = (Element)_n;
                if(_element.getTagName() != null && _element.getTagName().equalsIgnoreCase("Service")){
                    NamedNodeMap _attr  = _n.getAttributes();
                    Node _cattr = _attr.getNamedItem("Name");
                    String _str = _cattr.getNodeValue();
                     if(_str.equalsIgnoreCase(_name)){
                          log.debug("cmdCSA:getMatchedNode: node found");
                          return _n;
                     }
                }
            }
        }
        log.info("cmdCSA:getMatchedNode: node not found");
        return null;
    }



    private void appendNode(Document _ConfDocument, Node _node){
        log.debug("cmdCSA:appendNode - enter");
        // A deep import is needed because the node belongs to the other Document; under DOM,
        // appending a foreign node directly throws WRONG_DOCUMENT_ERR.
        Node _newNode = _ConfDocument.importNode(_node, true);
        _newNode.normalize();
        Element _element = _ConfDocument.getDocumentElement();
        _element.appendChild(_newNode);
        _element.normalize();
        log.debug("cmdCSA:appendNode - exit");
    }

    private void removeNode(Document _ConfDocument, Node _node){
        log.debug("cmdCSA:removeNode - enter");
        Element _element = _ConfDocument.getDocumentElement();
        // removeChild needs _node to be a direct child of the root, which getMatchedNode ensures.
        _element.removeChild(_node);
        _element.normalize();
        log.debug("cmdCSA:removeNode - exit");
    }

    /**
     * Serialises the whole document over _file with the default transformer. Transformer errors
     * are only logged, and the method returns true in every case.
     */
    private boolean writeDocumentToFile(Document _document, String _file){
        log.debug("cmdCSA:writeDocumentToFile - "+ _file);
        try{
            TransformerFactory _tFactory = TransformerFactory.newInstance();
            Transformer _transformer = _tFactory.newTransformer();
            DOMSource _source = new DOMSource(_document);
            File _f = new File(_file);
            StreamResult _result = new StreamResult(_f);
            _transformer.transform(_source, _result);
        }
        catch ( TransformerConfigurationException tce ) {
            log.error("cmdCSA:writeDocumentToFile - "+tce);
            tce.printStackTrace();
        } catch ( TransformerException te ) {
            log.error("cmdCSA:writeDocumentToFile - "+te);
            te.printStackTrace();
        }
        log.debug("cmdCSA:writeDocumentToFile - exit");
        return true;

    }

    /**
     * Expects exactly one argument, "enable" or "disable" in any case; any other value does
     * nothing. The process exits with status 0 on every path, including the usage message.
     */
    public static void main(String args[]) {
        String action;

        if (args.length != 1) {
            System.out.println("Usage: java com.cisco.iptplatform.cli.cmdCSA enable|disable");
            System.exit(0);
        }

        action = args[0];

        cmdCSA cmdCSAInst = new cmdCSA();
        if (action.equalsIgnoreCase("enable")) {
            // Only services.conf is edited; the ServicesConf.xml paths are not touched here.
            cmdCSAInst.addCSAServiceNode(SERVM_SERVICES_CONF_FILE);
        } else if (action.equalsIgnoreCase("disable")) {
            cmdCSAInst.removeCSAServiceNode(SERVM_SERVICES_CONF_FILE);
        }
        System.exit(0);
    }

}
