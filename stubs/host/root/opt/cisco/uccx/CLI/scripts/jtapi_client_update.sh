#!/bin/bash
# Stand-in appliance script: <install dir> <call-control server> <client root> <java home>
# installs the telephony client that the call-control server offers, with the plug-in's
# JtapiClientUpdate (its class path is in ./classpath, written by install.sh).
[ $# -eq 4 ] || { echo "usage: $0 <install dir> <call-control server> <client root> <java home>" >&2; exit 2; }
java=java
[ -x "$4/bin/java" ] && java="$4/bin/java"
exec "$java" -cp "$(cat "$(dirname "$0")/classpath")" com.cisco.iptplatform.cli.uccx.JtapiClientUpdate "$@"
