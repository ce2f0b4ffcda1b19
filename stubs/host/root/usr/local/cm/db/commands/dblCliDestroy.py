#!/usr/bin/python3
# Stand-in for the call-control server's script that lists the statements of the SQL command line
# tool so that one can be stopped: prints "<statement>;<session id>;" for each running statement
# (see /usr/local/cm/bin/dbsql.py).
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbsql

for sid, db, sql in dbsql.active():
    print("%s;%s;" % (sql, sid))
