#!/bin/bash
# Unpacks the library AARs (classes into the class output folders) and runs Debian's aapt to
# make R for the app and every library with resources, plus the resource apk Robolectric loads.
set -e
base="$1"; target="$2"; frameworkRes="$3"
unpack() { # aar-folder, class-output-folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        out="$target/aar-unpacked/$name"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            (cd "$out" && jar xf "$aar")
        fi
        mkdir -p "$2"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        rm -rf "$2/META-INF"
    done
}
unpack "$target/aars" "$target/classes"
for aar in "$target"/test-aars/*.aar; do
    [ -e "$target/aars/$(basename "$aar")" ] && rm "$aar"
done
unpack "$target/test-aars" "$target/test-classes"

resArgs=""; packages=""
for aar in "$target"/aars/*.aar; do
    out="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        resArgs="$resArgs -S $out/res"
    fi
    if [ -s "$out/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        packages="$packages${packages:+:}$pkg"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$frameworkRes" \
    -S "$base/src/main/res" $resArgs -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/picture.ap_"
