#!/usr/bin/env bash
# 1) Extracts each AAR copied by maven-dependency-plugin (target/aars/{main,test}/*.aar)
#    and unzips its classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes.
# 2) Packages app + library (AAR) resources with Debian's aapt (aapt1) into
# target/resources.ap_, generates the library R classes, and writes the
# com/android/tools/test_config.properties that Robolectric reads (binary resources).
# Usage: tools/aapt.sh <project basedir>      (run by Maven in generate-sources)
set -euo pipefail
BASE="$(cd "$1" && pwd)"; T="$BASE/target"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
GEN="$T/generated-sources/aapt-r"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN"; mkdir -p "$GEN"
extract() { # extract <zip> <destdir> [patterns...]
  local z="$1" d="$2"; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -q -o "$z" "$@" -d "$d" 2>/dev/null || [ $? -eq 11 ]
  else (cd "$d" && jar xf "$z" "$@"); fi
}
for scope in main test; do
  classes="$T/classes"; [ $scope = test ] && classes="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue   # already extracted
    rm -rf "$dir"; extract "$aar" "$dir" classes.jar 'libs/*' AndroidManifest.xml R.txt 'res/*'
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
    done
    touch "$dir"
  done
done
S_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for dir in $(ls -d "$T"/aars/main/*/ "$T"/aars/test/*/ 2>/dev/null | sort); do
  man="$dir/AndroidManifest.xml"
  [ -f "$man" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$man" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "${dir%/}/res"); fi
  # Every library that has resources gets an R class in its own package (as AGP does).
  if [ -s "$dir/R.txt" ]; then PKGS+=("$pkg"); fi
done
# aapt1 compatibility: rewrite aapt2-only syntax in the AAR res, and build a small stub
# 'android' package for framework resources newer than API 29 (real ids from android-all).
ANDROID_ALL="${ANDROID_ALL_JAR:?set ANDROID_ALL_JAR}"
RES_LIBS=(); for ((i=3; i<${#S_ARGS[@]}; i+=2)); do RES_LIBS+=("${S_ARGS[$i]}"); done
python3 "$BASE/tools/aapt1_compat.py" "$FW" "$ANDROID_ALL" "$T/android-stub" "${RES_LIBS[@]}"
aapt package -f -x -M "$T/android-stub/AndroidManifest.xml" -S "$T/android-stub/res" -F "$T/android-stub.apk"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

# The database asset is built from its SQL (src/main/db/sokrates.sql) into target/assets.
rm -rf "$T/assets"; mkdir -p "$T/assets"
python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1],encoding="utf-8").read()); c.commit()' \
  "$BASE/src/main/db/sokrates.sql" "$T/assets/sokrates.sqlite"
ASSETS=(-A "$T/assets")

# Settings that point the app's hosts at the stand-in server (stubs/server): a hosts file for
# -Djdk.net.hosts.file, its TLS key and a trust store for -Djavax.net.ssl.trustStore, and the media
# folder it serves, one small WAV file for each audio file the shipped rows name.
HOSTS="media.example audio.example audio-host.example www.app-host.example www.focusapp.example www.app.example payment-host.example"
echo "127.0.0.1 localhost $HOSTS" > "$T/stub-hosts"
if [ ! -f "$T/stub-tls/trust.p12" ]; then
  mkdir -p "$T/stub-tls"; rm -f "$T/stub-tls"/*
  SAN=$(printf 'dns:%s,' $HOSTS); SAN=${SAN%,}
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore "$T/stub-tls/server.p12" -storepass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$T/stub-tls/server.p12" -storepass changeit -file "$T/stub-tls/stub.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$T/stub-tls/stub.pem" -storetype PKCS12 \
    -keystore "$T/stub-tls/trust.p12" -storepass changeit >/dev/null 2>&1
fi
python3 - "$T/assets/sokrates.sqlite" "$T/stub-media" <<'PY'
import os, sqlite3, struct, sys
db, out = sqlite3.connect(sys.argv[1]), sys.argv[2]
def wav(path, seconds=60, rate=8000):
    data = bytes(2 * seconds * rate)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, 2 * rate, 2, 16)
                + b'data' + struct.pack('<I', len(data)) + data)
for d, a in db.execute('SELECT DIR, AUDIO FROM working'): wav(f'{out}/h_files/{d}/{a}')
for (m,) in db.execute('SELECT MP3 FROM melodie'): wav(f'{out}/h_files/SOUND/{m}')
wav(f'{out}/sounds/background.mp3')
PY
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" -I "$T/android-stub.apk" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# The app's own R is committed (fixed ids pinned by res/values/public.xml): drop aapt's copy.
rm -f "$GEN/${APP_PKG//.//}/R.java"

CFG="$T/test-classes/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$BASE/src/main/res
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: packaged $T/resources.ap_ with ${#S_ARGS[@]} -S args; R classes for $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
