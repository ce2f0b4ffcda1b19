/*
 * Declares the "MCLI"/"CFG_MGR" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_CFG_MGR extends ListLogCatalog
{
    public MCLI_CFG_MGR()
    {
        super("MCLI", "CFG_MGR", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
