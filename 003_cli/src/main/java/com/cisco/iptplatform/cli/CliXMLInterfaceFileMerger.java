package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class does all the magic required for merging different XML files,
 * if needed.
 *
 */
public class CliXMLInterfaceFileMerger implements CliConfigurationConstatants{

	/**
	 * comName and lastMVL are static, so all instances share them, and a merge must not run
	 * alongside another in the same JVM.
	 */
	public static Logger log = Logger.getLogger(CliXMLInterfaceFileMerger.class);
	private long resultantXMLfileLastModifiedTime = 0;
	/**
	 * comName[i] holds the name of the level(i+2) element on the path being merged, which caps the
	 * depth at 100 levels.
	 */
	static String[] comName = new String[100];
	static Vector lastMVL = null;
	private Vector<File> xmlFiles_vector = null;
	private File platformXMLfile = null;
	private DOMBean dom = null;


	public CliXMLInterfaceFileMerger(File platformXMLfile) throws FileNotFoundException{
		xmlFiles_vector = new Vector<File>();
		this.platformXMLfile = platformXMLfile;
		// Validate the platform File ...
		if (this.platformXMLfile.exists() && this.platformXMLfile.canRead()) {
			fill_xmlFile_vector();
		} else {
			throw new FileNotFoundException(
					this.platformXMLfile.getAbsoluteFile() +
					" is either not found or it is not readable.");
		}
	}
	/**
	 * Returns true on every normal path; failure is reported only through the two exceptions.
	 */
	public boolean  mergeXmlFilesIfNeeded() throws CliXMLMergeExceptionInvalidFormat, CliXMLMergeExceptionFileProblems {

		/*
		 * This object returns a pair that tells if 1. merging of XML is required or not or 2. the resultant XML file that CLI ordinarily reads from has been modified by some other process
		 */
		Element cmdElem = null;
		// Without the startup flag, source timestamps are not compared, so merging happens only
		// when XML_CLI_COMMANDS is missing.
		if (needMerging().getFirst() == Boolean.FALSE) {
			/*
			 * We dont need to merge cliCommands.xml if there are no XML files to merge there. Also, the hasResultantXMLfileChanged method allows CLI to pick up the newly merged XML commands if another session has done it,
			 * for example when another session has upgraded, CLI should pick up the new XML commands after upgrade
			 */

			return true;

		}

		log.info("Merging Different XML interface files to generate: /usr/local/platform/conf/cliCommands.xml");
		log.info("The master file: " + platformXMLfile.getAbsolutePath());

		// Fill the vector which contains the XML files to be merged
		fill_xmlFile_vector();

		dom = new DOMBean(platformXMLfile.getAbsolutePath());
		if (dom.getFileReader()) {
			log.info("file " + dom.getFileName() + " opened OK");
			log.info("the Dom is " + ((dom == null) ? "null" : "not null"));
			cmdElem = dom.getFirstElem("commands");
			// The master must have at least one level1 under its commands element, or nothing can
			// be merged under it.
			if (dom.findElem(cmdElem, "level1", "", "") == null) {
				String f = platformXMLfile.getAbsolutePath();
				throw new CliXMLMergeExceptionInvalidFormat(f + " does not have any <level1> commands.");

			}
		} else {
			log.info("file " + dom.getFileName() + " failed to open");
			log.info(dom.getFileReadException());
			System.out.println("cannot find any commands in " +
					dom.getFileName() + " Cannot start");
			throw new CliXMLMergeExceptionFileProblems (dom.getFileName() + " : problems opening this file");
		}


		Enumeration xml_files = xmlFiles_vector.elements();
		while (xml_files.hasMoreElements()) {
			File file = (File) xml_files.nextElement();
			String file_name = file.getAbsolutePath();
			log.info("Merging file: " + file_name + " with the master file.");
			DOMBean d = new DOMBean(file_name);
			// Every input is parsed before it is merged, and XML_CLI_COMMANDS is written only
			// after the loop, so one bad file aborts the merge with the old output left in place.
			if (d != null && (d.getFileReader() == false)) {
				log.info(file_name + " is not a valid XML file, please" +
						" make sure that you have the right XML file.");
				throw new CliXMLMergeExceptionInvalidFormat(file_name + " is not a valid XML file, make sure it is a valid XML file.");
			}
			d = null;
			MergeAppCommandFile(file_name, cmdElem);

			log.info("Merging of file: " + file_name + " is complete.");

		}

		log.info("dumping " + XML_CLI_COMMANDS);
		dom.dumpToAFile(XML_CLI_COMMANDS);
		log.info("MERGING of all xml files is Complete.\n");
		// Records the time of this write so that hasResultantXMLfileChanged does not report this
		// session's own output as another session's change.
		resultantXMLfileLastModifiedTime = new File(XML_CLI_COMMANDS).lastModified();
		return true;

	}

