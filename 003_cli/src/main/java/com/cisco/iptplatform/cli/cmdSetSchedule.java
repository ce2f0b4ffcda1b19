/*
 * Adds a new backup schedule from command-line arguments and saves it through drfConfigLibrary in
 * a disabled state. executeCmd first rejects the request if the system is busy or the schedule ID
 * already exists. It then checks the name, device, feature list, date-time and frequency in that
 * order, returning a "drfCliMsg" text at the first failure. For a WEEKLY frequency it prompts for
 * weekdays: prompt text goes into pipe po/pi, and keystrokes arrive through pipe ro/ri. Both pipes
 * are handed to the StreamGobbler threads, which must be set beforehand with setProcOutStream and
 * setProcInStream. exitVal becomes 0 only after a successful save, and destroyCmd stops both
 * gobblers.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfConfiguration;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubListFeatures_RES;
import com.cisco.cpi.drf.msgSubResponseBase;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;
import com.cisco.cpi.drf.msgSubUpdate_Schedule_REQ;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

public class cmdSetSchedule {
	//GLOBAL VARIABLES
	//the stream gobblers and IO streams
	StreamGobbler					sgOut			= null;
	/**
	 * sgIn later receives ro, whose bytes show up on ri for getInput. sgOut receives pi. If either
	 * gobbler is still null when a WEEKLY schedule is entered, the resulting exception ends
	 * executeCmd in its generic catch.
	 */
	StreamGobbler					sgIn			= null;
	StringBuffer 					errStr			= new StringBuffer();
	Process							proc			= null;

	//variable to hold the exit value of the process
	int								exitVal			= 1;
	
	//input and output pipes for getting data from process. READ FROM 'pi' WRITE TO 'po'
	PipedOutputStream     po             			= null;
    /**
     * Read end connected to po in the constructor; it carries prompt and echo text written by
     * updateOutput.
     */
    PipedInputStream      pi             			= null;	
    PipedOutputStream     ro             			= null;
    /**
     * Read end that getInput polls for typed characters; it is fed by writes to ro.
     */
    PipedInputStream      ri             			= null;	
    /**
     * confirm collects the characters of the line being typed, and strOut holds the text waiting
     * to be echoed.
     */
    StringBuffer		  confirm        			= new StringBuffer("");	
    StringBuffer	      strOut         			= new StringBuffer("");
	private static Log log   		= null;
	private static Logger ConfigLog   		= null;
	drfConfigLibrary objdrfConfLib;

	/**
	 * Builds both pipe pairs up front so the weekly prompt can use them. A failure is only
	 * printed, which leaves the remaining pipes null.
	 */
	public cmdSetSchedule()
	{
		try
		{
            po             = new PipedOutputStream();
            pi   	       = new PipedInputStream(po);
            ri      	   = new PipedInputStream();
            ro             = new PipedOutputStream(ri);
		} catch (Throwable t){t.printStackTrace();}	
	}	

	//set the stream gobblers
	public void setProcOutStream(StreamGobbler sg){
		// Both setters must be called before executeCmd reaches the WEEKLY branch, because that
		// branch starts these objects without a null check.
		sgOut = sg;
	}
	public void setProcInStream(StreamGobbler sg){
		sgIn = sg;
	}	
	//return the exit value of this process
	public int getExitValue(){
		// Stays 1 for every outcome except a successful save in executeCmd.
		return exitVal;
	}
	//return the contents of the error stream
	public String getExitString(){
		return errStr.toString();
	}

	/**
	 * Returns a status message rather than throwing. Each validation failure prints a line and
	 * returns early, and any exception is printed and turns into the generic "status done" result.
	 */
	public String executeCmd(String sID, String sDeviceID, String sFeatureList, String sDateTime, String sFrequency)
	{
		try
		{
			if(log!=null)
			{
				log.info("Schedule name ="+ sID+"\n");
			}
			int j=0,k=0,l=0,n=0,iSchedulelength=0;			
			msgSubShowSchedule_RES 		objShowSchedule = new msgSubShowSchedule_RES();			
			// A fresh library object is created on every call, with the CLI log configuration
			// path, instead of using the objdrfConfLib field.
			drfConfigLibrary objdrfConfLib =new drfConfigLibrary( ConfigLog , "/usr/local/platform/conf/cli_log4j.xml");
			if(objdrfConfLib !=null)
			{
				String busystate=objdrfConfLib.fnSystemBusy();
				// A non-empty busy string names the backup or restore operation in progress, so no
				// schedule is added while one runs.
				if ( !busystate.equalsIgnoreCase("") )
				{
					System.out.println("drfCliMsg: "+busystate+" operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
					return "ERROR";
				}
				
					objShowSchedule =objdrfConfLib.fnGetSchedule();
					if(objShowSchedule!=null)
					{
						// On a failed lookup the error is printed and the command stops before
						// anything is saved.
						if(objShowSchedule.m_iResponse == 0)
						{
							if(objShowSchedule.m_Schedules != null)
							{	
								//retrieve the schedules from the map object
								HashMap scheduleMap = objShowSchedule.m_Schedules;
								Vector v_ScheduleList = null;
								if(scheduleMap != null)
								{
									if(scheduleMap.values() != null)
									{
										// Copies the map values into a Vector so the existing
										// schedules can be walked by index.
										v_ScheduleList = new Vector<drfScheduleObject_v06_0>(scheduleMap.values());
									}
								}

								// This count of existing schedules is reused near the end to
								// enforce the configured maximum.
								iSchedulelength=v_ScheduleList.size();
								
								if(v_ScheduleList != null)
								{	
									if (iSchedulelength >0)
									{
										for(int i =0;i<iSchedulelength;i++)
										{
											drfScheduleObject_v06_0 ObjSchel=(drfScheduleObject_v06_0)v_ScheduleList.get(i);
											if ( ObjSchel!=null)
											{
												// The comparison is exact and case-sensitive against
												// the trimmed ID. For example, "Nightly" blocks
												// "Nightly" but not "nightly".
												if(ObjSchel.ID.equals(sID.trim()))
												{
													System.out.println("The Schedule name already exists");
													return "drfCliMsg:  The Schedule already exists ";												
												}										
											}
											
										}
									}									
								}								
							}
						}
						else
						{
							System.out.println("drfCliMsg: error occurred:" + objShowSchedule.m_sErrDesc);
							return "drfCliMsg: error occurred:" + objShowSchedule.m_sErrDesc;
						}
					}
					else
					{
						System.out.println("drfCliMsg: error occurred: unable to read the configured schedules");
						return "ERROR";
					}
									
					String[] sArrConfFeatures = null;
					boolean bNoDevice=false,bFeature=false,bVaildDate=false;
					
					msgSubUpdate_Schedule_REQ    objUpdateSched =new msgSubUpdate_Schedule_REQ();
					msgSubResponseBase 			 objRes=new msgSubResponseBase();
					msgSubListFeatures_RES 		 objResFeature=new msgSubListFeatures_RES();					
					objUpdateSched.m_Schedule =new drfScheduleObject_v06_0();
					
					// Accepts letters, digits, spaces, underscores and hyphens only. The check
					// runs on the trimmed ID, so "Week 1_a-b" passes and "a.b" is rejected.
					String regExp = "[a-zA-Z 0-9_-]+";
					if(sID.trim().matches ( regExp ))
					{

						objUpdateSched.m_Schedule.ID=sID.trim();
						String[] sArrDeviceNames = null;
						// objRes is passed in as the response holder. The device must equal a
						// configured name exactly, untrimmed and case-sensitive, and the first
						// match sets deviceId.
						sArrDeviceNames=objdrfConfLib.fnGetDeviceListNames(objRes);	
						if (sArrDeviceNames!=null)
						{
							for(j=0;j<sArrDeviceNames.length;j++)
							{
								if(sDeviceID.equals(sArrDeviceNames[j]))
								{										
									bNoDevice=true;	
									objUpdateSched.m_Schedule.deviceId=sDeviceID;
									break;
								}
							}								
						}	
						
						if(!bNoDevice)
						{
							System.out.println("The Device does not exist.Use the CLI command 'utils disaster_recovery device add' command to configure a backup device");
							return "drfCliMsg:  The Device does not exists ";
						}
							
						String[] sArrRegFeatures = null;					
							
						// A blank feature list is refused outright, so at least one feature is
						// always required.
						if(sFeatureList.trim().equalsIgnoreCase(""))
						{
							System.out.println("Extra parameter/s found");
							return "drfCliMsg:  Extra parameter/s found which is/are not required";
						}
						else
						{	
							// Only one leading comma and one trailing comma are stripped before
							// splitting. For example, ",A,B," becomes "A,B" and then ["A","B"].
							if(sFeatureList.indexOf(",")!=-1)
							{
							  //remove comma at the beginning of the feature list
								if (sFeatureList.startsWith(","))
								{									
									sFeatureList = sFeatureList.substring(1);
								}
								//remove comma at the end of the feature list
								if (sFeatureList.endsWith(","))
								{
									sFeatureList = sFeatureList.substring(0,sFeatureList.length()-1);
								}
								sArrConfFeatures=sFeatureList.trim().split(",");							
							}
							else
							{
								// Without a comma the whole argument is one feature name, kept
								// untrimmed.
								sArrConfFeatures =new String[1];
								sArrConfFeatures[0]=sFeatureList;
							}
							
							objResFeature=objdrfConfLib.fnGetRegFeatures();	
							sArrRegFeatures=objResFeature.sArrRegFeatures;
							
							// Every requested feature must equal some registered feature, ignoring
							// case. The outer loop stops at the first unmatched name, so bFeature
							// ends false. If the registered list is empty the inner loop never
							// runs, bFeature stays false and the request is rejected.
							for(k=0;k<sArrConfFeatures.length;k++)
							{
								for(l=0;l<sArrRegFeatures.length;l++)
								{
									if(sArrConfFeatures[k].equalsIgnoreCase(sArrRegFeatures[l]))
									{											
										bFeature=true;
										break;
									}
									else
									{
										bFeature=false;
									}
								}
								if (!bFeature)
								{
									break;
								}								
							}
							
							if(bFeature)
							{										
								// Features are stored as the user typed them, not in the
								// registered spelling.
								objUpdateSched.m_Schedule.m_sFeatureList.addAll(Arrays.asList(sArrConfFeatures));
							}
							else
							{
								System.out.println("Feature entered doesn't match with the Registered features:");
								for(int m=0;m<sArrRegFeatures.length;m++)
								{
									// Lists the accepted feature names so the user can retry.
									System.out.print(sArrRegFeatures[m]+"\n");
								}
								return "drfCliMsg:  Invalid option entered";
							}							
						}
						
						String sYear=null;
						String sMonth=null;
						String sDate=null;
						String sHour=null;
						String sMinute=null;
						int iYear=0;
						int iMonth=0;
						int iDate=0;
						int iHour=0;
						int iMinute=0;
						GregorianCalendar gregorianCalendar=null;

						// Expects exactly 16 characters: a 4-digit year, then two 2-digit fields
						// separated by '/', a '-' at index 10, and two 2-digit fields separated by
						// ':' at index 13. The substrings below rely on these fixed positions.
						if (sDateTime.trim().length()==16)
						{							
							if((sDateTime.charAt(4)=='/') && (sDateTime.charAt(7)=='/') &&(sDateTime.charAt(10)=='-') &&
							(sDateTime.charAt(13)==':'))                          
							{ 

								gregorianCalendar = new GregorianCalendar();
								
								sYear=sDateTime.substring(0,4);   
								sMonth=sDateTime.substring(5,7);
								sDate=sDateTime.substring(8,10);
								sHour=sDateTime.substring(11,13);
								sMinute=sDateTime.substring(14,16);

								// Non-digit characters make parseInt throw NumberFormatException.
								// The outer catch handles it, so the user sees the exception text
								// rather than a format message.
								iYear=Integer.parseInt(sYear); 
								iMonth=Integer.parseInt(sMonth);
								iDate=Integer.parseInt(sDate);
								iHour=Integer.parseInt(sHour);
								iMinute=Integer.parseInt(sMinute);
								
								int iCurrYear = gregorianCalendar.get(GregorianCalendar.YEAR);
								
								// Only years from the current year through five years ahead pass.
								// For example, current year + 6 is rejected here.
								if(iYear<iCurrYear)
								{
									System.out.println("Cannot save schedule as the time set has passed");
									return "drfCliMsg:  Invalid option entered";
								}
								else if (iYear>iCurrYear+5)
								{
									System.out.println("Cannot save a future schedule for more than five years");	
									return "drfCliMsg:  Invalid option entered";
								}						
								else if( (iYear<iCurrYear) || (iYear>iCurrYear+5) )
								{
									System.out.println("Error in Year entered");	
									return "drfCliMsg:  Invalid option entered";
								}
								else
								{
									// February is checked first, allowing day 29 only in a leap
									// year. Months outside 1 to 12 match none of the branches, so
									// bVaildDate stays false and, for example, month 13 gives
									// "Error in Date entered".
									if(gregorianCalendar.isLeapYear(iYear))
									{
										if(iMonth==2)
										{
											if((iDate>=1)&&(iDate<=29))
											{
												bVaildDate=true;												
											}
											else
											{
												bVaildDate=false;
											}
										}
									}
									else
									{
										if(iMonth==2)
										{
											if((iDate>=1)&&(iDate<=28))
											{
												bVaildDate=true;												
											}
											else
											{
												bVaildDate=false;
											}
										}
									}

									if((iMonth==1)||(iMonth==3)||(iMonth==5)||(iMonth==7)||(iMonth==8)||(iMonth==10)||(iMonth==12))
									{
										if((iDate>=1)&&(iDate<=31))
										{
											bVaildDate=true;												
										}
										else
										{
											bVaildDate=false;
										}
										
									}
									else if((iMonth==4)||(iMonth==6)||(iMonth==9)||(iMonth==11))
									{
										if((iDate>=1)&&(iDate<=30))
										{
											bVaildDate=true;												
										}
										else
										{
											bVaildDate=false;
										}									
									}
									
									
									if (bVaildDate)
									{
										if ((iHour>=00)&&(iHour<=23))
										{									
											if ((iMinute>=00)&&(iMinute<=59))
											{	
													int flag=0;

													//get the current date & time
													GregorianCalendar objDate = new GregorianCalendar();
													Date system=new Date();
													objDate.setTime(system);

													//get the dates for comparison
													GregorianCalendar selected = new GregorianCalendar();
													// Calendar months are zero-based, hence iMonth-1.
													// Seconds and milliseconds keep the values from when
													// selected was created, a moment after objDate, so a
													// time in the current minute still counts as not
													// passed.
													selected.set(iYear,(iMonth-1),iDate,iHour,iMinute);
													
													//Determine if the selected date has already passed
													if (selected.before(objDate)){
														flag=1;
														System.out.println("Cannot save the schedule as the time set has passed");
														return "drfCliMsg:  Invalid option entered";
													}											
																								
													String sFinalDateTime=null;	
																						
													// Joins the original digit substrings, not the
													// parsed ints, so zero padding survives. The result
													// is always 14 digits in year, month, day, hour,
													// minute order, followed by "00" for seconds.
													sFinalDateTime=sYear+sMonth+sDate+sHour+sMinute+"00";
													objUpdateSched.m_Schedule.executetime=sFinalDateTime;	

													// The frequency is matched ignoring case and stored
													// in upper case. WEEKLY is the only frequency that
													// also needs days of the week.
													if( sFrequency.equalsIgnoreCase("DAILY") || sFrequency.equalsIgnoreCase("MONTHLY") || sFrequency.equalsIgnoreCase("ONCE"))
													{
														objUpdateSched.m_Schedule.frequency=sFrequency.toUpperCase();
													}	
													else if ( sFrequency.equalsIgnoreCase("WEEKLY"))
													{
														sgOut.setStream(pi);
														sgOut.start();
														sgIn.setStream(ro);
														sgIn.start();
														// Clears text left over from any earlier prompt
														// before asking for weekdays.
														confirm.setLength(0);					
														strOut.setLength(0);	
														
														strOut.append("Please enter week days eg:Monday,Tuesday : \n");
														// Blocks until the prompt has been read out of pi.
														updateOutput();
														                                                    															
														//call method to get input from user
														getInput();
														String days = new String("");
														days = new String(confirm);
														
														// Only letters and commas are allowed, so "Monday,
														// Tuesday" fails because of the space. An empty
														// entry such as "Monday,,Tuesday" fails the day-name
														// check below. Because split drops trailing empty
														// strings, "Monday," is accepted as ["Monday"].
														if( days == null || days.trim().equalsIgnoreCase("") || !days.matches("[a-zA-Z,]*"))
														{
															System.out.println("Please enter valid Days of Week \n");
															return "drfCliMsg:  Invalid option entered";
														}
														String[] daysOfWeek=null;
														daysOfWeek = days.split(",");
														for ( n=0;n<daysOfWeek.length;n++)
														{	
															if ( daysOfWeek[n]!=null)
															{
																if ( !(daysOfWeek[n].equalsIgnoreCase("Monday") || daysOfWeek[n].equalsIgnoreCase("Tuesday")|| daysOfWeek[n].equalsIgnoreCase("Wednesday") || daysOfWeek[n].equalsIgnoreCase("Thursday") 
																|| daysOfWeek[n].equalsIgnoreCase("Friday") || daysOfWeek[n].equalsIgnoreCase("Saturday") || daysOfWeek[n].equalsIgnoreCase("Sunday")))
																{
																	System.out.println("Invalid Days of Week Entered \n");
																	return "drfCliMsg:  Invalid option entered";															
																}		
																else
																{
																	if (log!=null)
																	{
																		log.info("Schedule name ="+ sID+"\n");
																	}
																}				
															}	
														}										
														// Day names are stored as typed, in any letter case.
														objUpdateSched.m_Schedule.daysOfWeek=daysOfWeek;
														

													}
													else
													{
														System.out.println("The Frequency you entered did not match the acceptable inputs: ONCE, DAILY, WEEKLY & MONTHLY");
														return "drfCliMsg:  Invalid option entered";
													}
													
													
													// New schedules get zero backup copies, an empty
													// comment and m_bEnabled false, which is why the
													// success message says the schedule must be enabled
													// separately.
													objUpdateSched.m_Schedule.numBackupCopies=0;
													objUpdateSched.m_Schedule.comment="";		
																											
													// The requesting user and host recorded with the
													// request come from the CLI settings singleton.
													CliSettings cli			= CliSettings.getInstance();
													objUpdateSched.UserID=cli.getAccName();
													objUpdateSched.ClientIP=cli.getHostName();		
													objUpdateSched.m_Schedule.m_bEnabled=false;								
													
													drfConfiguration configuration = new drfConfiguration();
													configuration.init();
													int maxConfiguredSchedules =  configuration.conf.maxConfiguredSchedules;
													// The limit check uses the count read before
													// validation, and it runs only after all input has
													// been accepted. For example, with a maximum of 10
													// and 10 existing schedules the add is refused here.
													if(iSchedulelength>=maxConfiguredSchedules)
													{
														System.out.println("Add Schedule failed as the total number of configured Schedules can not exceed " + maxConfiguredSchedules );
														return "drfCliMsg:  Maximum number of schedules are already configured. ";														
													}
													
													// Success is recognised only when the returned
													// status is the text "Update successful", ignoring
													// case. Any other text is reported as an error.
													String status=objdrfConfLib.fnSaveSchedule(objUpdateSched);
													if(log!=null)
													{
														log.info("function fnSaveSchedule return value "+status+"\n");														
													}
													if (status.equalsIgnoreCase("Update successful"))
													{
														System.out.println("drfCliMsg: Schedule has been saved successfully. The configured schedule is disabled by default. To enable it, use the CLI command 'utils disaster_recovery schedule enable'");
														System.out.println("WARNING: \nThe DRS Backup archive encryption depends on the current security password (Provided at the time of install). During a restore, you could be prompted to enter this security password if this password has been changed.");
														
														if(log!=null)
														{
															log.info("ScheduleID = "+ sID +". Schedule has been saved successfully . \n");														
														}
														// This is the only place exitVal becomes 0.
														exitVal=0;
														return "drfCliMsg: Update successful";
													}
													else
													{
														System.out.println("drfCliMsg: error occurred:" + status);
														return "drfCliMsg: error occurred:" + status;
													}
											}
											else
											{
												System.out.println("Error in Minutes entered");	
												return "drfCliMsg:  Invalid option entered";
											}					
										}
										else
										{
											System.out.println("Error in Hour entered");	
											return "drfCliMsg:  Invalid option entered";
										}
									}
									else
									{
										System.out.println("Error in Date entered");	
										return "drfCliMsg:  Invalid option entered";
									}								
								}
							}							
							else
							{
								System.out.println("the date-time entered is not in the format: 'yyyy/mm/dd-hh:ss'");									
								return "drfCliMsg:  Invalid option entered";
							}
						}
						else
						{
							System.out.println("Error in Date-Time format");	
							return "drfCliMsg:  Invalid option entered";
						}
					}
					else
					{
						System.out.println("Schedule name may only contain alphanumeric characters, dashes (-) and underscores (_).");	
						return "drfCliMsg:  Invalid option entered";					
					}	
			}
			else
			{
				// No return here, so this case ends with the generic "status done" message.
				System.out.println("drfCliMsg:  Unable to get registration class reference");				
			}
		}
		catch(Exception ex)
		{
			// Catches parse errors, null gobblers and library exceptions alike. exitVal stays as
			// it was, and control falls through to the common return.
			System.out.println("drfCliMsg: error occurred:" + ex);
		}
		// Reached after the library lookup fails or after any caught exception.
		return "drfCliCommand: status done";
	}	


	//update output stream
	private void updateOutput(){
		try
		{		
			// Writing to a piped stream blocks once its buffer is full, until the reader takes
			// data out.
			po.write(strOut.toString().getBytes());	
			po.flush();			
			// Polls every 50 ms until pi is fully drained by its reader, with no time limit.
			// Interruptions during the sleep are ignored.
			int piCnt = pi.available();			
			while(piCnt != 0){
				try
				{	Thread.sleep(50);	}
				catch(InterruptedException ex){}
				piCnt = pi.available();
			}			
		}catch(Throwable t){System.out.println("IOException\n");t.printStackTrace();}
	}	

	//flags used by getInput method
	boolean cntrlC = false;
	//get user input to string buffer
	private void getInput(){
		// Reads ri one character at a time, yielding while nothing is available, and stops on '\n'
		// or when cntrlC is set. Each character is echoed through updateOutput. For example,
		// typing "Mo", backspace, "n" leaves confirm as "Mn".
		char cmd = 'q';
		while(!cntrlC){
			strOut.setLength(0);			
			try
			{
				while(ri.available() == 0)
				{
					Thread.yield();
					if(cntrlC)
						break;
				}
				if(cntrlC)
					break;
				// The '\n' that ends input is never appended, but any other control character such
				// as '\r' is.
				cmd = (char)ri.read();
			}catch(IOException ioe){cmd = '?';}
			//process the character
			if(cmd == '\n')        //end of line get out of loop
				break;
			else if((cmd == (char)127) || (cmd == (char)8))        //delete or backspace
			{
				// Backspace (8) and delete (127) remove the last stored character if any. The
				// terminal still receives "\b \b" to erase the echoed character, even when confirm
				// is empty.
				if(confirm.length() > 0)
					confirm.setLength(confirm.length() - 1);
				strOut.append("\b \b");					
				updateOutput();
			}
			else
			{
				confirm.append(cmd);
				strOut.append(cmd);
				updateOutput();
			}
		}
		// Leaves strOut empty so the next prompt starts clean.
		strOut.setLength(0);
	}		
	//used to close all associated threads opened by this process
	public void destroyCmd(){
		// Each gobbler is stopped and interrupted only if one was set, so this can be called
		// whether or not the weekly prompt ran.
		if(sgIn != null){
			sgIn.stopStream();
			sgIn.interrupt();
		}	
		if(sgOut != null){
			sgOut.stopStream();
			sgOut.interrupt();
		}
		
		if(proc != null){
			//close the process object
			proc.destroy();
		}
	}
}
