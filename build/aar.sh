#!/bin/bash
# Unpacks the support library's AARs (Maven puts none on a class path) and makes R with aapt.
# Run by Maven in generate-sources from the project's root; needs aapt, unzip and
# /usr/share/android-framework-res/framework-res.apk (apt-get install aapt android-framework-res).
set -e
T=target
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/test-classes $T/generated-sources/r
extract() { # extract <aar> <classes dir>
    local tmp=$(mktemp -d)
    unzip -q -o "$1" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$tmp"
}
res_args=() packages=()
for aar in $T/aars/main/*.aar; do
    tmp=$(extract "$aar" $T/classes)
    if [ -d "$tmp/res" ]; then
        name=$(basename "$aar" .aar)
        mv "$tmp/res" $T/aar-res/$name
        res_args+=(-S $T/aar-res/$name)
    fi
    if [ -s "$tmp/R.txt" ]; then
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1))
    fi
    rm -rf "$tmp"
done
for aar in $T/aars/test/*.aar; do
    # Those the main code has too are in target/classes already.
    [ -f "$aar" ] && [ ! -f $T/aars/main/$(basename "$aar") ] && rm -rf "$(extract "$aar" $T/test-classes)"
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra" \
    -S src/main/res "${res_args[@]}"