	private final void MergeAppCommandFile(
			String sXMLCommandFile, Element cmdElem) {
		DOMBean dom2Merge = new DOMBean(sXMLCommandFile);
		if (dom2Merge.getFileReader()) {
			log.info("Merging File ... " + dom2Merge.getFileName());
			Element cmdElem2Merge = dom2Merge.getFirstElem("commands");
			mergeCommands(dom, cmdElem, dom2Merge, cmdElem2Merge, 1);
		} else {
			log.info(dom2Merge.getFileName() + " failed to open");
			log.info(dom2Merge.getFileReadException());
		}
		log.debug("exiting ...");
	} // MergeAppCommandFile
	/**
	 * Recursive. For each levelN child of slave, it follows the recorded name path into the
	 * master. If that path exists, the slave's command children are copied in unless the master
	 * already has that verb, and then the method recurses. If not, the whole slave subtree is
	 * imported under the last matched master node.
	 */
	private void mergeCommands(DOMBean domM, Element master, DOMBean domS, Element slave, int lNum) {
		Node newNode = null;
		Node topMNode = null;
		Node newLNode = null;

		log.debug("lNum at entry time to this method:  " + lNum);
		// comName is reset only by the outer call; recursive calls build on the path recorded
		// above them.
		if (lNum == 1) {
			log.debug("Initializing comName ....");
			for (int iLoop = 0; iLoop < 100; iLoop++) {
				comName[iLoop] = "";
			}
		}
		// At most 100 levels of nested command hierarchy is allowed

		for (int levNum = lNum; levNum < 100; levNum++) {
			String ETname, ETpriv;
			// Get "LevelX" / "commands" Elements from the Master
			String baseLevNumStr = new String("level" + levNum);

			//Get the Slave Element at this level
			Vector topVL = dom.findElem(slave, baseLevNumStr, "", "");

			log.debug("\nlevNum = " + levNum + " lNum =" + lNum);
			log.debug("There are  " + topVL.size() + " " + baseLevNumStr
					+ " sub-elements in the slave element under "+"level" +
					(levNum -1));

			if (topVL.size() == 0) {
					log.debug("breaking the for-loop-1");
					break;
				}
			// for every sub-element at this level do something

			for (int ix = 0; ix < topVL.size(); ix++) {
				Element ET = (Element) topVL.get(ix);
				ETname = ET.getAttribute("name");
				ETpriv = ET.getAttribute("priv");
				log.debug(" ix = " + ix + " Tag = " + ET.getTagName()
						+ " ETname = " + ETname + " ETpriv = " + ETpriv);
				Element topMElem = null;
				topMNode = null;

				// Example: at lNum 3, the level3 element's name goes in comName[1], after the
				// level2 name in comName[0].
				if (lNum != 1) {
					//Record name to figure out which part of the Master XML File to merge to
					comName[lNum - 2] = ETname;

					log.debug("comName[" + (lNum - 2) + "] = " + ETname);
				}


				//Get back the element of the master file where the slave file will need to be merged
				Vector topMVL = findAllElem(domM, master, lNum);
				log.debug("topMVL size = " + topMVL.size() + " lNum = " + lNum);


				if (topMVL.size() > 0) {
					// Found a node to append under.
					// So find all elements in the master in the
					// same hierarchy as being currently merged


					lastMVL = findAllElem(domM, master, lNum );

					topMElem = (Element) topMVL.get(0);
					topMNode = (Node) topMVL.get(0);
					log.debug("topMElem node Name : " +
							topMElem.getNodeName() + " topMElem att name  : " +
							topMElem.getAttribute("name"));

					Vector cmdVL = dom.findElem(ET, "command", "", "");

					//Handle the case if these are the "command" tags

					if (cmdVL.size() > 0) {

						for (int cx = 0; cx < cmdVL.size(); cx++) {

							Element EC = (Element) cmdVL.get(cx);
							String ECverb = EC.getAttribute("verb");
							if (topMElem != null) {
								// Check, if the "Command" already exists in the master file
								Vector cmdMVL = dom.findElem(topMElem,
										"command", "verb", ECverb);
								// On a duplicate verb the master's command wins, and it also wins
								// over any file merged earlier.
								if (cmdMVL.size() > 0) {
									log.info("found duplicate entry in " +
											baseLevNumStr + " ("
											+ ETname + "/" + ECverb + ")");
								} else {

									newNode = null;
									try {
										// there are no duplicate "command" tags in this hierarchy
										// lets bring them in

										//Need to import the node as it does not exist in the Dom file yet
										newNode = domM.getDocument()
												.importNode((Node) cmdVL.get(cx),
														true);
									} catch (DOMException de1) {
										log.info("importNode ("
												+ ETname + "/" + ECverb
												+ ") failed, " + de1.getMessage());
									}
									if (newNode != null) {
										try {

											// If the target has the same tag as the imported node,
											// the node is appended one level up so that it is not
											// nested inside a sibling of its own kind.
											if (isMergingSameLevels(topMNode.getNodeName(),newNode.getNodeName())) {

												//We are merging the "command" as a command at the same level,
												//That is bad, bad, bad ...
												//So lets try to merge up one level

												log.debug("A tag was being merged at the same level (i.e level"
														+ (levNum-1) +
														") So we will merge it a level above");
												lastMVL = findAllElem(domM,master,levNum-1);
												topMNode = (Node)lastMVL.get(0);


											}


											topMNode.appendChild(newNode);
											log.info(topMNode.getNodeName());
											log.debug("The Slave node:" + dumpTheNode(newNode));
											log.debug("is merged to :" + dumpTheNode(topMNode));
										} catch (DOMException de2) {
											log.info("appendChild command ("
													+ ETname + "/" + ECverb
													+ ") failed, " + de2.getMessage());
										}
									}
								} // else
								// remove the "command" from the slave element
								// NOTE: we remove it even if we decided to skip
								// the command (when duplicate entry found)
								// so that later when we need to merge the
								// slave element to the master elements,
								// it will not have the command.
								// It will be merged later, as the merged
								// element has same name as a pre-existing
								// master element ...
								//
								//
								log.debug("removeChild command for " + ETname + "/" + ECverb);
								try {
									ET.removeChild((Node) cmdVL.get(cx));
								} catch (DOMException de2) {
									log.info("removeChild command ("
											+ ETname + "/" + ECverb
											+ ") failed, " +  de2.getMessage());
								}

							} // if topMElem != null
						} // for-loop cmdVL.size()

					}//if-loop cmdVL.size()


					// Merges the next level, with this slave element as the new root.
					Vector savedMVL = lastMVL;
					mergeCommands(domM, master, domS, ET, levNum + 1);
					lastMVL = savedMVL;

					// Level1 slave elements are left in place; deeper ones are removed once merged
					// so they are not imported again.
					if (levNum != 1) {
						try {
							slave.removeChild(ET);
						} catch (DOMException de2) {
							log.info("removeChild level ("
									+ ETname + ") failed, " +  de2.getMessage());
						}
					}

				} else {// else do if topMVL.size()
					log.debug(" topMVL is = 0");
					log.debug("Size of the lastMVL = " + lastMVL.size());
					// Falls back to the parent recorded for the most recent match.
					topMNode = (Node) lastMVL.get(0);
					newLNode = null;
					try {
						// Import node from the slave dom document object
						// should create a clone of the node (true flag?)
						newLNode = domM.getDocument().importNode(ET, true);
					} catch (DOMException de1) {
						log.debug("importNode (" +
								ETname + ") failed, " + de1.getMessage());
					}




					if (newLNode != null) {
						try {


							if (topMNode!= null ) {
								log.debug("Appending in topMNode.node = " + topMNode.getNodeName());
							}

							// Same guard as for commands: a same-tag parent means the import goes
							// one level up.
							if (isMergingSameLevels(topMNode.getNodeName(),newLNode.getNodeName())) {

								//We are merging the "command" as a command at the same level,
								//That is bad, bad, bad ...
								//So lets try to merge up one level

								log.debug("Same tags were being merged so lets goa level back: level"
										+ (levNum-1));
								lastMVL = findAllElem(domM,master,levNum-1);
								topMNode = (Node)lastMVL.get(0);


							}

							log.debug("The Slave node:" + dumpTheNode(newLNode));
							log.debug("is being merged in: " + dumpTheNode(topMNode));
							topMNode.appendChild(newLNode);
							/*
							 * NOTE: When we imported the node, a new copy of
							 * this node is created. This does not get
							 * removed from the slave-dom. At the point, when
							 * the domS of the slave file gets closed, this
							 * will go away
							 */
						} catch (DOMException de2) {
							log.info("appendChild level (" +
									ETname +
									") failed, "+ de2.getMessage());
						}


					}
				}
			} // for-loop topVL.size()

		} // for-loop levNum

	       log.debug("Exit mergeCommands for " + lNum);
	} // mergeCommands

