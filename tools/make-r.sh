#!/bin/bash
# Unpacks the libraries' aars (classes into target/classes) and makes R for the app and each
# library with Debian's aapt, as ../shared/ANDROID-BUILD.md describes.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
mkdir -p "$gen" target/classes target/aar
res=(); pkgs=()
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
