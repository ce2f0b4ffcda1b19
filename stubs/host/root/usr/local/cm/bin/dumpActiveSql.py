#!/usr/bin/python3
# Stand-in for the call-control server's script that prints the SQL statements running now (see
# dbsql.py).
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbsql

running = dbsql.active()
for sid, db, sql in running:
    print("session %s (%s): %s" % (sid, db, sql))
print("%d active SQL statement(s)" % len(running))
