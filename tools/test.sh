#!/usr/bin/env bash
# Builds the app and runs every test: installs Debian's aapt and framework-res.apk when missing, then Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
exec mvn -B -ntp test "$@"
