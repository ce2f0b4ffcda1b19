/*
 * Declares the "MCLI"/"LIB_LDAP" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_LDAP extends ListLogCatalog
{
    public MCLI_LIB_LDAP()
    {
        super("MCLI", "LIB_LDAP", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