	/**
	 * Tag names compare case-insensitively, so "Level2" matches "level2".
	 */
	private boolean isMergingSameLevels(String masterNodeName, String slaveNodeName)
	{
		return masterNodeName.equalsIgnoreCase(slaveNodeName);


	}

     /**
      * A missing name or priv attribute shows as "null".
      */
     private static String dumpTheNode(Node node)
	{
		NamedNodeMap nm = node.getAttributes();
		return "<"+node.getNodeName()+" "+nm.getNamedItem("name")+" "+nm.getNamedItem("priv")+">";
	} // dumpTheNode

	/**
	 * For lNum > 1, descends one level at a time from level2 to level lNum, taking the first
	 * element whose name matches comName. Example: lNum 3 looks up level2 named comName[0], then
	 * level3 named comName[1] inside it. If a step finds nothing, that empty result is returned.
	 */
	public Vector findAllElem(DOMBean domM, Element master, int lNum) {

		Vector topMVL = null;
		if (lNum != 1) {
			// Find all "name" Elements in the hierarchy
			// from "level2" to "level lNum", using the names recorded in comName

			for (int iLoop = 2; iLoop < (lNum+1); iLoop++) {

				String levNumStr = new String("level" + iLoop);
				String elName = comName[iLoop - 2];
				topMVL = domM.findAllElem(master, levNumStr, "name", elName);


				if (topMVL == null || topMVL.size() == 0) {

					log.debug("Master element where the slave will be appended is:"+master.getNodeName());

					break;
				}
				master = (Element) topMVL.get(0);

			} // for iLoop
		} else {
			// Find all elements with "levelX" from the Master Xml File
			String levNumStr = new String("level" + lNum);
			topMVL = domM.findAllElem(master, levNumStr, "name", "");

		}

		// Never returns null; callers test only the size.
		if (topMVL == null) {
			topMVL = new Vector();
		}
		return topMVL;
	}





