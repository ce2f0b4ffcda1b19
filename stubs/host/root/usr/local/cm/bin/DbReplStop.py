#!/usr/bin/python3
# Stand-in for the call-control server's script that stops the automatic replication setup: it
# deletes the setup marker file (see dbrepl.py).
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbrepl

if dbrepl.remove("setup"):
    print("Marker file deleted: the automatic replication setup is stopped")
else:
    print("No marker file: no automatic replication setup was running")
