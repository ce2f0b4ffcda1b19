#!/bin/bash
# Stand-in appliance script: <node id> <call-control server> downloads the telephony client's FIPS
# libraries, with the plug-in's JtapiFIPSUpdater (its class path is in ./classpath, written by
# install.sh).
[ $# -eq 2 ] || { echo "usage: $0 <node id> <call-control server>" >&2; exit 2; }
exec java -cp "$(cat "$(dirname "$0")/classpath")" com.cisco.iptplatform.cli.uccx.JtapiFIPSUpdater "$@"
