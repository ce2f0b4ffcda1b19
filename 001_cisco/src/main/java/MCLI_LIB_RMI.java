/*
 * Declares the "MCLI"/"LIB_RMI" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_RMI extends ListLogCatalog
{
    public MCLI_LIB_RMI()
    {
        super("MCLI", "LIB_RMI", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
