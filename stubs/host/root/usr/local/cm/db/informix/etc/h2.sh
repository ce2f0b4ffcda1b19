# Shared part of the stand-in database tools (sourced): the stand-in database server is H2, its
# databases under /usr/local/cm/db/informix/data, each made from etc/<database>.sql at its first
# use (as the stand-in JDBC driver does) and shared in H2's automatic mixed mode, its engine
# installed as lib/h2.jar.
IFX=/usr/local/cm/db/informix
H2JAR=$IFX/lib/h2.jar
MSGLOG=$IFX/log/online.log

# h2 <database> <tool> <args...>: runs an H2 tool (Shell, Script) on the database.
h2() {
    local db=$1 tool=$2
    shift 2
    [ -f "$H2JAR" ] || { echo "The database server's engine ($H2JAR) is not installed." >&2; return 1; }
    [ -f "$IFX/etc/$db.sql" ] || { echo "Database not found: $db" >&2; return 1; }
    if [ ! -f "$IFX/data/$db.mv.db" ]; then
        java -Dh2.bindAddress=127.0.0.1 -cp "$H2JAR" org.h2.tools.RunScript -url "jdbc:h2:$IFX/data/$db;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;AUTO_SERVER=TRUE" \
            -user informix -script "$IFX/etc/$db.sql" || return 1
        echo "$(date '+%F %T')  Database $db created from $IFX/etc/$db.sql" >> "$MSGLOG" 2>/dev/null
    fi
    java -Dh2.bindAddress=127.0.0.1 -cp "$H2JAR" "org.h2.tools.$tool" -url "jdbc:h2:$IFX/data/$db;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;AUTO_SERVER=TRUE;IFEXISTS=TRUE" \
        -user informix "$@"
}

# unload <database> <select> <file>: the rows of the query into the file, '|' between the fields,
# a first line of column names.
unload() {
    h2 "$1" Shell -sql "CALL CSVWRITE('$3', '${2//\'/\'\'}', 'fieldSeparator=| fieldDelimiter=')" >/dev/null
}
