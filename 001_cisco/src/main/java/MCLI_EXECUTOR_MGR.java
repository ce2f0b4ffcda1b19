/*
 * Declares the "MCLI"/"EXECUTOR_MGR" list log catalog in US locale, whose getContents returns an
 * empty definition array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_EXECUTOR_MGR extends ListLogCatalog
{
    public MCLI_EXECUTOR_MGR()
    {
        super("MCLI", "EXECUTOR_MGR", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
