#!/usr/bin/env bash
# Makes the Android libraries usable by a plain JVM build (run by Maven at generate-sources):
# jetifies the AARs built on the old support packages, unpacks each AAR's classes into
# target/classes, links the app's and the libraries' resources with Debian's aapt into
# target/android/app.ap_ (writing the libraries' R classes), and tells Robolectric where
# the resources, manifest and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
legacy='com.afollestad.material-dialogs.core- me.zhanghai.android.materialprogressbar.library- cn.pedant.sweetalert.library- com.pnikosis.materialish-progress- com.balysv.material-ripple- com.github.amlcurran.showcaseview.library- com.github.paolorotolo.appintro- com.rengwuxian.materialedittext.library- com.wdullaer.materialdatetimepicker-'

if [ ! -f "$t/android/libs.done" ]; then
    rm -rf "$t/android" && mkdir -p "$t/android/jetified" "$t/android/libs" "$t/classes"
    pairs=()
    for prefix in $legacy; do
        for aar in "$t"/aar/"$prefix"*.aar; do pairs+=("$aar" "$t/android/jetified/$(basename "$aar")"); done
    done
    java -cp "$(ls "$t"/jetifier/*.jar | tr '\n' ':')" scripts/Jetify.java "${pairs[@]}"
    for aar in "$t"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        if [ -f "$t/android/jetified/$name.aar" ]; then aar=$t/android/jetified/$name.aar; fi
        dir=$t/android/libs/$name
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes"; fi
        done
        if [ -d "$dir/res" ]; then
            # Debian's aapt links against API 29 and reads none of these newer forms.
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
                -e 's# android:lStar="[^"]*"##g' \
                -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
            find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
        fi
    done
    touch "$t/android/libs.done"
fi

resdirs=() packages=()
for dir in "$t"/android/libs/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
out=${1:-$t}
mkdir -p "$out/generated-sources/r" "$out/android"
# The libraries' assets (the time picker's font) merge with the app's, as an Android build merges them.
rm -rf "$t/android/assets" && mkdir -p "$t/android/assets"
for dir in "$t"/android/libs/*/assets src/main/assets; do if [ -d "$dir" ]; then cp -r "$dir"/. "$t/android/assets/"; fi; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -A "$t/android/assets" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/android/app.ap_"
# The app compiles its committed R.java, whose ids res/values/public.xml keeps, and Manifest.java.
rm -f "$out/generated-sources/r/com/dalvenex/android/R.java" "$out/generated-sources/r/com/dalvenex/android/Manifest.java"

if [ -n "${1:-}" ]; then exit 0; fi
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/android/app.ap_
android_merged_assets=$t/android/assets
android_custom_package=com.dalvenex.android
PROPS
