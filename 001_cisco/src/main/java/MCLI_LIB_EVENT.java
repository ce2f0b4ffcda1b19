/*
 * Declares the "MCLI"/"LIB_EVENT" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_EVENT extends ListLogCatalog
{
    public MCLI_LIB_EVENT()
    {
        super("MCLI", "LIB_EVENT", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
