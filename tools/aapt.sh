#!/usr/bin/env bash
# Unpacks the library aars that Maven copied to target/aar (classes into target/classes, test-only
# ones into target/test-libs), then runs aapt to make R and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar-x target/test-libs
mkdir -p target/aar-x target/classes target/test-libs target/generated-sources/r
res=()
pkgs=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    monitor-*|espresso-idling-resource-*)
      cp "$dir/classes.jar" "target/test-libs/${name%-*}.jar"
      continue ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
