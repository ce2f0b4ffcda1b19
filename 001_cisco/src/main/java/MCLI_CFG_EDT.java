/*
 * Declares the "MCLI"/"CFG_EDT" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_CFG_EDT extends ListLogCatalog
{
    public MCLI_CFG_EDT()
    {
        super("MCLI", "CFG_EDT", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
