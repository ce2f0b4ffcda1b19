/*
 * Declares the "MCLI"/"LIB_JLEX" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_JLEX extends ListLogCatalog
{
    public MCLI_LIB_JLEX()
    {
        super("MCLI", "LIB_JLEX", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
