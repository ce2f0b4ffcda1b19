/*
 * Declares the "MCLI"/"LIB_JDBC" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_JDBC extends ListLogCatalog
{
    public MCLI_LIB_JDBC()
    {
        super("MCLI", "LIB_JDBC", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
