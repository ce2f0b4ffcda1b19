#!/usr/bin/python3
# Stand-in for the platform's change of the applications' security password: takes the new
# password's crypt from ENCR_SECPWD and records the change in
# /var/log/active/platform/log/sec_pwd_change.log (no application here keeps the password).
import os
import sys
import time

crypt = os.environ.get("ENCR_SECPWD", "")
if not crypt:
    print("sec_pwd_change: no ENCR_SECPWD given", file=sys.stderr)
    sys.exit(1)
with open("/var/log/active/platform/log/sec_pwd_change.log", "a") as log:
    log.write("%s security password of the applications changed\n" % time.strftime("%F %T"))
