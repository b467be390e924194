#!/bin/bash
# unpack the AARs (classes into target/classes), link all resources with aapt, compile the R classes
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/aar-x
res=() pkgs=net.caldetra.mea.intersportevents
for a in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $t/classes
        done
        # aapt 10 rejects these two forms
        [ -d "$d/res" ] && find "$d/res" -name 'values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
rm -rf $t/generated-r; mkdir -p $t/generated-r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages $pkgs \
    -J $t/generated-r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/generated-r -name R.java)
