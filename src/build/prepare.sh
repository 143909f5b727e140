#!/usr/bin/env bash
# Unpacks the AndroidX/Cordova AARs onto the class path and links the resources with aapt:
# R.java for com.ue.box and each AAR's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; work=$aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$work" "$target/generated-sources/r"
extra=(); resdirs=()
for scope in main test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$work/$name
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dir/classes" -x 'META-INF/*'
      [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$dir/classes" || true; }
      for lib in "$dir"/libs/*.jar; do
        if [ -e "$lib" ]; then unzip -q -o "$lib" -d "$dir/classes" -x 'META-INF/*'; fi
      done
      if [ -d "$dir/res" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      fi
    fi
    if [ -d "$dir/classes" ]; then cp -r "$dir/classes/." "$dest/"; fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      resdirs+=(-S "$dir/res"); extra+=("$pkg")
    fi
  done
done
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml"
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${resdirs[@]}"
  -J "$target/generated-sources/r" -F "$target/resources.ap_")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
aapt "${args[@]}"
