#!/bin/bash
# Starts the app on the stand-in device (stubs/device) in Robolectric, with the stand-in server
# (stubs/server) on port 8083; commands are read from standard input, one a line.
# Usage, from the repository root: bash stubs/start.sh [FirstScreen]   (default splashScreen)
# BUILD_DIR=/some/dir builds there instead of target/.
set -e
B=${BUILD_DIR:-target}
mvn -q -B process-test-classes -Dbuild.dir="$(realpath -m "$B")" >&2
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$B/test-classpath.txt" -Dbuild.dir="$(realpath -m "$B")" >&2
exec java -Drobolectric.usePreinstrumentedJars=false ${1:+-Dstart.screen=$1} \
	-cp "$B/test-classes:$B/classes:$B/monitor/classes.jar:$(cat "$B/test-classpath.txt")" nes.stubs.Start
