#!/bin/sh
# Stand-in for the appliance's time zone data version: -Olson -version prints the version of the
# installed tzdata (e.g. 2025b).
sed -n 's/^# version //p' /usr/share/zoneinfo/tzdata.zi | grep . || exit 1
