/*
 * Loads a list of prompt definitions from an XML file with XStream and walks the user through them
 * on the console, checking each answer against the parameter's type and validator before accepting
 * it. The constructor must run first: it reads the file into xmlObject and copies that object's
 * parameters, and getUserInput later takes the before and after texts from that same loaded
 * object. getUserInput fills parameterValuesMap and an ordered vector one parameter at a time,
 * retrying a parameter until soupNazi accepts its value, and soupNazi hands the value to one
 * validator per parameter type. The map it leaves behind feeds getCustomizedInputRepresentation
 * and toString, which mask hidden entries.
 */
package com.cisco.iptplatform.cli;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The non-transient instance fields (textBeforeInput, maxNumberOfRetries, userValidationAllowed,
 * parameters, textAfterInput) are what XStream reads from and writes to the XML; the transient
 * ones hold runtime state such as the pipes, the loaded object and the collected answers.
 */
public class CliInteractiveInput implements Serializable {

    private static final transient long serialVersionUID = -3139153133573402288L;

    private static final transient String DEFAULT_PROMPT = "::";

    private static final transient String FALSE = "false";

    private static final transient String TRUE = "true";

    private static final transient String IGNORE_DEFAULT = "none";

    private static final transient String RECONFIRM_ERROR = "The values do not match, please enter them again.";

    private static final transient String DEFAULT_FIELD_MASK = "*****";

    private static final transient String INPUT_MESSAGE = "\nctrl-c: To quit the input.\n\n";

    private transient boolean debugging = false;

    /**
     * Null until getUserInput runs; after that it maps each parameter name to its accepted value,
     * so a repeated name keeps only the last answer.
     */
    private transient HashMap<String, String> parameterValuesMap = null;

    private static final transient String INVALID_INT_RANGE = "The acceptable value is in the range: ";

    private static final transient String INVALID_INT_VALUE = "Please enter an integer value.";

    private static final transient String INVALID_VALUE_SET = "Invalid value, following are the valid values: ";

    /**
     * Exceptions
     */
    private static final transient String EXCEPTION_INVALID_BOOLEAN_VALUES = "Can not define other than two boolean values.";

    private static final transient String EXCEPTION_INVALID_VAL_TYPE_FOR_INT = "Invalid validation type for the Integer parameter.";

    private static final transient String EXCEPTION_INVALID_VAL_TYPE_FOR_BOOLEAN = "Invalid validation type for the Boolean";

    private static final transient String INVALID_LENGTH_STRING = "The input length needs to be between ";

    private static final transient String EXCEPTION_INVALID_LENGTH_VALUES = "Minimum or Maximum length value is missing.";

    private static final transient String EXCEPTION_INVALID_MISSING_SET_VALUES = "Missing values for the set of acceptable values.";

    /**
     * This is the maximum number of reties the client would require in order to
     * enter the value provided the validation is allowed at the client side.
     */
    private static final transient int UNLIMITED_RETRIES = 0;

    /**
     * The whole object deserialized from the file; getUserInput reads its textBeforeInput and
     * textAfterInput rather than this instance's own, which the constructor only sets to fresh
     * defaults.
     */
    private transient Object xmlObject = null;

    /**
     * Given short aliases in the constructor and reused by WriteXMLObject, so written XML uses the
     * same element names that are read.
     */
    transient XStream xstream = null;

    transient String file = "";

    /**
     * The three pipes are handed unchanged to cmdutils.getInput at every visible prompt; hidden
     * prompts go through AskForPassword and do not use them.
     */
    private transient PipedOutputStream po = null;

    private transient PipedInputStream pi = null;

    private transient PipedInputStream ri = null;

    public transient cmdUtils cmdutils = null;

    /**
     * The text that should bwe displayed before the interactive user input.
     */
    private CliPreInputText textBeforeInput;

    /**
     * The number of retries the client would be allowed before timing out.
     */
    private int maxNumberOfRetries = UNLIMITED_RETRIES;

    /**
     * Indicates if the input validation is performed by the client or server If
     * set to true, the client would perform the validation.
     */
    private boolean userValidationAllowed;

    /**
     * The vector of the driver for user data that needs to be obtained In other
     * words, this vector contains the various parameters the user may be
     * prompted for.
     */
    private Vector<CliParameter> parameters = null;

    /**
     * The message to be displayed after the completion of the interactie that is
     * string that should be shown nearly after ther user enters the input as any
     * parameter.
     */
    private CliPostInputText textAfterInput;

