#!/usr/bin/python3
# Stand-in for the call-control server's script that drops the replication administration
# database (syscdr, see dbrepl.py). Without "force" it refuses while an automatic setup runs.
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbrepl

force = len(sys.argv) > 1 and sys.argv[1] == "force"
if dbrepl.exists("setup") and not force:
    print("A replication setup is running; stop it first or use force")
    sys.exit(1)
if dbrepl.remove("syscdr"):
    dbrepl.remove("setup")
    print("The syscdr database was dropped")
else:
    print("There is no syscdr database on this server")
