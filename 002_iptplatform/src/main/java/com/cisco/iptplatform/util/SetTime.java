/*
 * Reads and sets the system clock for a TimeForm. list runs date with a comma-separated format and
 * copies the six fields into the form, along with whether this is the first node and whether NTP
 * is configured. add refuses unless the node is first and NTP is off, checks the field widths and
 * that only digits are present, then runs the set-clock script through sudo.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.TimeForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class SetTime extends BackEndFunction {

    private static Log log = LogFactory.getLog(SetTime.class.getName()); 

    //-- output of date cmd - list position --
    private static int SET_TIME_YEAR_POSITION = 0;
    private static int SET_TIME_MONTH_POSITION = 1;
    private static int SET_TIME_DAY_POSITION = 2;
    private static int SET_TIME_HOUR_POSITION = 3;
    private static int SET_TIME_MINUTE_POSITION = 4;
    private static int SET_TIME_SECOND_POSITION = 5;



    public SetTime() {
    }

    public ActionErrors list(ActionForm form) {
        ActionErrors errors = null;
        TimeForm timeForm = (TimeForm)form;

        ExecuteScript script;
        // The trailing comma makes the seconds field end at a comma, so anything printed after it,
        // such as a line ending, lands in a later element that is never read.
        script = new ExecuteScript(new StringBuffer("/bin/date +%Y,%m,%d,%H,%M,%S,"));
        // A non-null result is returned at once, before any field of the form is changed.
        errors = script.runWait();
        if(errors != null) {
            return errors;
        }

        StringBuffer resStr = script.getOutput();
        String []resArray = resStr.toString().split(",");

        log.info("year: " + resArray[SET_TIME_YEAR_POSITION]);
        log.info("month: " + resArray[SET_TIME_MONTH_POSITION]);
        log.info("day: " + resArray[SET_TIME_DAY_POSITION]);
        log.info("hour: " + resArray[SET_TIME_HOUR_POSITION]);
        log.info("minute: " + resArray[SET_TIME_MINUTE_POSITION]);
        log.info("second: " + resArray[SET_TIME_SECOND_POSITION]);

        timeForm.setYear(resArray[SET_TIME_YEAR_POSITION]);
        timeForm.setMonth(resArray[SET_TIME_MONTH_POSITION]);
        timeForm.setDay(resArray[SET_TIME_DAY_POSITION]);
        timeForm.setHour(resArray[SET_TIME_HOUR_POSITION]);
        timeForm.setMinute(resArray[SET_TIME_MINUTE_POSITION]);
        timeForm.setSecond(resArray[SET_TIME_SECOND_POSITION]);

        // The read-only flag follows the same NTP check that add uses to refuse a change.
        timeForm.setIsPublisher (Platform.isFirstNode() );
        timeForm.setReadOnly (NTPServers.isNTPConfigured() );


        return errors;
    }

    public ActionErrors add(ActionForm form) {

        ActionErrors errors = null;

        //-- if not first node, or ntp configured, don't allow --
        if (!Platform.isFirstNode() || NTPServers.isNTPConfigured()) {
            errors = addError("errors.system", errors);
            return errors;
        }

        TimeForm timeForm = (TimeForm)form;

        // The widths match the zero-padded output of list: a four-character year and two
        // characters for each other field. A single-digit month such as 3 instead of 03 is
        // therefore rejected.
        if ((timeForm.getYear().length() != 4) ||
           (timeForm.getMonth().length() != 2) ||
           (timeForm.getDay().length() != 2) || 
           (timeForm.getHour().length() != 2) ||
           (timeForm.getMinute().length() != 2) ||
           (timeForm.getSecond().length() != 2) ) {

           errors = addError("errors.system", errors);
           return errors;
        }

        //-- only digits may reach the shell command --
        String stamp = timeForm.getYear() + timeForm.getMonth() + timeForm.getDay()
                + timeForm.getHour() + timeForm.getMinute() + timeForm.getSecond();
        // Checking the joined string is enough because every part has already passed its width
        // check, so a non-digit in any one field fails the whole match.
        if (!stamp.matches("[0-9]+")) {
           errors = addError("errors.system", errors);
           return errors;
        }

        // The command ends with the stamp in the form YYYY-MM-DD hh:mm:ss, built only from the
        // fields checked above.
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_set_clock.sh ");

        cmd.append(timeForm.getYear()); 
        cmd.append("-");
        cmd.append(timeForm.getMonth()); 
        cmd.append("-"); 
        cmd.append(timeForm.getDay());
        cmd.append(" ");
        cmd.append(timeForm.getHour());
        cmd.append(":");
        cmd.append(timeForm.getMinute()); 
        cmd.append(":"); 
        cmd.append(timeForm.getSecond());

        ExecuteScript script = new ExecuteScript(cmd);
        errors = script.runWait();

        return errors;
    }
}
