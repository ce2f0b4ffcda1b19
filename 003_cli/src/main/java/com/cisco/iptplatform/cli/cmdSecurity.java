/*
 * Updates the web-security organization fields in the platform configuration XML and then
 * regenerates the tomcat certificate. The full executeCmd strips one pair of surrounding quotes
 * from each org field and rejects the whole request if any field fails the character check. It
 * then writes Org, Unit, Location, State and AlternateHostName through SetTag before calling the
 * certificate regeneration. The country argument is never stored; a non-empty value only triggers
 * a warning that shows the stored code.
 */
package com.cisco.iptplatform.cli;

public class cmdSecurity extends cmdBase
{       	
    public cmdSecurity()
    {
        super("cmdSecurity");
    }

    /**
     * Returns 1 when any field begins with a space or '#', or holds a character that is not a
     * letter, digit, whitespace or in the allowed set, and 0 otherwise; so "#Eng" fails while "Eng
     * #2" passes, because '#' is in the set.
     */
    private int checksplchar(String []org)
    {
	String AllowedChar = new String(".,'-_:#{}()[]\\");

        for (String s : org)
        {
            if (s.startsWith(" ") || s.startsWith("#"))
                return 1;

            for (char x: s.toCharArray())
            {
                if (!Character.isLetterOrDigit(x) && !Character.isWhitespace(x) && AllowedChar.indexOf(x)==-1)
                {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * The shorter overloads fill in defaults: no alternate DNS name, and prompting left on for the
     * certificate regeneration.
     */
    public String executeCmd(String orgunit, String orgname, String locality, String state, String country)
    {
        return executeCmd(orgunit, orgname, locality, state, country, null);
    }

    public String executeCmd(String orgunit, String orgname, String locality, String state, String country, String alternateDNSName)
    {
        return executeCmd(orgunit, orgname, locality, state, country, alternateDNSName, false);
    }

    public String executeCmd(String orgunit, String orgname, String locality, String state, String country, String alternateDNSName, boolean noprompt)
    {	
    	String strOut = "cmdSecurity Completed";
    	SetTag uv = new SetTag(); 

        orgunit = removeQuotes(orgunit);
        orgname = removeQuotes(orgname);
        locality = removeQuotes(locality);
        state = removeQuotes(state);


        // Country is left out of the check because it is never written.
        int rc = checksplchar(new String []{orgunit, orgname, locality, state});
        if (rc == 1)
        {
            Info("Organizational information supplied contains unallowable special characters...");
            Print("Organizational information supplied contains unallowable special characters.\n"); 
	    Print("Allowable characters for Organization include alphanumerics, spaces and #(both except first character)"
                  + " and the following special characters: . , ' - _ : { } ( ) [ ] \\ \n");
            Print("Try command Again with allowed characters");
            return "Failure";
        }


	// get the country in the config file
        
	String[] str = {"PlatformData","CertX509", "Org", "ParamValue"};
	// The same path array is reused for every read and write below; only index 2, the element
	// under Org level, is swapped each time.
	str[2] = "Country";

	StringBuffer value = new StringBuffer();
	uv.get(Const.PLAT_CONF_XML, value, str);

	// The stored country is read only to show it here; a supplied country goes no further than
	// this warning.
	if ( country!=null && !country.equals(""))
	{
		Print("\nWARNING: Country code can not be changed.");
		Print("Country code for existing web-security is : " + value.toString());
	}
	Info("Updating the Org, orgunit, location, and state in "+Const.PLAT_CONF_XML);
	str[2] = "Org";
	uv.set(Const.PLAT_CONF_XML, orgname, str);
	str[2] = "Unit";
	uv.set(Const.PLAT_CONF_XML, orgunit, str);
	str[2] = "Location";
	uv.set(Const.PLAT_CONF_XML, locality, str);
	str[2] = "State";
	uv.set(Const.PLAT_CONF_XML, state, str);
        
        str[2] = "AlternateHostName";
        // A null alternate name is written as an empty string, so the element is still set on
        // every call.
        if(alternateDNSName == null)
            alternateDNSName = "";
        
        Info("Updating the alternate host name in "+Const.PLAT_CONF_XML);
        uv.set(Const.PLAT_CONF_XML, alternateDNSName, str);

	Print("\nWARNING: This operation creates self-signed certificate for web access (tomcat) with the updated organizational information.  However, certificates for other components (ipsec, CallManager, CAPF, etc.) still contain the original information. You may need to re-generate these self-signed certificates to update them.\n");
	Print("Regenerating web security certificates please wait ...");
        // The regeneration result is only logged; this method returns Success whatever it reports.
        Info(new cmdCertificateRegn().executeCmd("tomcat", noprompt));

	Info("Done executing set web-security ...");
        return "Success";
    }

    /**
     * Strips one leading and one trailing double quote only when both are present: "\"Sales
     * Dept\"" becomes "Sales Dept", "\"Sales" is unchanged, and a lone "\"" is kept because its
     * length is 1.
     */
    private String removeQuotes(String str)
    {
        boolean isBeginQuote = false;
        boolean isEndQuote = false;

        if (str.startsWith("\""))
        {
            isBeginQuote = true;
        }

        if (str.endsWith("\""))
        {
            isEndQuote = true;
        }

        if (isBeginQuote && isEndQuote && str.length() > 1)
        {
            str = str.substring(1, (str.length() - 1));
        }

        return str;
    }
}
