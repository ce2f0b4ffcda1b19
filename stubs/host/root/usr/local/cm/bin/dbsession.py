#!/usr/bin/python3
# Stand-in for the call-control server's script that lists the database sessions: the sessions of
# the stand-in idbl that are open now (see dbsql.py).
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbsql

sessions = dbsql.active()
print("%-10s %-10s %s" % ("session", "database", "statement"))
for sid, db, sql in sessions:
    print("%-10s %-10s %s" % (sid, db, sql))
print("%d session(s)" % len(sessions))
