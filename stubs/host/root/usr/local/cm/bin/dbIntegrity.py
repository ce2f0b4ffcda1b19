#!/usr/bin/python3
# Stand-in for the call-control server's database integrity check: dbIntegrity.py ccm|car checks
# the disk structure of the stand-in database file, its header block (H2 file store: "H:2" and the
# fields that follow it, repeated in the second 4096-byte block).
import os
import sys
sys.path.insert(0, "/usr/local/cm/bin")
import dbsql

db = "car" if len(sys.argv) > 1 and sys.argv[1] == "car" else "ccm"
name = os.path.join(dbsql.H2, db + ".mv.db")
if not os.path.exists(name):
    print("Database %s is not created yet: nothing to check" % db)
    sys.exit(0)
with open(name, "rb") as f:
    head = f.read(8192)
errors = []
if len(head) < 8192:
    errors.append("the file is shorter than its two header blocks")
for n, block in enumerate((head[:4096], head[4096:8192])):
    fields = dict(p.split(":", 1) for p in block.split(b"\n")[0].decode("latin-1").split(",") if ":" in p)
    if fields.get("H") != "2" or "block" not in fields or "fletcher" not in fields:
        errors.append("header block %d is damaged" % (n + 1))
print("Checking %s (%d bytes)" % (name, os.path.getsize(name)))
for e in errors:
    print("ERROR: " + e)
print("%d error(s) found" % len(errors))
sys.exit(1 if errors else 0)
