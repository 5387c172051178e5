#!/usr/bin/env bash
# Start command: builds the app if needed and runs it under Robolectric (stubs/run/device/Device.java
# plays the phone, StandInServer the app's server and news feeds). Reads commands from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq >&2 && apt-get install -y -qq aapt android-framework-res unzip >&2
fi
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml -newer target/cp.txt -print -quit)" ]; then
  mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2 </dev/null
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" device.Device 2> target/device.log