	/**
	 * @return a pair
	 * 1st element tells whether merging should be done or not,
	 * 2nd argument tells whether cliCommands.xml has been changed by another CLI session
	 */
	public Pair<Boolean, Boolean>needMerging(){
		return needMerging(false);
	}

	/**
	 * Returns (merge needed, resultant file changed by another session). The first call also sets
	 * the baseline time used for the second value.
	 */
	public Pair<Boolean, Boolean> needMerging(boolean startup) {
		Boolean merge;

		Boolean xmlFileChanged = Boolean.FALSE;

		merge = Boolean.FALSE;

		File cliCommands = new File(XML_CLI_COMMANDS);

		if (cliCommands.exists()) {
			// Outside startup, an existing XML_CLI_COMMANDS is used as is, even if its sources are
			// newer.
			merge = (startup)? checkIfAnXmlFileHasChanged(cliCommands) : merge;
		} else {
			log.debug("The file " + XML_CLI_COMMANDS + " does not exists, " +
				"CLI would have to merge XML files.");
			merge = Boolean.TRUE;
		}


		if (hasResultantXMLfileChanged())
		{
			xmlFileChanged = Boolean.TRUE;
		}




		return new Pair<Boolean, Boolean>(merge, xmlFileChanged);
	}


	/**
	 * Only strictly newer files count; an equal timestamp does not trigger a merge. Files that
	 * vanished after the scan are skipped.
	 */
	private Boolean checkIfAnXmlFileHasChanged(File cliCommands) {
		fill_xmlFile_vector();

			long cliCommandsChangeTime = cliCommands.lastModified();

			if (platformXMLfile.lastModified() > cliCommandsChangeTime) {
				log.info(platformXMLfile.getAbsolutePath() +
					" is newer than " + XML_CLI_COMMANDS);
				log.info("therefore CLI framework would require merging of " +
						"all XML interface files.");
				return Boolean.TRUE;
			}

			for (int i = 0 ; i < xmlFiles_vector.size(); i++) {
				File f = xmlFiles_vector.get(i);
				if (f.exists()) {
					if (f.lastModified() > cliCommandsChangeTime) {
						log.info(f.getAbsoluteFile() +
							" Is newer than " + XML_CLI_COMMANDS);
						log.info("therefore CLI framework would require " +
						"mergeing of all XML interface files.");
						return Boolean.TRUE;
					}
				}
			}
		return Boolean.FALSE;
	}