    /**
     * Constructor that loads the parameter definitions from an XML file.
     * 
     * @param file
     *            The xml file to read from
     * @param pi
     *            PipedInputStream
     * @param po
     *            PipedOutoSTream
     * @param ri
     *            pipedInput stream for ctrl-c
     */
    public CliInteractiveInput(String file, PipedInputStream pi, PipedOutputStream po,
        PipedInputStream ri) {
        this.file = file;
        this.po = po;
        this.pi = pi;
        this.ri = ri;
        parameters = new Vector<CliParameter>();
        textBeforeInput = new CliPreInputText();
        textAfterInput = new CliPostInputText();
        cmdutils = new cmdUtils();
        // The aliases let the XML use bare class names such as CliParameter instead of fully
        // qualified ones.
        xstream = new XStream(new DomDriver());
        xstream.alias("CliParameter", CliParameter.class);
        xstream.alias("CliInteractiveInput", CliInteractiveInput.class);
        xstream.alias("CliPreInputText", CliPreInputText.class);
        FileReader fr = null;

        // Read or parse errors are printed, not thrown.
        try {
            fr = new FileReader(file);
            xmlObject = (CliInteractiveInput) xstream.fromXML(fr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // The loaded parameter list replaces the empty vector made above; this instance and
        // xmlObject share the same Vector reference.
        this.parameters = ((CliInteractiveInput)xmlObject).parameters;
    }

    /**
     * Returns false for an empty name or a write error and true otherwise; an existing file counts
     * as success and is left untouched, so this never overwrites. XStream skips transient fields,
     * so only the parameters, the two texts, the retry count and the validation flag are written.
     */
    public boolean WriteXMLObject(String fileName) {

        if("".equals(fileName)) {
            return false;
        }

        if (new File(fileName).exists()) {
            return true;
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName);
            writer.write(xstream.toXML(this));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the field itself; each getUserInput call installs a new map, so a reference taken
     * earlier keeps the older answers.
     */
    public synchronized Map<String, String> getparameterValuesMap() {
        return parameterValuesMap;
    }

    public synchronized void setparameterValuesMap(HashMap<String, String> parameterValuesMap) {
        this.parameterValuesMap = parameterValuesMap;
    }

    public synchronized Vector<CliParameter> getParameters() {
        return parameters;
    }

    public synchronized void setParameters(Vector<CliParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Shorthand for the ordered form; the cast holds because ordered=true yields the Vector, and a
     * null result passes through.
     */
    public Vector getUserInput() throws CtrlCException {
        return (Vector) getUserInput(true);
    }
    
    /**
     * Prompts for every parameter in vector order and returns the accepted values either as a
     * Vector in that order or, when ordered is false, as the name-to-value map. Returns null when
     * there are no parameters or when a warning text before or after the prompts is declined;
     * Ctrl-C at a visible prompt raises CtrlCException instead.
     */
    public Object getUserInput(boolean ordered) throws CtrlCException {
        if (null == parameters) {
            System.out.println("");
            return null;
        }
        // A new map is stored in the field before any prompt, so an exception or a later null
        // return still leaves the answers gathered so far in parameterValuesMap.
        parameterValuesMap = new HashMap<String, String>();
        Vector<String> inputVector = new Vector<String>();
        Enumeration e = parameters.elements();

        System.out.println(INPUT_MESSAGE);
        // The texts come from the deserialized object, not from this instance's textBeforeInput
        // and textAfterInput fields.
        CliPreInputText preText = ((CliInteractiveInput) this.xmlObject).textBeforeInput;
        CliPostInputText postText = ((CliInteractiveInput) this.xmlObject).textAfterInput;
        ((CliInteractiveInput) this.xmlObject).isUserValidationAllowed();

        {
            // Only a null object or null text skips this step; a warning text must be confirmed
            // through AskUser or the whole input is abandoned with null, while a plain text is
            // just printed.
            if ((preText == null) || (preText.getText() == null)) {
                //Nothing to do
            } else {
                boolean warn = preText.isWarning();
                String message = preText.getText();

                if (warn) {
                    if (!cmdUtils.AskUser(message)) {
                        return null;
                    }
                } else {
                    System.out.println(message);
                }

            } // else
        }

        // and now, do it for all the parameters that exist
        while (e.hasMoreElements()) {
            CliParameter parameter = (CliParameter) e.nextElement();
            // Reset per parameter, but kept across retries of the same parameter.
            String value = "";

            // construct the user prompt ...
            String inputMessage = parameter.getParamInputMessage();
            // Builds the suffix shown after the message: with default 8080 the prompt ends "
            // [8080]:: ", while an empty or none default gives just ":: ".
            String defaultValue = parameter.getParamDefaultValue().trim();
            if (("".equals(defaultValue)) || (IGNORE_DEFAULT.equalsIgnoreCase(defaultValue))) {
                defaultValue = DEFAULT_PROMPT + " ";
            } else {
                defaultValue = " [" + defaultValue + "]" + DEFAULT_PROMPT + " ";
            }

            // Loops until soupNazi accepts a value; each continue re-prompts the same parameter,
            // and no retry limit is applied here.
            do {
                // Hidden input is asked twice without the default hint; a mismatch prints an error
                // and asks for both again.
                if (parameter.isParamHideUserInput()) {
                    value = cmdUtils.AskForPassword((inputMessage + DEFAULT_PROMPT + " "));
                    String reconfirmedValue = cmdUtils.AskForPassword(("Reconfirm " + inputMessage
                        + DEFAULT_PROMPT + " "));
                    if (!value.equals(reconfirmedValue)) {
                        System.out.println(RECONFIRM_ERROR);
                        continue;
                    }
                } else {
                    // Get the value and get rid of the extra spaces around the
                    // value
                    System.out.print(inputMessage + defaultValue);

                    // Any return code other than OK or Ctrl-C leaves value unchanged, which on the
                    // first pass is empty and so falls through to the default.
                    int rc = cmdutils.getInput(cmdUtils.GET_STYLE_STRING, ri, po, pi);
                    if (rc == cmdUtils.GET_RET_OK) {
                        value = cmdutils.getResponse();
                    } else if (rc == cmdUtils.GET_RET_CNTRL_C) {
                        throw new CtrlCException("Control C is pressed");
                    }
                    value = value.trim();
                    System.out.println();
                }

                // check if the value was empty...
                if ("".equals(value)) {
                    value = parameter.getParamDefaultValue();
                    if (IGNORE_DEFAULT.equalsIgnoreCase(value)) {
                        System.out.println("Enter a valid value.");
                        continue;
                    }
                }

                // Hey, the user needs help....
                if (value.equalsIgnoreCase("help")) {
                    String help = parameter.getHelp();
                    if ((help == null) || ("".equals(help.trim()))) {
                        help = " No help available";
                    }
                    System.out.println(help);

                    continue;
                }
                // okay, now look at the value and see if it is valid...
                if (soupNazi(value, parameter)) {
                    parameterValuesMap.put(parameter.getParamName(), value);
                    inputVector.add(value);
                    break; // do
                }
            } while (true);
        } // While elements

        {
            // Same rule as for the before text: declining a warning here returns null even though
            // every value has been collected into parameterValuesMap.
            if ((postText == null) || (postText.getText() == null)) {
                // nothing to do... Just move on.
            } else {
                boolean warn = postText.isWarning();
                String message = postText.getText();

                if (warn) {
                    if (!cmdUtils.AskUser(message)) {
                        return null;
                    }
                } else {
                    System.out.println(message);
                }
            }
        }
        if (ordered)
            return inputVector;
        else
            return parameterValuesMap;
    }

    /**
     * Resolves the parameter's type name case-insensitively and hands the trimmed value to the
     * matching validator. An unknown type prints a message and rejects the value. A
     * CliParameterValueException, which the validators throw when the validator definition cannot
     * be applied, is printed and also rejects the value, so the caller prompts again.
     */
    private boolean soupNazi(String value, CliParameter param) {
        value = value.trim();

        boolean ret = true;
        CliParameterType type = CliParameterType.getTypeByString(param.getParamType());

        if (type == null) // Must be an unsupported type
        {
            System.out.println("Un supported type");
            return false;
        }

        try {
            switch (type) {
                case INTEGER:
                    ret = validateIntegerValue(value, param);
                    break;
                case BOOLEAN:
                    ret = validateBooleanValue(value, param);
                    break;
                case STRING:
                    ret = validateStringValue(value, param);
                    break;
                default:
                    break;
            }
        } catch (CliParameterValueException exception) {
            ret = false;
            exception.printStackTrace();
        }

        return ret;
    }

    public String getCustomizedInputRepresentation() {
        return getCustomizedInputRepresentation(DEFAULT_FIELD_MASK);
    }

    /**
     * Joins the values of all parameters in order, each followed by " : ", with hidden ones
     * replaced by the trimmed pattern. Example: a visible admin followed by a hidden password
     * gives "admin : ***** : ". Returns null before any getUserInput call; a parameter with no
     * stored value appears as null.
     */
    public String getCustomizedInputRepresentation(String pattern) {
        if (null == parameterValuesMap) {
            return null;
        }
        pattern = pattern.trim();

        StringBuffer retString = new StringBuffer("");
        Enumeration params = parameters.elements();
        while (params.hasMoreElements()) {
            CliParameter parameter = (CliParameter) params.nextElement();
            if (parameter.isParamHideUserInput()) {
                retString.append(pattern + " : ");

            } else {
                retString.append(((String) parameterValuesMap.get(parameter.getParamName()))
                    + " : ");
            }
        }
        return retString.toString();
    }

    private void debug(String m) {
        if (debugging)
            System.out.println(m);
    }

    /**
     * Rejects non-integers first, then applies the validator if one with a type is set: RANGE
     * treats the first two valid values as an inclusive minimum and maximum, SET compares the
     * text, NONE accepts, and any other type throws.
     */
    private boolean validateIntegerValue(String value, CliParameter param)
        throws CliParameterValueException {
        boolean ret = true;
        @SuppressWarnings("unused")
        int intVal = 0;
        try {
            intVal = Integer.parseInt(value);
        } catch (NumberFormatException x) {
            System.out.println(INVALID_INT_VALUE);
            return false;
        }

        if ((param.getValidator() == null) || (param.getValidator().getValidationType() == null)) {
            return true; // We are good!
        }

        String valType = param.getValidator().getValidationType();

        CliParameterValidatorTypes validatorType = CliParameterValidatorTypes
            .getTypeByString(valType);

        switch (validatorType) {
            case RANGE:
                // Requires at least two entries that parse as integers. Example: with 1 and 65535,
                // 80 passes and 0 prints the range 1...65535.
                int minValue = Integer.parseInt(param.getValidator().getvalidValues().get(0));
                int maxValue = Integer.parseInt(param.getValidator().getvalidValues().get(1));

                int theValue = Integer.parseInt(value);
                if ((theValue >= minValue) && (theValue <= maxValue)) {
                    ret = true;
                } else {
                    System.out.println(INVALID_INT_RANGE + minValue + "..." + maxValue);
                    ret = false;
                }
                break;

            case SET:

                // Matches the text, not the number, so 080 fails against an entry of 80.
                if (param.getValidator().getvalidValues().contains(value)) {
                    ret = true;
                } else {
                    Enumeration e = param.getValidator().getvalidValues().elements();
                    System.out.println(INVALID_VALUE_SET);
                    // Lists the allowed values five per line: every fifth value ends a line
                    // without a comma, and the others are followed by ", ".
                    int n = 1;
                    while (e.hasMoreElements()) {
                        String v = (String) e.nextElement();
                        if ((n % 5) == 0)
                            System.out.println(v);
                        else
                            System.out.print((v + ", "));
                        n++;
                    }
                    System.out.println("");

                    ret = false;
                }
                break;
            case NONE:

                ret = true;
                break;

            default:
                throw new CliParameterValueException(EXCEPTION_INVALID_VAL_TYPE_FOR_INT);

        }

        return ret;
    }

    /**
     * Without a validator NONE applies, and true or false are accepted in any case. A SET
     * validator must list exactly two values, which are then matched exactly and case-sensitively;
     * RANGE and LENGTH throw.
     */
    private boolean validateBooleanValue(String value, CliParameter param)
        throws CliParameterValueException {
        boolean ret = true;

        String valType = "";
        if (param.getValidator() == null) {
            valType = "NONE";
        } else {
            valType = param.getValidator().getValidationType();
        }
        CliParameterValidatorTypes validatorType = CliParameterValidatorTypes
            .getTypeByString(valType);

        switch (validatorType) {

            case SET:
                Vector vValues = param.getValidator().getvalidValues();

                if (vValues.size() != 2) {
                    throw new CliParameterValueException(EXCEPTION_INVALID_BOOLEAN_VALUES);
                }
                if (vValues.contains(value)) {
                    ret = true;
                } else {
                    System.out.println("Valid values are: " + (String) vValues.get(0) + ", "
                        + (String) vValues.get(1));
                    ret = false;
                }

                break;

            case NONE:

                if (TRUE.equalsIgnoreCase(value) || FALSE.equalsIgnoreCase(value)) {
                    //The value is either true or false
                } else {
                    System.out.println("Invalid value, acceptable values are: true and false");
                    ret = false;
                }
                break;

            default:
                throw new CliParameterValueException(EXCEPTION_INVALID_VAL_TYPE_FOR_BOOLEAN);
        }
        return ret;
    }

    /**
     * A missing validator or validation type means NONE, which accepts anything, including the
     * empty string. SET needs a non-null list and matches exactly, LENGTH bounds the trimmed
     * length by the first two entries, and RANGE throws.
     */
    private boolean validateStringValue(String value, CliParameter param)
        throws CliParameterValueException {
        boolean ret = true;

        String valType = "";
        if (param.getValidator() == null) {
            valType = "NONE";
        } else {
            valType = param.getValidator().getValidationType();
        }

        if (null == valType) {
            valType = "NONE";
        }
        CliParameterValidatorTypes validatorType = CliParameterValidatorTypes
            .getTypeByString(valType);

        switch (validatorType) {

            case SET:
                Vector vValues = param.getValidator().getvalidValues();
                if (null == vValues) {
                    throw new CliParameterValueException(EXCEPTION_INVALID_MISSING_SET_VALUES);
                }
                if (vValues.contains(value)) {
                    ret = true;

                } else {
                    Enumeration e = param.getValidator().getvalidValues().elements();
                    println(INVALID_VALUE_SET);
                    int n = 1;
                    while (e.hasMoreElements()) {
                        String v = (String) e.nextElement();
                        if ((n % 5) == 0)
                            println(v);
                        else
                            print((v + ", "));
                        n++;
                    }
                    println("");

                    ret = false;
                }
                break;

            case NONE:

                ret = true;
                break;

            case LENGTH:
                // Both bounds are inclusive. Example: with 8 and 16, secret (6 characters) is
                // rejected and a 12-character value passes.
                int len = value.length();
                try {
                    int minLength = Integer.parseInt(param.getValidator().getvalidValues().get(0));
                    int maxLength = Integer.parseInt(param.getValidator().getvalidValues().get(1));

                    if ((len <= maxLength) && (len >= minLength)) {
                        ret = true;
                    } else {
                        println(INVALID_LENGTH_STRING + " " + minLength + " and " + maxLength);
                        ret = false;
                    }

                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new CliParameterValueException(EXCEPTION_INVALID_LENGTH_VALUES);
                }
                break;

            default:

                throw new CliParameterValueException(EXCEPTION_INVALID_VAL_TYPE_FOR_BOOLEAN);

        }
        return ret;
    }

    private void print(String s) {
        System.out.print(s);
    }

    private void println(String s) {
        System.out.println(s);
    }

    /**
     * Lists each parameter as "name: value", with hidden values always shown as the default mask
     * whatever pattern getCustomizedInputRepresentation was given; before getUserInput has run it
     * reports that no input was provided.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("\n=====================================\n");
        str.append("               User Input: \n");
        str.append("=====================================\n");
        if (null == parameterValuesMap) {
            str.append("No user Input was provided.");

        } else {
            Enumeration e = parameters.elements();
            while (e.hasMoreElements()) {
                CliParameter param = (CliParameter) e.nextElement();
                str.append(param.getParamName() + ": ");
                if (param.isParamHideUserInput()) {
                    str.append((DEFAULT_FIELD_MASK + "\n"));
                } else {
                    str.append(parameterValuesMap.get(param.getParamName()));
                    str.append("\n");
                }
            }
        }
        str.append("\n=====================================\n");

        return str.toString();
    }

    public synchronized CliPreInputText getTextBeforeInput() {
        return textBeforeInput;
    }

    public synchronized void setTextBeforeInput(CliPreInputText textBeforeInput) {
        this.textBeforeInput = textBeforeInput;
    }

    public synchronized boolean isUserValidationAllowed() {
        return userValidationAllowed;
    }

    public synchronized void setUserValidationAllowed(boolean userValidationAllowed) {
        this.userValidationAllowed = userValidationAllowed;
    }

    public synchronized PipedInputStream getPi() {
        return pi;
    }

    public synchronized PipedOutputStream getPo() {
        return po;
    }

    public synchronized PipedInputStream getRi() {
        return ri;
    }

    public synchronized void setPi(PipedInputStream pi) {
        this.pi = pi;
    }

    public synchronized void setPo(PipedOutputStream po) {
        this.po = po;
    }

    public synchronized void setRi(PipedInputStream ri) {
        this.ri = ri;
    }

    public synchronized String getFile() {
        return file;
    }

    public synchronized void setFile(String file) {
        this.file = file;
    }

}
