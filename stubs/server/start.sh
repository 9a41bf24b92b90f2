#!/usr/bin/env bash
# Starts the replacement of the app server (this folder) on 127.0.0.1, in the background.
# usage: stubs/server/start.sh [port] [name=value ...]   (port 8765 by default; each name=value sets that
#        field of the update info it serves, app.checkUpdate: tsererVNO=20001 offers the first start's subscription)
# The app and the tests reach it through the system property app.server (http://127.0.0.1:8765/
# by default). Stop it with: kill $(cat ${TMPDIR:-/tmp}/app-server/server-<port>.pid)
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
PORT=${1:-8765}
OUT=${TMPDIR:-/tmp}/app-server
up() { (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; }
if up; then echo "app server already answers on port $PORT"; exit 0; fi
mkdir -p $OUT
GSON=$OUT/gson-2.8.9.jar
[ -f $GSON ] || mvn -q -B -f $DIR/../../pom.xml dependency:copy -Dartifact=com.google.code.gson:gson:2.8.9 -DoutputDirectory=$OUT
rm -rf $OUT/classes-$PORT && javac -encoding UTF-8 -d $OUT/classes-$PORT -cp $GSON $DIR/*.java   # each port's own
nohup java -cp $OUT/classes-$PORT:$GSON Server $PORT $DIR "${@:2}" > $OUT/server-$PORT.log 2>&1 &
echo $! > $OUT/server-$PORT.pid
for i in $(seq 100); do up && { echo "app server on http://127.0.0.1:$PORT/ (log $OUT/server-$PORT.log)"; exit 0; }; sleep 0.1; done
echo "app server did not start:"; cat $OUT/server-$PORT.log; exit 1
