#!/bin/sh
# Starts the app: builds it, runs the mall stand-in (stubs/server) on a free loopback port, points
# the app's API at it and launches MainActivity under Robolectric (AppStart in src/test/java).
# Leaves the first screen in target/start/home.png and its visible views in target/start/home.txt.
cd "$(dirname "$0")" && mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" \
    && cat target/start/home.txt
