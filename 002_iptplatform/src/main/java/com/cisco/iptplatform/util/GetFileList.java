/*
 * Reads a text file one line at a time and turns each line into a MenuOptionForm whose two
 * constructor arguments are both that line, kept in file order.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.MenuOptionForm;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 *  Gets the list of files in a file and turns it into: ArrayList<MenuOptionForm>
 */
public class GetFileList {
	private static Logger log = Logger.getLogger(GetFileList.class);


    public ArrayList get(String f) {
        ArrayList <MenuOptionForm> al = new ArrayList<MenuOptionForm>();
        BufferedReader br = null;
        try {
            br = new BufferedReader( new FileReader(f));
            String vname;
            while((vname = br.readLine()) != null) {
                al.add(new MenuOptionForm(vname, vname));
            }
        } catch ( Exception e) {
            // Any failure, including a missing file, is only logged; lines read before it stay in
            // the list, so an unreadable file yields an empty list, never null.
            log.error("Error in GetFileList "+e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    log.error("Error in GetFileList "+e.toString());
                }
            }
        }
        return al;
	}
}
