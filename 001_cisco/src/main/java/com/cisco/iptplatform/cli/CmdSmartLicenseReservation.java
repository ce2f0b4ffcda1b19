/*
 * Runs a license reservation CLI command, only on the publisher node.
 * handleLicenseReservationOperation turns the operation name into an enum, asks the user to
 * confirm install and return, builds a JSON request (Base64-encoding any quoted auth code) and
 * sends it through a CVDCommunicator. getMessage turns the JSON reply into console text: a
 * per-operation success message or the reported failure reason. After a successful
 * REQUEST_RESERVATION, printInstructionsTable reads a per-license-type JSON file under UCCX_HOME
 * and prints it as a numbered table. The retValue field holds the latest outcome text.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cluster.impl.cvd.external.CVDMessageConstants;
import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.smartlicense.bean.ReservationInstructionInfo;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class CmdSmartLicenseReservation extends AbstractUccxCliCmd
{
    /**
     * File name of the license-type-to-instructions map that getLicenseReservationInfo reads from
     * UCCX_HOME/smartlicense/conf.
     */
    private static final String RESERVATION_INSTRUCTIONS_JSON = "ReservationInstructions.json";

    /**
     * Column headers that printInstructionsTable writes in the order SL_NO, LICENSE_NAME,
     * MANDATORY.
     */
    private static final String MANDATORY = "MANDATORY";

    private static final String LICENSE_NAME = "License Name";

    private static final String SL_NO = "Sl. No.";

    /**
     * Log Class Name
     */
    private static final String CLASS_NAME="CmdSmartLicenseRequestReservation";

    /**
     * Return value to print on console.
     */
    private String retValue = " Command successful.";

    CmdSmartLicenseReservation()
    {
        super("CmdSmartLicenseRequestReservation");
    }

    /**
     * Returns the outcome text after printing it. On a node that is not the publisher it prints a
     * refusal but still returns the success text, and sends no request.
     */
    public String executeCmd(final String licenseReservationOperation, String authCodeExpr)
    {
        if(m_log != null && m_log.isDebugEnabled())
        {
            m_log.debug("CmdSmartLicenseReservation:executeCmd - Inside execute command to run SLR operation - " + licenseReservationOperation);
        }
        if (!ClusterManager.isPrimaryNode())
        {
            printOnConsole("This command is allowed only on the publisher node.");
            return " Command successful.";
        }
        // The outcome is stored in the shared retValue field as well as being printed and
        // returned.
        retValue = handleLicenseReservationOperation(licenseReservationOperation, authCodeExpr);
        printOnConsole(retValue);
        return retValue;
    }

    /**
     * Sends at most one request per call. The try-with-resources closes the communicator on every
     * path, including the early "cancelled" returns. Any exception, such as an unknown operation
     * name or an unreadable reply, becomes the failure text plus a generic console message.
     */
    private String handleLicenseReservationOperation(String operation, String authCodeExpr) {
        try(final CVDCommunicator cvdCommunicator = UccxCliUtils.getCVDCommunicator(m_log))
        {
            JsonObject reqJson = new JsonObject();
            // The operation name goes into the request first, so operations that need no extra
            // field, e.g. REQUEST_RESERVATION, are sent as {"operation": name} alone.
            reqJson.addProperty("operation", operation);

            // valueOf throws IllegalArgumentException for a name outside the enum, and the catch
            // below handles it.
            CVDMessageConstants.LicenseReservationOperation licenseReservationOperation = CVDMessageConstants.LicenseReservationOperation.valueOf(operation);

            switch (licenseReservationOperation)
            {
            case INSTALL_AUTH:
                // The user's answer gates the install; a refusal returns before any request is
                // sent.
                if(cmdUtils.AskUser("\n\nThis operation has to be performed in maintenance window."))
                {
                    // Takes the text between the first pair of double quotes, e.g. an argument
                    // "ABC" yields ABC, which becomes "QUJD" after UTF-8 and Base64 encoding.
                    // Input without such a pair leaves authCode null, so getBytes throws and the
                    // command reports failure.
                    String authCode  = StringUtils.substringBetween(authCodeExpr, "\"", "\"");
                    printOnConsole("\nLicense reservation is being installed. Please wait ... ");
                    reqJson.addProperty("operation", CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH.toString());
                    reqJson.addProperty("authCode", new String(Base64.encodeBase64(authCode.getBytes("utf-8"))));
                }
                else
                {
                    return " Command cancelled.";
                }
                break;

            case RETURN_RESERVATION:
                if(cmdUtils.AskUser("\n\nThis command will return the license reservation and this product instance will transition back to the unregistered state."))
                {
                    printOnConsole("\nLicense reservation is being returned. Please wait ... ");
                }
                else
                {
                    return " Command cancelled.";
                }
                break;

            // Unlike the two cases above, this one sends without asking the user to confirm.
            case RETURN_RESERVATION_WITH_AUTHCODE:
                String authCode  = StringUtils.substringBetween(authCodeExpr, "\"", "\"");
                reqJson.addProperty("authCode", new String(Base64.encodeBase64(authCode.getBytes("utf-8"))));
                printOnConsole("\nLicense reservation is being returned. Please wait ... ");
                break;
            // Other operations need nothing beyond the operation name already in the request.
            default:
                break;
            }

            // The reply is turned into a string and parsed again so that it can be read as a
            // JsonObject with "result", "failureReason" and the per-operation code fields.
            String respStr = cvdCommunicator.sendLicenseReservationRequests(reqJson).toString();
            JsonParser parser = new JsonParser();
            JsonObject respJson = parser.parse(respStr).getAsJsonObject();
            printOnConsole(getMessage(respJson));
            // The instructions table appears only after a successful REQUEST_RESERVATION; the
            // permanent variant and failed requests skip it.
            if (CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION.equals(licenseReservationOperation) && isOperationSuccessful(respJson))
            {
                printInstructionsTable();
            }
            // Reached only when sending, parsing and printing all finished without an exception.
            retValue = " Command successful.";
        }
        catch (Exception e)
        {
            retValue = " Command failed.";
            if(m_log != null && m_log.isErrorEnabled())
            {
                m_log.error("CmdSmartLicenseReservation:executeCmd - Exception while running command", e);
            }
            printOnConsole("An internal error occurred. Please retry and if problem persists, contact Cisco Support.");
        }

        return retValue;
    }

    /**
     * Prints a three-column table of the licenses to reserve for the configured license type.
     * Without a license type it prints a short error and stops. The writer is flushed and closed
     * in the finally block even when a row fails.
     */
    private void printInstructionsTable() throws UccxCliException
    {
        printOnConsole("\nReserve the following License Names in Cisco SSM to use the associated features.\n");
        // Optional here is Guava's, so absence is checked with isPresent rather than isEmpty.
        Optional<String> mayBeLicType = UccxCliUtils.getConfigAccessor().getLicenseTypeFromConfig();
        if(!mayBeLicType.isPresent())
        {
            if(m_log != null && m_log.isErrorEnabled())
            {
                m_log.error("CmdSmartLicenseReservation:printInstructionsTable - Unable to get license type");
            }
            printOnConsole("\nUnable to display additional information due to an internal error.");
            return;
        }

        if(m_log != null && m_log.isDebugEnabled())
        {
            m_log.debug("CmdSmartLicenseReservation:printInstructionsTable - Building instructions table for license type " + mayBeLicType.get());
        }

        List<ReservationInstructionInfo> instructionList = getLicenseReservationInfo(mayBeLicType.get());
        final CliOutputWriter writer = UccxCliUtils.getConsoleTableWriter(true);

        try{
            /* Build the header names */
            List<String> headers = new ArrayList<String>(4);
            headers.add(SL_NO);
            headers.add(LICENSE_NAME);
            headers.add(MANDATORY);
            writer.writeHeaders(headers);
            // Row numbers start at 1 because ++i increments before formatting, so the first row
            // reads " 1".
            int i = 0;
            // A license type missing from the file gives a null list; iterating it throws inside
            // this try, after the headers are written.
            for(ReservationInstructionInfo instruction: instructionList)
            {
                writer.writeField(' '+Integer.toString(++i));
                writer.writeColumnSeparator();
                writer.writeField(' ' + instruction.getFeatureName());
                writer.writeColumnSeparator();
                writer.writeField(' ' + instruction.getMandatory());
                writer.writeColumnSeparator();
                writer.writeLineSeparator();
            }
        } catch (Exception e) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error("CmdSmartLicenseReservation:printInstructionsTable - Exception while trying to print instructions table", e);
                printOnConsole("\nUnable to display additional information due to an internal error.");
            }
        } finally {
            writer.flush();
            writer.close();
        }
    }

    /**
     * Chooses between the success text and the reported failure reason, based on the "result"
     * field.
     */
    private String getMessage(JsonObject respJson)
    {
        if(isOperationSuccessful(respJson))
        {
            return getSuccessMessage(respJson);
        }

        return getErrorMessage(respJson);
    }

    private boolean isOperationSuccessful(JsonObject respJson) {
        // Any result other than "success", in any letter case, counts as failure. A missing
        // "result" field makes get return null, so getAsString throws.
        return "success".equalsIgnoreCase(respJson.get("result").getAsString());
    }

    private String getErrorMessage(JsonObject respJson) {
        return respJson.get("failureReason").getAsString();
    }

    /**
     * Reads the whole file into a map from license type to instruction list, then picks the entry
     * for licType. If reading fails, the map stays the empty one created first, so the method
     * returns null.
     */
    private List<ReservationInstructionInfo> getLicenseReservationInfo(String licType) {
        Map<String, List<ReservationInstructionInfo>> licenseReservationMap = Maps.newHashMap();
        Path confFilePath = Paths.get(System.getenv("UCCX_HOME"), "smartlicense", "conf", RESERVATION_INSTRUCTIONS_JSON);

        try (FileReader reader = new FileReader(confFilePath.toString())) {
            // The TypeToken keeps the generic map type, so Gson builds ReservationInstructionInfo
            // lists instead of untyped maps.
            Type type = new TypeToken<Map<String, List<ReservationInstructionInfo>>>(){}.getType();
            licenseReservationMap = new Gson().fromJson(reader, type);
        } catch(Exception e) {
            if(m_log != null && m_log.isErrorEnabled())
            {
                m_log.error("CmdSmartLicenseReservation:executeCmd - Unable to build license type to reservation info mapping.", e);
            }
            printOnConsole("\nUnable to display additional information due to an internal error.");
        }
        return licenseReservationMap.get(licType);
    }

    /**
     * The message follows the operation echoed in the response, not the one sent. Each case reads
     * only the code field it prints; e.g. INSTALL_AUTH reads "confCode" only when
     * isUpdateReservationRequest is true.
     */
    private String getSuccessMessage(JsonObject respJson)
    {
        String msg = "";
        CVDMessageConstants.LicenseReservationOperation operation = CVDMessageConstants.LicenseReservationOperation.valueOf(respJson.get("operation").getAsString());
        switch (operation)
        {
        case INSTALL_AUTH:
            boolean isUpdateReservationRequest = respJson.get("isUpdateReservationRequest").getAsBoolean();
            msg = isUpdateReservationRequest ? String.format("License reservation is installed successfully. Reboot the system for the changes to take effect.\n"
                    + "Confirmation Code is: %s\nUse this code in Cisco SSM to complete the license reservation update process.",
                    respJson.get("confCode").getAsString()) : "License reservation is installed successfully. Reboot the system for the changes to take effect.";
            break;

        case RETURN_RESERVATION:
        case RETURN_RESERVATION_WITH_AUTHCODE:
            msg = String.format("License reservation is returned successfully. \nReservation Return Code is: %s \nUse this code in Cisco SSM to complete the reservation return process.",
                    respJson.get("returnCode").getAsString());
            break;

        case ENABLE_RESERVATION:
            msg = "License reservation is enabled successfully.";
            break;

        case REQUEST_RESERVATION:
            msg = String.format("Specific License reservation requested successfully.\nReservation Request Code is: %s \nUse this code in Cisco SSM to obtain the Authorization Code.",
                    respJson.get("reqCode").getAsString());
            break;
        case REQUEST_RESERVATION_PERMANENT:
            // %n gives the platform line separator here, while the other messages use \n.
            msg = String.format("Permanent License reservation requested successfully.%nReservation Request Code is: %s %nUse this code in Cisco SSM to obtain the Authorization Code.",
                    respJson.get("reqCode").getAsString());
            break;

        case CANCEL_RESERVATION:
            msg = "License reservation request is canceled successfully.";
            break;

        case DISABLE_RESERVATION:
            msg = "License reservation is disabled successfully.";
            break;

        // Reached by any enum constant not listed above, such as an operation with no success
        // message.
        default:
            msg = "Unsupported operation :" + operation;
            break;
        }

        return msg;
    }

}
