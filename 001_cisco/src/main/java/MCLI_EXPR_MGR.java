/*
 * Declares the "MCLI"/"EXPR_MGR" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_EXPR_MGR extends ListLogCatalog
{
    public MCLI_EXPR_MGR()
    {
        super("MCLI", "EXPR_MGR", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
