#!/usr/bin/python3
# Stand-in for the call-control server's database state report: dbStateInfo.py ccm|car prints the
# server state (onstat -), the files of the stand-in database and the running statements.
import os
import subprocess
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbsql

db = "car" if len(sys.argv) > 1 and sys.argv[1] == "car" else "ccm"
print(subprocess.run(["/usr/local/cm/db/informix/bin/onstat", "-"], capture_output=True, text=True).stdout.strip())
print("Database %s:" % db)
files = [f for f in sorted(os.listdir(dbsql.H2)) if f.startswith(db + ".")] if os.path.isdir(dbsql.H2) else []
for f in files:
    print("  %-20s %10d bytes" % (f, os.path.getsize(os.path.join(dbsql.H2, f))))
if not files:
    print("  not created yet (it is made at its first use)")
print("Running statements: %d" % len([a for a in dbsql.active() if a[1] == db]))