	/**
	 * The first call only records the current time and returns false; later calls report true only
	 * for a strictly newer time. If the file is missing, lastModified gives 0 and the baseline
	 * stays unset.
	 */
	private boolean hasResultantXMLfileChanged()
	{
	 // In the case where another session is actively writing to the resultant XML file or has done any update, we compare the cliCommands.xml last modified time against what we Recorded
		// the last merged version of cliCommands.xml
		// That said, if it matches use it but if it does not then please use the new file that has been merged in by another process.

		File cliCommands = new File(XML_CLI_COMMANDS);
		long cliCommandsChangeTime = cliCommands.lastModified();
		//When the time stamp is 0L, then the we haven't merged the XML file ...

		if (resultantXMLfileLastModifiedTime == 0L)
		{
			//Record the time and return
			resultantXMLfileLastModifiedTime = cliCommandsChangeTime;
			return false;
		}
		else if (cliCommandsChangeTime > resultantXMLfileLastModifiedTime) {
			log.info(XML_CLI_COMMANDS +
			" is changed by another session.");
			return true;
       } else {
			return false;
		}
	}


	/**
	 * Replaces the list: interface files first, then plugins. Because the first verb merged wins,
	 * this order decides precedence; within one directory the order follows listFiles, which is
	 * unspecified.
	 */
	private void fill_xmlFile_vector()
	{
		File cli_interface = new File(CLI_INTERFACE_DIR);
		File[] xml_list = cli_interface.listFiles(new onlyXMLFiles());
		xmlFiles_vector = new Vector<File>(Arrays.asList(xml_list));
		File cli_plugins = new File(CLI_PLUGINS_DIR);
		File[] xml_plugins = cli_plugins.listFiles(new onlyXMLFiles());
		// listFiles returns null when the plugins directory is missing
		if (xml_plugins != null && xml_plugins.length != 0) {
			Vector v = new Vector<File>(Arrays.asList(xml_plugins));
			log.info("Detected " + xml_plugins.length + " plugin XML files.");
			xmlFiles_vector.addAll(v);
		} else {
			log.info("No Plugin XML files.");
		}
	}


	class onlyXMLFiles implements FilenameFilter {
		public boolean accept(File dir, String s) {
			String ss = s.toLowerCase();
			// Case-insensitive, so "A.XML" is accepted.
			if (ss.endsWith(".xml")) {
				return true;
			} else {
				return false;
			}

		}
	}

	public void dumpTheStringArray(String m, String v[]) {
		log.info("Dumping the String Arrary:  " + m);
		for (int i = 0; i < v.length; i++) {
			log.debug(m + "[" + i + "] = " + v[i]);
		}

	}

	/**
	 * Each element is cast to String; any other element type throws ClassCastException.
	 */
	public void dumpTheVector(String m, Vector v) {
		Iterator i = v.iterator();
		log.info("Dumping the vector " + m);
		while (i.hasNext()) {
			log.debug((String) i.next());
		}

	}


}
