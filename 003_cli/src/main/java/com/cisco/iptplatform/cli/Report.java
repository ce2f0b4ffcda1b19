/*
 * A list of text lines with its own read cursor: getNextLine walks the lines from the start,
 * creating the cursor on first use, and returns null once they run out; reset rewinds it.
 */
package com.cisco.iptplatform.cli;

import java.util.Iterator;
import java.util.LinkedList;

public class Report extends LinkedList {
   private Iterator _iter = null;
   public Report(){
   }   
   public Report(String [] report){
   	this();
   	if (report != null){
   		for (int i = 0; i < report.length; ++i) {
   			addLine(report[i]);
   		}
   		reset();
   	}
   }

   public void reset(){
    _iter = this.iterator();
   }
   public void addLine(String line){
    add(line);
   }
   public void addLine(StringBuffer line){
    add(line.toString());
   }
  public String getNextLine(){
   if(_iter == null) reset();
    String line;
    if(_iter.hasNext()) {
      line =  (String) _iter.next();
    } else {
      line =  null;
    }
    return line;
   }
}
