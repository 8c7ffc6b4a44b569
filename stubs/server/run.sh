#!/bin/sh
# Starts the back-end stand-in alone (HTTPS on 127.0.0.1:443; needs root for the port).
# A JVM that runs the app reaches it with:
#   -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit
# Usage: stubs/server/run.sh [--admin] [--port N]     (keystore: target/stub-server/keystore.p12, or $STUB_KEYSTORE)
set -e
dir="$(cd "$(dirname "$0")" && pwd)"
ks="${STUB_KEYSTORE:-$dir/../../target/stub-server/keystore.p12}"
sh "$dir/keystore.sh" "$ks"
gson="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar}"
[ -f "$gson" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.5
exec java -cp "$gson" "$dir/StubServer.java" --seed "$dir/seed.json" --keystore "$ks" "$@"
