package com.cisco.iptplatform.forms.validation;

import com.cisco.iptplatform.cli.networkUtils;
import com.cisco.iptplatform.util.Status;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorUtil;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.FieldChecks;
import org.apache.struts.validator.Resources;

/**
 * Helper class for application-specific validation checks.
 */
public class FormValidator {

    private static Log log =
        LogFactory.getLog(FormValidator.class.getName());

    private static networkUtils netUtility = new networkUtils();

    // Application-specific constants
    public static final String EMAIL_ADDRESS_TOKEN = "@";
    public static final String DOMAIN_TOKEN = ".";
    public static final String LETTERS = "[a-zA-Z]+";
    public static final String LETTERS_DIGITS = "[a-zA-Z0-9]+";
    public static final String LETTERS_DIGITS_HYPHEN = "[a-zA-Z-0-9]+";
    public static final int REMOTE_ACCOUNT_DURATION_DEFAULT = 60;

    public static final String VALIDATION_ERROR = "errors.validation";
    public static final String VALIDATION_KEY = "validate";
    public static final int MAX_LENGTH = 255;
    public static final String MAX_LENGTH_ERROR =
        "errors.parameter.maxlength";

    /**
     * Generates an error for which the field causing the error and the
     * ValidatorAction are known.
     *
     * @param errors
     * @param request
     * @param va
     * @param field
     */
    public static void generateError(
        ActionErrors errors,
        HttpServletRequest request,
        ValidatorAction va,
        Field field) {

        Status.setStatus(VALIDATION_ERROR, request);

        errors.add(
            field.getKey(),
            Resources.getActionError(request, va, field));
    }

    /**
     * Default method that set the error status for this property
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateRequired(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // if validation for this property fails
        if (!FieldChecks.validateRequired(bean, va, field, errors, request)) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Default method that set the error status for this property
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateRequiredIf(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        Validator vt,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if (null == request.getParameter(VALIDATION_KEY)) {
            return result;
        }

        // if validation for this property fails
        if (!FieldChecks.validateRequiredIf(
            bean,
            va,
            field,
            errors,
            vt,
            request)) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Default method that set the error status for this property
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateIntRange(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // if validation for this property fails
        if (!FieldChecks.validateIntRange(bean, va, field, errors, request)) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Default method that set the error status for this property
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateFloatRange(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // if validation for this property fails
        if (!FieldChecks.validateFloatRange(
            bean,
            va,
            field,
            errors,
            request)) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Default method that sets the error status for this property if the
     * value is not a valid integer.
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateInteger(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // if validation for this property fails
        if (FieldChecks.validateInteger(bean, va, field, errors, request) == null) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Default method that sets the error status for this property if the
     * value is not a valid float.
     *
     * @param bean
     * @param va
     * @param field
     * @param errors
     * @param request
     */
    public static boolean validateFloat(
        Object bean,
        ValidatorAction va,
        Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // if validation for this property fails
        if (FieldChecks.validateFloat(bean, va, field, errors, request) == null) {
            result = false;
            Status.setStatus(VALIDATION_ERROR, request);
        }

        return result;
    }

