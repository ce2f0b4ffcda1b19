/*
 * Declares the "MCLI"/"LOG_MGR" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LOG_MGR extends ListLogCatalog
{
    public MCLI_LOG_MGR()
    {
        super("MCLI", "LOG_MGR", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
