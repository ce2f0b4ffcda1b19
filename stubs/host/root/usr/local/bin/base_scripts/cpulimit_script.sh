#!/bin/sh
# Stand-in for the appliance's CPU-limit wrapper: cpulimit_script.sh '<command line>' <percent>
# runs the command line with sh at the lowest scheduling priority and passes on its output and
# exit status; the CPU percentage is not enforced.
exec nice -n 19 /bin/sh -c "$1"
