#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the unpacked AARs' classes on the class path and makes R.java for the
# app and for every library package, plus the resource package Robolectric loads (app.ap_).
set -euo pipefail
target=$1 framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars"
res=() pkgs=()
for f in "$target"/aar-files/*.aar; do
  d="$target/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for aar in "$target"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  out="$target/classes"
  case "$pkg" in androidx.test*) out="$target/test-classes";; esac
  if [ ! -e "$aar/.unzipped" ]; then
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
    touch "$aar/.unzipped"
  fi
  # The support library is there only for the classes Glide names; its resources would clash with androidx's.
  case "$pkg" in android.support*|android.arch*|androidx.test*) continue;; esac
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkgs+=("$pkg")
done
apk="$target/app.ap_"
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$apk" -print -quit)" ]; then exit 0; fi
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$apk" --extra-packages "$extra"
