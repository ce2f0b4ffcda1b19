package com.cisco.iptplatform.forms;

/**
 *  A Time form. Maps the system clock, field by field, from a jsp to the
 *  'time' and 'saveTime' action classes.
 */
public class TimeForm extends GenericForm
{
    // Methods

    public String getYear() { return year; }
    public void setYear(String input) { year = input; }
    public String getMonth() { return month; }
    public void setMonth(String input) { month = input; }
    public String getDay() { return day; }
    public void setDay(String input) { day = input; }
    public String getHour() { return hour; }
    public void setHour(String input) { hour = input; }
    public String getMinute() { return minute; }
    public void setMinute(String input) { minute = input; }
    public String getSecond() { return second; }
    public void setSecond(String input) { second = input; }

    /** Only the first node of the cluster sets the clock. */
    public boolean getIsPublisher() { return isPublisher; }
    public void setIsPublisher(boolean input) { isPublisher = input; }

    /** Read only while NTP servers keep the clock. */
    public boolean getReadOnly() { return readOnly; }
    public void setReadOnly(boolean input) { readOnly = input; }

    // Fields

    private String year = "";
    private String month = "";
    private String day = "";
    private String hour = "";
    private String minute = "";
    private String second = "";
    private boolean isPublisher = false;
    private boolean readOnly = false;
}
