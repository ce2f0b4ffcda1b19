package com.cisco.iptplatform.cli;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * Class has the implementation that has the performance counter xml to
 * monitor the CLI startup times
 * 
 *
 */
public class CliPerformanceMonitor implements Serializable {
	
	private static final long serialVersionUID = -5973722143493211369L;
	private static transient CliPerformanceMonitor singleton = null;
	
	private final String info = "\n" +
								"This XML schema collects the statistics about the \n" +
								"CLI startup performance times. These times are marked at,\n" +
								"pre selected points known to take longer time. The ideal time\n" +
								"for the CLI startup is 5 Seconds.\n" +
								"\n" +
								"";
	
	private HashMap<String,CliPerformanceCounter> cliStartupHash = null;
	
	/**
	 * Returns the singleton instance of CliPerformanceMonitor.
	 * 
	 * @return CliPerformanceMonitor - singleton object
	 */
	public static synchronized CliPerformanceMonitor getSingleton() {
		// Lazy creation inside the synchronized method means concurrent first callers still share
		// one instance.
		if (singleton == null) {
			singleton = new CliPerformanceMonitor();
		}
		return singleton;
	}
	
	/** 
	 * The private constructor to make the singleton object of counter HashMap.
	 */
	private CliPerformanceMonitor() {
	    cliStartupHash = new HashMap<String, CliPerformanceCounter>();
	}
	  
	/**
	 * This method is used to start a default performance counter. This
	 * method calls start_counter(String counter, String description).
	 * For convenience, the counter description and counter are same.
	 * 
	 * @param String counter The key used for starting the counter
	 * 
	 */
	public void start_counter(String counter) {
		// The description defaults to the counter name, and it is lowercased the same way.
		start_counter(counter, counter);
	}
	
	  /**
	   * This method is used to start a default performance counter
	   * 
	   * @param String counter The key used for starting the counter
	   * @param String description The description of the counter
	   * 
	   */ 
	public void start_counter(String counter, String description) {
		    CliPerformanceCounter performanceCounter = new CliPerformanceCounter(counter.toLowerCase(), description.toLowerCase());
		    // Name and description are lowercased, and the key is the lowercased name, so "Login"
		    // and "LOGIN" share one entry. Starting a name again replaces the earlier counter and
		    // its times. stop_counter looks up the same lowercased key and throws
		    // NullPointerException for a name never started.
		    cliStartupHash.put(counter.toLowerCase(), performanceCounter);
	}
	
	  /**
	   * This method is used to start a default performance counter
	   * 
	   * @param String counter The key used for starting the counter
	   * @param String description The description of the counter
	   * @param long gmtime The current gmtime when the counter is registered
	   * 
	   */ 
	public void start_counter(String counter, String description, long gmtime) {
		    // gmtime becomes the start time, and stop_counter subtracts it from
		    // System.currentTimeMillis(), so it must be epoch milliseconds on the same clock.
		    CliPerformanceCounter performanceCounter = new CliPerformanceCounter(counter.toLowerCase(), description.toLowerCase(), gmtime);
		    cliStartupHash.put(counter.toLowerCase(), performanceCounter);
	}
	
	  /**
	   * This method will stop the performance counter
	   * 
	   * @param String counter The name of the counter that needs to 
	   *                            be stopped
	   * 
	   */
	public void stop_counter(String counter) {
		// Note the time
		long ending_time = System.currentTimeMillis();
			
		// Stop the counter
		cliStartupHash.get(counter.toLowerCase()).setcounterStopTime(ending_time);
		
		// Update the time difference
		cliStartupHash.get(counter.toLowerCase()).settimeDifference();
	}
	
	  /**
	   * Returns the performance counter as an XML formatted String 
	   * 
	   * @return String result - the xml representation of the string. 
	   * 
	   */
	  @Override
	  public String toString(){
		   XmlObjectTransformer<CliPerformanceMonitor> xmlized;
		   xmlized = new XmlObjectTransformer<CliPerformanceMonitor>(this);
		   // Aliases are registered on a fresh transformer on each call, before objectToXML, so
		   // the XML reflects the counters held at that moment.
		   xmlized.defineAlias("CliPerformanceCounter", CliPerformanceCounter.class);
		   xmlized.defineAlias("CliPerformance", this.getClass());
		   return xmlized.objectToXML();
	  }
}
