#!/bin/bash
# Stand-in for the call-control server's script that dumps the main database's tables (those
# typetableinfo lists) as CSV and XML files into /var/log/active/cm/trace/dbl/xmlcsv.tar. It reads
# the stand-in database (H2) with the H2 library whose place the stand-in idbl recorded in
# /usr/local/cm/db/h2/h2jar when it last opened a database.
set -e
jar=$(cat /usr/local/cm/db/h2/h2jar 2>/dev/null) || { echo "The database has not been made yet: run a database command first" >&2; exit 1; }
url="jdbc:h2:/usr/local/cm/db/h2/ccm;DATABASE_TO_LOWER=TRUE;AUTO_SERVER=TRUE;IFEXISTS=TRUE"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
java -Dh2.bindAddress=127.0.0.1 -cp "$jar" org.h2.tools.Shell -url "$url" -sql "select tablename from typetableinfo order by tablename" \
    | sed -n '2,$p' | grep -v '^(' | sed 's/ *$//' > "$work/tables"
while read -r t; do
    echo "call csvwrite('$work/$t.csv', 'select * from $t');"
done < "$work/tables" > "$work/dump.sql"
java -Dh2.bindAddress=127.0.0.1 -cp "$jar" org.h2.tools.RunScript -url "$url" -script "$work/dump.sql"
python3 - "$work" <<'PY'
import csv, glob, os, sys
from xml.sax.saxutils import escape
for name in glob.glob(os.path.join(sys.argv[1], "*.csv")):
    table = os.path.basename(name)[:-4]
    with open(name, newline="") as f, open(name[:-4] + ".xml", "w") as out:
        rows = csv.reader(f)
        head = [h.lower() for h in next(rows)]
        out.write("<%s>\n" % table)
        for row in rows:
            out.write("  <row>" + "".join("<%s>%s</%s>" % (h, escape(v), h) for h, v in zip(head, row)) + "</row>\n")
        out.write("</%s>\n" % table)
PY
rm -f "$work/tables" "$work/dump.sql"
mkdir -p /var/log/active/cm/trace/dbl
tar -cf /var/log/active/cm/trace/dbl/xmlcsv.tar -C "$work" .
echo "$(ls "$work" | grep -c '\.csv$') tables dumped"
