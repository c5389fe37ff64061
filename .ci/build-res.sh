#!/bin/bash
# Unpacks the support AARs' classes.jar into the class folders (Maven puts no AAR on a class path)
# and makes R with aapt from the manifest, the app's resources and the AARs' resources.
# Called by the pom in generate-sources: build-res.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 out=$2 fw=$3
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aars/x"
unpack() { # $1: folder of AARs, $2: class folder; prints "res-dir package" for AARs with resources
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="$out/aars/x/$(basename "$aar" .aar)"
    [ -d "$d" ] || unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: nothing but META-INF
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      echo "$d/res $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
  done
}
unpack "$out/aars/test" "$out/test-classes" >/dev/null
res=() pkgs=()
while read -r dir pkg; do res+=(-S "$dir"); pkgs+=("$pkg"); done < <(unpack "$out/aars/main" "$out/classes")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -I "$fw" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
