#!/usr/bin/env bash
# Starts the local replacement server (stubs/server) and MAP in MicroEmulator.
#   ./start.sh             window (needs DISPLAY, e.g. Xvfb :99)
#   ./start.sh --headless  no window
# Environment: PORT (server port, default 18080), RUN (state folder, default ./run),
# SERVER_ARGS (server settings, e.g. "latest=139" or "min=139"; see stubs/server/StubServer.java).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-18080}
RUN=${RUN:-$PWD/run}
mkdir -p "$RUN"
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
CP=$(cat target/cp.txt)
javac -d target/stub-server stubs/server/StubServer.java
java -cp target/stub-server StubServer "$PORT" run="$RUN/server" ${SERVER_ARGS:-} > "$RUN/server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
MAIN=org.microemu.app.Main
[ "${1:-}" = "--headless" ] && MAIN=org.microemu.app.Headless
java -Duser.home="$RUN/home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dmicroedition.location.version=1.0 -Dlocation.track="$PWD/stubs/track.txt" -Dsms.outbox="$RUN/sms-outbox.txt" \
  -cp "target/classes:emu:$CP" $MAIN --appclassloader system --rms file --propertiesjad MAP.jad -d plain240/device.xml MAP
