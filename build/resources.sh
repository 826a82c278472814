#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes where javac and the
# tests find them (target/classes), and runs Debian's aapt over the app's and the AARs'
# resources: R.java for the app and each AAR package, the binary resources for Robolectric.
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
aars=${AARS:-$target/aars}; classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
resargs=(); pkgs=(com.alrebex.sdk.camera)
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; rm -f "$classes/.aar-classes"
  fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then resargs+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$pkg")
done
if [ ! -f "$classes/.aar-classes" ]; then
  for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes" || [ $? -eq 1 ]; fi  # 1: a warning (empty jar)
  done
  touch "$classes/.aar-classes"
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$fw" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# Robolectric reads the compiled resources through this file on the test class path
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.alrebex.hdproject.r"
} > "$cfg/test_config.properties"
