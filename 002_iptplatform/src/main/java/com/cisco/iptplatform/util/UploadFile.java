/*
 * Manages files in the TFTP upload area: list runs a recursive ls there and stores a trimmed
 * listing in the form, while add validates the requested subdirectory and uploaded file, saves it
 * and then calls list to refresh the page. Saving checks that the canonical path stays under the
 * upload area, creates missing directories, writes the bytes and runs a privileged script for
 * permissions and ownership, deleting the file if that script fails. Problems are reported as
 * message keys in ActionErrors, which stays null when nothing failed.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.UploadFileForm;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class UploadFile extends BackEndFunction {
    private static Log log = LogFactory.getLog(UploadFile.class);
    private static final String UPLOAD_AREA = "/usr/local/cm/tftp";
    private static final String LIST_CMD = "ls -R /usr/local/cm/tftp";
    private static final String UPDATE_CMD = "sudo /usr/local/bin/base_scripts/tftp_upload_security.sh ";

    public ActionErrors list(ActionForm f) {
        log.info("UploadFile.list()");
        ActionErrors errors = null;
        UploadFileForm theForm = (UploadFileForm)f;
        
        ExecuteScript task = new ExecuteScript(new StringBuffer(LIST_CMD));
        task.runWait();
        StringBuffer result = task.getOutput();
        String list = result.toString();
        // Without MULTILINE, ^ matches only at the very start, so only the first header naming the
        // top directory is removed; subdirectory headers are handled by the next replace.
        list = list.replaceAll("^" + UPLOAD_AREA + ":", "");
        
        int rc = task.getReturnCode();
        if (rc == 0) {
            // Example: the listing "/usr/local/cm/tftp:\na\n\n/usr/local/cm/tftp/x:\nb" ends up as
            // "\na\n\n---- x:\nb".
            theForm.setCurrentFiles(list.replaceAll(UPLOAD_AREA + "/", "---- "));
        }
        else
            errors = addError("content.upload.error.list", errors);
            
        return errors;
    }
    
    public ActionErrors add(ActionForm f) {
        log.info("UploadFile.save()");
        ActionErrors errors = null;
        UploadFileForm theForm = (UploadFileForm)f;
        
        FormFile newFile = theForm.getNewFile();
        String subDir = theForm.getSubDirectory();
        boolean okSubDir = true;
        if (subDir != null) {
            // Any ".." anywhere rejects the subdirectory; otherwise it is trimmed and one leading
            // slash dropped, so " /a b" becomes "a b" and is rejected for its inner space.
            if (subDir.indexOf("..") < 0) {
                subDir = subDir.trim();
                subDir = subDir.replaceAll("^/", "");
                String temp = subDir.replaceAll("\\s", "");
                if (! temp.equals(subDir)) {
                    okSubDir = false;
                    errors = addError("content.upload.error.badsubdirectorywhitespace", errors);
                }
            }
            else {
                okSubDir = false;
                errors = addError("content.upload.error.badsubdirectorydotdot", errors);
            }
        }
        
        // A missing or zero-byte upload is rejected whatever the subdirectory result.
        if (newFile == null || newFile.getFileSize() == 0) {
            errors = addError("content.upload.error.badfile", errors);
        }
        else {
            String temp = newFile.getFileName().replaceAll("\\s", "");
            if (! temp.equals(newFile.getFileName())) {
                errors = addError("content.upload.error.badfilenamewhitespace", errors);
            }
            else if (okSubDir) {
                // Reached only when every check passed, so errors is still null here.
                errors = saveNewFile(newFile, errors, subDir);
            }
        }
        
        /*** the following list command refreshes the files
         ***   on the screen for the user                   ***/
        list(f);        

        return errors;
    }

    private ActionErrors saveNewFile(FormFile newFile, ActionErrors errors, String subDir) {
        log.info("file name = [" + newFile.getFileName() + "]");
        log.info("content type = [" + newFile.getContentType() + "]");
        log.info("file size (bytes) = [" + newFile.getFileSize() + "]");
        log.info("subDirectory = [" + subDir + "]");

        FileOutputStream stream = null;
        if (subDir == null) {
            subDir = UPLOAD_AREA;
        }
        else {
            subDir = UPLOAD_AREA + "/" + subDir;
        }
        
        try {
            File f = new File(subDir + "/" + newFile.getFileName());
            // Checked before any directory or file is created, so a name that resolves outside the
            // area leaves nothing behind.
            if (!isInUploadArea(f)) {
                log.info("file name resolves outside the upload area");
                return addError("content.upload.error.badfile", errors);
            }
            if (!f.exists()) {
                File ddir = new File(subDir);
                ddir.mkdirs();
                f.createNewFile();
                log.info("new file ready for data");
            }
            
            /** write contents of file **/
            if (errors == null) {
                log.info("updating file...");
                stream = new FileOutputStream(f);
                stream.write(newFile.getFileData());
                stream.close();
                log.info("file updated");
    
                /** update permissions and ownership **/
                errors = updateSecuritySettings(errors, f);
            }
        }
        catch (Exception ex) {
            log.info("File upload exception", ex);
            errors = addError("content.upload.error.ioerror", errors);
        }
        finally {
            if (stream != null) {
                try {stream.close();} catch (Exception ex) {log.info("Could not close file", ex);}
            }
        }
        return errors;
    }

    private boolean isInUploadArea(File f) throws java.io.IOException {
        String base = new File(UPLOAD_AREA).getCanonicalPath();
        String target = f.getCanonicalPath();
        // Appending the separator keeps a sibling such as /usr/local/cm/tftpX from matching, and
        // requires the target to lie strictly below the base rather than be the base itself.
        return target.startsWith(base + File.separator);
    }

    private ActionErrors updateSecuritySettings(ActionErrors errors, File f) {
        // Builds "sudo <script> <absolute file path> <upload area>" as one command string.
        StringBuffer cmd = new StringBuffer(UPDATE_CMD);
        cmd.append(f.getAbsolutePath());
        cmd.append(" ");
        cmd.append(UPLOAD_AREA);

        ExecuteScript task = new ExecuteScript(cmd);
        task.runWait();

        int rc = task.getReturnCode();
        log.info("Security command result = " + rc);
        // A nonzero exit from the script deletes the just-written file, so a failed security
        // update leaves no upload behind.
        if (rc != 0) {
            f.delete();
            errors = addError("content.upload.error.security", errors);
        }
        
        return errors;
    }

}
