/*
 * Declares a LogCatalog subclass that only passes "MCLI" to its superclass.
 */
import com.cisco.bootstrap.impl.LogCatalog;

public class MCLI_BOOTSTRAP_MGR extends LogCatalog
{
    public MCLI_BOOTSTRAP_MGR()
    {
        super("MCLI");
    }
}