    /**
     * Checks that no request parameter value is longer than MAX_LENGTH.
     */
    public static boolean validateRequestParameters(
        HttpServletRequest request) {

        boolean result = true;
        Enumeration paramNames = request.getParameterNames();
        String paramName = null;
        String[] paramValues = null;
        int paramCount = 0;

        while (paramNames.hasMoreElements()) {
            paramName = (String) paramNames.nextElement();
            paramValues = request.getParameterValues(paramName);

            for (paramCount = 0;
                paramCount < paramValues.length;
                paramCount++) {

                if (paramValues[paramCount].length() > MAX_LENGTH) {
                    Status.setStatus(MAX_LENGTH_ERROR, request);
                    log.info("param " + paramName + " too long!");

                    // stop checking the values of this parameter
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * SOMEONE@SOMEWHERE.COM
     */
    public static boolean isValidEmailAddress(String address) {

        boolean result = false;

        StringTokenizer tokens =
            new StringTokenizer(address, EMAIL_ADDRESS_TOKEN);

        if ((tokens.countTokens() == 2) &&
            (!containsWhiteSpace(address)) &&
            (address.indexOf(EMAIL_ADDRESS_TOKEN) == address.lastIndexOf(EMAIL_ADDRESS_TOKEN))) {
            result =
                    (isValidEmailAccount(tokens.nextToken()) &&
                     isValidEmailDomain(tokens.nextToken()));
        }

        log.info(address + " = " + result);

        return result;
    }

    public static boolean validateEmailAddress(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        if (containsData(data)) {
            if (!isValidEmailAddress(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    private static boolean isValidEmailAccount(String account) {
        return true;
    }

    private static boolean isValidEmailDomain(String domain) {
        boolean result = false;

        StringTokenizer tokens = new StringTokenizer(domain, DOMAIN_TOKEN);

        if (tokens.countTokens() > 1) {
            result = true;
        }

        return result;
    }
    
    /**
     * Simple whitespace checker
     */
    public static boolean containsWhiteSpace(String address) {
        return (address.matches(".*\\s+.*"));
    }
    
    /**
     * Data check
     */
    public static boolean containsData(String input) {
        return (input != null && input.length() > 0);
    }
    
    /**
     * Broken out for reuse
     * Note: always set the numeric fields in the GregorianCalendar Object
     * to ensure correct functioning.  The GregorianCalendar only checks for
     * specific cases of overflow, leaving other cases up to the caller.  For
     * this reason in some case it may be necessary to first set values on
     * other fields (e.g. time) for overflow to be properly detected.
     */
    public static boolean isValidDate(
        String year, 
        String month, 
        String day, 
        String hour, 
        String minute,
        String seconds
        ) {
        boolean result = false;

        GregorianCalendar cal = new GregorianCalendar();

        // Clear all the fields
        cal.clear();

        // Report errors strictly
        cal.setLenient(false);

        try {
            cal.set(
                Integer.parseInt(year),
                Integer.parseInt(month) - 1,
                Integer.parseInt(day),
                Integer.parseInt(hour),
                Integer.parseInt(minute),
                Integer.parseInt(seconds)
                );
                
            cal.getTime();

            result = true;
        }
        catch (NumberFormatException nfe) {
            // Not a number
            result = false;
        }
        catch (IllegalArgumentException e) {
            // Invalid calendar values
            result = false;
        }

        log.info(
            year + 
            month + 
            day + 
            hour + 
            minute + 
            seconds + 
            " = " + 
            result);

        return result;
    }
    
    public static boolean validateFullTime(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String day = ValidatorUtil.getValueAsString(bean, "day");
        String month = ValidatorUtil.getValueAsString(bean, "month");
        String year = ValidatorUtil.getValueAsString(bean, "year");
        String hour = ValidatorUtil.getValueAsString(bean, "hour");
        String minute = ValidatorUtil.getValueAsString(bean, "minute");
        String seconds = ValidatorUtil.getValueAsString(bean, "second");

        if (containsData(year) || containsData(month) || containsData(day) ||
            containsData(hour) || containsData(minute) || containsData(seconds)) {
            if (!isValidDate(year, month, day, hour, minute, seconds)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * Data = YYYY, MM, DD, HH, MIN
     * All supplied.
     */
    public static boolean isValidDate(
        String year, 
        String month, 
        String day, 
        String hour, 
        String minute
        ) {
        return isValidDate(year, month, day, hour, minute, "0");
    }
    
    /**
     * Data = YYYY, MM, DD, HH, MIN
     * All supplied.
     */
    public static boolean validateTime(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String day = ValidatorUtil.getValueAsString(bean, "day");
        String month = ValidatorUtil.getValueAsString(bean, "month");
        String year = ValidatorUtil.getValueAsString(bean, "year");
        String hour = ValidatorUtil.getValueAsString(bean, "hour");
        String minute = ValidatorUtil.getValueAsString(bean, "minute");

        if (containsData(year) || containsData(month) || containsData(day) ||
            containsData(hour) || containsData(minute)) {
            if (!isValidDate(year, month, day, hour, minute)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * Valid syntax is specified by rfc952.
     */
    public static boolean isValidHostname(String hostname) {
        
        boolean result = false;
        
        // A hostname is made up of labels separated by a period
        StringTokenizer tokens = new StringTokenizer(hostname, DOMAIN_TOKEN);
        String label = null;
        int labelLength = 0;
        
/*        
    <label>   ::= <letter> [ [ <ldh-str> ] <let-dig> ]

    <ldh-str> ::= <let-dig-hyp> | <let-dig-hyp> <ldh-str>

    <let-dig-hyp> ::= <let-dig> | "-"

    <let-dig> ::= <letter> | <digit>

    <letter> ::= any one of the 52 alphabetic characters A through Z in
    upper case and a through z in lower case

    <digit> ::= any one of the ten digits 0 through 9
        
*/
        while (tokens.hasMoreTokens() && !hostname.startsWith(DOMAIN_TOKEN) &&
               hostname.indexOf(DOMAIN_TOKEN + DOMAIN_TOKEN) < 0) {
            label = tokens.nextToken();
            labelLength = label.length();
            
            if (label == null || label.trim().length() == 0) {
                result = false;
                break;
            }

            if (label.length() == 1 && label.matches(LETTERS)) {
                result = true;
            }
            else if (
                label.length() == 2 && 
                label.substring(0,1).matches(LETTERS) && 
                label.substring(1,2).matches(LETTERS_DIGITS)) {
                    do {
                        result = true;
                    }
                    while (false);
                }
            else if (
                     
                    // First character MUST be alphabetic
                    label.substring(0, 1).matches(LETTERS) &&

                    // Next case, middle characters can be alphanumeric or hyphen
                    label.substring(1, labelLength - 1).matches(
                        LETTERS_DIGITS_HYPHEN) &&

                    // Last character must be alphanumeric
                    label.substring(labelLength - 1, labelLength).matches(
                        LETTERS_DIGITS) &&
                        
                    // total chars must be fewer than 64
                    labelLength < 64
                    ) {
                do {
                    result = true; 
                }
                while (false);
            }
            else {
                result = false;
                break;
            }
        }
  
        log.info(hostname + " = " + result);

        return result;
    }

    public static boolean validateHostname(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidHostname(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * Account name check
     */
    public static boolean isValidAccountName(String name) {
        boolean result = false;

        // Quick hack to ensure account name does not contain white space
        // This should be a better regexp!
        if (!containsWhiteSpace(name)) {
            result = true;
        }

        log.info(name + " = " + result);

        return result;
    }

    /**
     * User Password isValidPassword
     */
    public static boolean isValidPassword(String name) {
        boolean result = false;
        
        // Quick hack to ensure account password does not contain white 
        // space.  This should be a better regexp.
        if (!containsWhiteSpace(name)) {
            result = true;
        }

        log.info("[password]" + " = " + result);

        return result;
    }

    public static boolean validateAccountName(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidAccountName(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    public static boolean validatePassword(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidPassword(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * Directory check
     */
    public static boolean isValidDirectory(String directory) {
        boolean result = false;

        // Quick hack to ensure the directory does not contain white space
        // This should be a better regexp
        if (!containsWhiteSpace(directory)) {
            result = true;
        }

        log.info(directory + " = " + result);

        return result;
    }

    public static boolean validateDirectory(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidDirectory(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * V4 TEST
     */
    public static boolean isValidIPv4(String address) {

        boolean result = netUtility.isIPv4address(address);

        log.info(address + " = " + result);

        return result;
    }

    /**
     * Will allow either IpAddr or hostname
     */
    public static boolean validateIpOrHostname(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidIPv4(data) && !isValidHostname(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * V4 TEST
     */
    public static boolean validateIPAddress(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidIPv4(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

    /**
     * V4 TEST
     */
    public static boolean isValidSubnetMask(String mask) {
        boolean result =
            netUtility.isIPv4address(mask) && netUtility.isValidIPMask(mask);

        log.info(mask + " = " + result);

        return result;
    }

    public static boolean validateSubnetMask(
        java.lang.Object bean,
        ValidatorAction va,
        org.apache.commons.validator.Field field,
        ActionErrors errors,
        HttpServletRequest request) {

        boolean result = true;

        // check for the user telling us we should do validation
        if ((null == request.getParameter(VALIDATION_KEY))) {
            return result;
        }

        // get the value to be validated as a string
        String data = ValidatorUtil.getValueAsString(bean, field.getProperty());

        // if we have data, and it's not a valid format
        if (containsData(data)) {
            if (!isValidSubnetMask(data)) {
                result = false;
                generateError(errors, request, va, field);
            }
        }
        
        return result;
    }

}
