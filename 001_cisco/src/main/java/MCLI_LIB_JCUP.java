/*
 * Declares the "MCLI"/"LIB_JCUP" list log catalog in US locale, whose getContents returns no log
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCLI_LIB_JCUP extends ListLogCatalog
{
    public MCLI_LIB_JCUP()
    {
        super("MCLI", "LIB_JCUP", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[0];
    }
}
