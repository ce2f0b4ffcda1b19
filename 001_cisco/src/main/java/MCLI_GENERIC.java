/*
 * Declares the "MCLI"/"GENERIC" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_GENERIC extends ListLogCatalog
{
    public MCLI_GENERIC()
    {
        super("MCLI", "GENERIC", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
