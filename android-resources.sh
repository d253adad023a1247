#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path, and runs Debian's aapt over the
# app's resources and theirs. That makes every R (the app's and each library package's) and the resource
# apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
target=target
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resources=()
packages=()
for scope in main test; do
    for aar in "$target/aar-$scope"/*.aar; do
        [ -f "$aar" ] || continue
        unpacked="$target/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$unpacked"
        classes="$target/classes"
        [ "$scope" = test ] && classes="$target/test-classes"
        for jar in "$unpacked/classes.jar" "$unpacked"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ "$scope" = main ]; then
            if [ -d "$unpacked/res" ]; then
                # aapt 1 does not know the aapt2 shorthand <id name="x"/>.
                find "$unpacked/res" -path '*/values*' -name '*.xml' \
                    -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
                resources+=(-S "$unpacked/res")
            fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
echo "android_resource_apk=$PWD/$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
