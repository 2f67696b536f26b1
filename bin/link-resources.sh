#!/usr/bin/env bash
# Build step: puts every unpacked AAR's classes on the class path (in target/classes) and links
# its resources with the app's, through Debian's aapt, into R classes and a resource apk.
set -euo pipefail
base=$1
out=$2
mkdir -p "$out/aars"
res=()
pkgs=()
for aar in "$out"/aar-files/*.aar; do
    d="$out/aars/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then unzip -qo "$aar" -d "$d"; fi
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    for jar in "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then
        # aapt 10 reads no <id name="x"/>
        if [ -f "$d/res/values/values.xml" ]; then
            sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
        fi
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$out/resources.ap_"
