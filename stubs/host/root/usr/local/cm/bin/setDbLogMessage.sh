#!/bin/sh
# Stand-in for the call-control server's script that sets up the database layer's message log
# before a database command runs: the stand-in database (H2, through idbl) keeps no such log, so
# there is nothing to set up.
exit 0
