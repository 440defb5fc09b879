#!/usr/bin/env bash
# Build steps that Maven has no plugin for (called from pom.xml by maven-antrun-plugin):
#   patch-kae JAR  copy of the Kotlin Android Extensions plugin with its "no longer supported" error call removed
#   resources      unpacks the AARs onto the class path, runs aapt for R and the resource apk,
#                  and tells Robolectric where they are
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

case "$1" in
patch-kae)
  src=$2; out=$T/kae/kae-patched.jar; work=$T/kae/patch
  cls=org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar.class
  rm -rf "$work"; mkdir -p "$work"; cp "$src" "$out"
  (cd "$work" && unzip -q -o "../$(basename "$src")" "$cls")
  # From 1.8 on, registerProjectComponents always reports an error; in 1.9.22 that is one 7-byte call.
  n=$(perl -0777 -ne 'print scalar(() = /\xb2\x00\x30\x2c\xb6\x00\x34/g)' "$work/$cls")
  if [ "$n" != 1 ]; then echo "android-build.sh: the call to patch was found $n times in $cls" >&2; exit 1; fi
  perl -0777 -pi -e 's/\xb2\x00\x30\x2c\xb6\x00\x34/\x00\x00\x00\x00\x00\x00\x00/' "$work/$cls"
  (cd "$work" && jar uf "../kae-patched.jar" "$cls")
  ;;
resources)
  mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
  sargs=(); pkgs=()
  for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -q -o "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]  # 11: no META-INF to leave out
      done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      sargs+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sargs[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
  # The checked-in Manifest.java stays the only copy of that class.
  rm -f $T/generated-sources/r/com/tellavel/tutu/rentcar/Manifest.java
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
  ;;
esac
