/*
 * Part of the stand-in database servers (com.informix.jdbc.IfxDriver and com.cisco.ccm.dbl.idbl),
 * which serve the database server's SQL dialect with H2, and of CCMExecuteSQLQuerySOAPAdmin: the URL
 * that shares a database file among processes, and the forms of that dialect that H2 does not take
 * handed on to H2 in a form it runs. SELECT FIRST n becomes FETCH FIRST n ROWS ONLY; an
 * OUTER table of the FROM list becomes a LEFT JOIN on the WHERE conditions that name it; the
 * sysmaster: prefix names the stand-in schema sysmaster; a qualified ORDER BY column after a UNION
 * is named by its column alone; a column named offset is quoted.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InformixSql {

    private static final Pattern FIRST = Pattern.compile("(?is)^(\\s*select\\s+)first\\s+(\\d+)\\s+(.*?)(\\s*;?\\s*)$");
    private static final Pattern OUTER = Pattern.compile(
            "(?is)\\bfrom\\s+(.*?),\\s*outer\\s+(\\w+)\\s+where\\s+(.*?)(\\s+(?:group|order)\\s+by\\s.*)?$");

    private InformixSql() {
    }

    /**
     * The URL of an H2 database file in H2's automatic mixed mode: the first process that opens it
     * serves it, on loopback, to the others.
     */
    public static String shared(String url) {
        System.setProperty("h2.bindAddress", "127.0.0.1");
        return url + ";AUTO_SERVER=TRUE";
    }

    /** The statement in a form H2 runs. */
    public static String toH2(String sql) {
        String s = FIRST.matcher(sql).replaceFirst("$1$3 fetch first $2 rows only$4");
        s = s.replaceAll("(?i)\\bsysmaster:", "sysmaster.");
        s = s.replaceAll("(?i)(?<=[\\s,(])offset(?=\\s*[,)]|\\s+from\\b)", "\"offset\"");
        Matcher m = OUTER.matcher(s);
        if (m.find()) {
            StringBuilder on = new StringBuilder();
            StringBuilder where = new StringBuilder();
            Pattern outer = Pattern.compile("(?i)\\b" + m.group(2) + "\\.");
            for (String condition : m.group(3).split("(?i)\\s+and\\s+")) {
                StringBuilder to = outer.matcher(condition).find() ? on : where;
                to.append(to.length() == 0 ? "" : " and ").append(condition);
            }
            s = s.substring(0, m.start()) + "from " + m.group(1).replace(",", " cross join") + " left join " + m.group(2)
                    + " on " + on + (where.length() == 0 ? "" : " where " + where) + (m.group(4) == null ? "" : m.group(4));
        }
        String lower = s.toLowerCase(Locale.ROOT);
        int order = lower.lastIndexOf("order by");
        if (order > 0 && lower.matches("(?s).*\\bunion\\b.*")) {
            s = s.substring(0, order) + s.substring(order).replaceAll("\\b[A-Za-z_]\\w*\\.(\\w+)", "$1");
        }
        return s;
    }

    /** The connection, translating each statement it prepares or runs, and those of its statements. */
    public static Connection translating(Connection c) {
        return translating(c, Connection.class);
    }

    private static <T> T translating(final Object target, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String
                    && method.getName().matches("prepare.*|execute.*|addBatch|nativeSQL")) {
                args[0] = toH2((String) args[0]);
            }
            try {
                Object result = method.invoke(target, args);
                return method.getName().equals("createStatement") ? translating(result, Statement.class) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }
}
