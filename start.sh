#!/usr/bin/env bash
# Starts the app: the update server's stand-in (stubs/server) on 127.0.0.1:443, with
# app.hospital.example pointed at it and its self-signed certificate trusted, and MainActivity
# under Robolectric, the app's host here. Prints what the app shows.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target/start
mkdir -p "$T"
[ -f "$T/server.p12" ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 30 \
  -dname CN=app.hospital.example -ext SAN=dns:app.hospital.example -storetype PKCS12 \
  -keystore "$T/server.p12" -storepass startpass -keypass startpass >/dev/null 2>&1
echo "127.0.0.1 app.hospital.example" > "$T/hosts"
mvn -B -q compile
java -cp target/classes server.UpdateServer 443 stubs/server/versions.json "$T/server.p12" startpass &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.jvmArgs="-Djdk.net.hosts.file=$T/hosts -Djavax.net.ssl.trustStore=$T/server.p12 -Djavax.net.ssl.trustStorePassword=startpass" \
  | grep -v -E '^\[INFO\] (Download|Copy|Unpack)'
