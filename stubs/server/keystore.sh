#!/bin/sh
# Makes the stand-in server's self-signed certificate (PKCS12, password changeit) for every host name in
# stubs/server/hosts, unless it exists. The same file is the server's keystore and the client's trust store.
# Usage: keystore.sh PATH
set -e
ks="$1"
[ -f "$ks" ] && exit 0
mkdir -p "$(dirname "$ks")"
dir="$(cd "$(dirname "$0")" && pwd)"
san="$(grep -v '^#' "$dir/hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.dealerportal.example \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit >/dev/null 2>&1
