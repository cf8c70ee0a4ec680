#!/bin/bash
# Starts the app on the stand-in device (stubs/device) in Robolectric, with the stand-in server
# (stubs/server) on port 8083; commands are read from standard input, one a line.
# Usage: bash stubs/start.sh [FirstScreen]   (default splashScreen; e.g. LoginActivity)
# BUILD_DIR=/some/dir builds there instead of target/.
set -e
cd "$(dirname "$0")/.."
B=$(realpath -m "${BUILD_DIR:-target}")
mkdir -p "$B"
build() { mvn -q -B "$@" -Dbuild.dir="$B" > "$B/build.log" 2>&1 || { cat "$B/build.log" >&2; exit 1; }; }
build process-test-classes
build dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$B/test-classpath.txt"
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false ${1:+-Dstart.screen=$1} \
	-cp "$B/test-classes:$B/classes:$B/monitor/classes.jar:$(cat "$B/test-classpath.txt")" nes.stubs.Start
