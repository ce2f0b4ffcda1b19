# Shared part of the stand-in database scripts: the statements that the stand-in idbl is running
# now, one file per database session under /usr/local/cm/db/active holding "<db>;<statement>",
# and the stand-in database files under /usr/local/cm/db/h2.
import os

ACTIVE = "/usr/local/cm/db/active"
H2 = "/usr/local/cm/db/h2"


def active():
    """(session id, database, statement) of each running statement."""
    found = []
    for sid in sorted(os.listdir(ACTIVE)) if os.path.isdir(ACTIVE) else []:
        try:
            with open(os.path.join(ACTIVE, sid)) as f:
                db, _, sql = f.read().strip().partition(";")
            found.append((sid, db, sql))
        except OSError:
            pass
    return found
