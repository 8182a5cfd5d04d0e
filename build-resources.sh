#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes go to
# target/classes), compiles their res/ and the app's src/main/res with Debian's aapt2, links them
# against framework-res.apk into target/app.ap_ (assets included) keeping every id of the
# committed R.java, writes the libraries' R classes, and tells Robolectric where the .ap_ is.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP_R=src/main/java/iq/alkafeel/albaqirlibrary/R.java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/res-flat $T/generated-sources/r
mkdir -p $T/aar-x $T/res-flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

packages=()
flats=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/res-flat/$name.zip
        flats+=(-R $T/res-flat/$name.zip)
    fi
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip

# The committed R.java gives every resource its id: "package:type/name = 0x7f...".
awk '/static final class/ { type = $5 }
     /static final int/ { name = $5; id = $7; sub(";", "", id)
                          if (type == "style") gsub("_", ".", name)
                          print "iq.alkafeel.albaqirlibrary:" type "/" name " = " id }' $APP_R > $T/stable-ids.txt

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -o $T/app.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay --stable-ids $T/stable-ids.txt \
    --java $T/generated-sources/r --custom-package generated.app --extra-packages "$extra" \
    "${flats[@]}" -R $T/res-flat/app.zip
# The app's own R stays the committed one.
rm -rf $T/generated-sources/r/generated

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=iq.alkafeel.albaqirlibrary
EOF
