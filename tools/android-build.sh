#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support AARs that Maven copied to
# target/aars, puts their classes on the class path and builds R and the resource package with aapt.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
RES=(); PKGS=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  unzip -q -o "$a" -d "$d"
  out="$T/classes"
  # androidx.test:monitor comes with Robolectric and belongs to the tests alone
  case "$n" in androidx.test*) out="$T/test-aar-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
