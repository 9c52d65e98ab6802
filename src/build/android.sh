#!/bin/bash
# Android part of the Maven build (run by antrun in generate-sources):
# unpacks the AARs (classes into target/classes, test-only ones into target/test-classes),
# links src/main/res with the AARs' res through Debian's aapt (R.java + resources.ap_),
# and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
# unzip exits 11 when a jar holds nothing but META-INF
unjar() { unzip -qo "$1" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(-S src/main/res)
PKGS=()
for a in "$T"/aars/all/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  dest="$T/test-classes"
  [ -f "$T/aars/main/$n.aar" ] && dest="$T/classes"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$dest"; done
  if [ "$dest" = "$T/classes" ] && [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    if [ -d "$d/res/values" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.beltalix.pas
PROPS
