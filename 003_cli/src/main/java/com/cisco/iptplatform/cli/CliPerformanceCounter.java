package com.cisco.iptplatform.cli;

import java.io.Serializable;

/**
 * 
 * Class has the implementation that has the performance counter object to
 * monitor the CLI startup times
 * 
 *
 */
public class CliPerformanceCounter	implements	Serializable {
	
	private static final long serialVersionUID = 1L;
	private StringBuffer counter = null;
	private StringBuffer description = null;
	private long counterStartTime = 0; // Start time of the performance counter
	private long counterStopTime = 0; // End time of the performance counter
	/**
	 * Transient, so a deserialized copy keeps the text in timeDifference but reads 0 here until
	 * settimeDifference runs again.
	 */
	private transient long time_diff = 0; //the diff of performance counter
	private String timeDifference = "";
	
	
	public CliPerformanceCounter(String cliStartupCounter) {
		this(cliStartupCounter, cliStartupCounter, System.currentTimeMillis());
	}
	
	public CliPerformanceCounter(String cliStartupCounter, String desc) {
		this(cliStartupCounter, desc, System.currentTimeMillis());
	}
	
	public CliPerformanceCounter(String cliStartupCounter, String desc, long time) {
		//Assign the counter and description
		counter = new StringBuffer(cliStartupCounter);
		// StringBuffer throws NullPointerException on a null argument, so neither the name nor the
		// description may be null.
		description = new StringBuffer(desc);
		
		// Set the given time as the start time
		counterStartTime = time;
	}
	
	/**
	 * @return the description
	 */
	public final synchronized StringBuffer getDescription() {
		return description;
	}
	
	/**
	 * @return the counterStopTime
	 */
	public final synchronized double getcounterStopTime() {
		return counterStopTime;
	}
	
	/**
	 * @return the counterStartTime
	 */
	public final synchronized double getcounterStartTime() {
		return counterStartTime;
	} 
	
	/**
	 * @param description the description to set
	 */
	public final synchronized void setDescription(StringBuffer description) {
		this.description = description;
	}
	
	/**
	 * @param counterStopTime the counterStopTime to set
	 */
	public final synchronized void setcounterStopTime(long counterStopTime) {
		this.counterStopTime = counterStopTime;
	}
	
	/**
	 * @param counterStartTime the counterStartTime to set
	 */
	public final synchronized void setcounterStartTime(long counterStartTime) {
		this.counterStartTime = counterStartTime;
	}
	
	/**
	 * @return the time difference in milliseconds
	 */
	public final synchronized double gettimeDifference() {
		return time_diff;
	} 
	
	/**
	 * Computes the time difference between stop and start time.
	 */
	public final synchronized void settimeDifference() {
		// Call only after the stop time is set; while stop is still 0 the result is negative and
		// is reported in milliseconds. Example: start 1000, stop 3500 gives 2500, shown as " 2.5
		// Seconds"; 999 stays " 999 Milliseconds".
		time_diff = (counterStopTime - counterStartTime);// Difference in milliseconds
		
		if(time_diff >= 1000) {
			double diff = time_diff/1000.0;
			timeDifference = " " + diff + " Seconds";
		} else
		timeDifference =" " + time_diff + " Milliseconds";
	}
	
	/**
	 * @return the counter
	 */
	public final synchronized String getCounter() {
		return counter.toString();
	} 
	
	/**
	 * @param counter the counter to set
	 */
	public final synchronized void setCounter(String counter) {
		// Replaces the name: a counter named "a" becomes "b" after setCounter("b").
		this.counter.setLength(0);
		this.counter.append(counter);
	}
}
