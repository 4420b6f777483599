#!/usr/bin/env bash
# Run by the pom (antrun, generate-sources) after maven-dependency-plugin copied the AARs to target/aar/.
#  1. unpacks each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes;
#  2. compiles src/main/res + every AAR's res with Debian's aapt v1 into R.java files (the app package,
#     every R package the code imports, each AAR's package) under target/src-main and target/res/resources.ap_;
#  3. writes Robolectric's config target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PKG=com.example.clipapp
EXTRA_PKGS=com.syridor.app:com.syridor.base:com.syridor.sign:com.syridor.sharelib:com.syridor.template:com.syridor.effect:com.syridor.ve:com.syridor.inside:com.ralrobex:com.ralrobex.library:com.os.libclean:com.xs.ads.lsactivity:com.syridor.videoclip
FW=/usr/share/android-framework-res/framework-res.apk
T="$PWD/target"

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

mkdir -p "$T/aars" "$T/classes" "$T/res" "$T/src-main" "$T/test-classes/com/android/tools"

# ARouter's processor accepts @Route fragments of android.support.v4 only: point that check at
# androidx's Fragment (the class-file string constant, length-prefixed), as Jetifier does.
ARC="$T/arouter-processor/arouter-compiler-1.5.2.jar"
if [ -f "$ARC" ]; then
  rm -rf "$T/arouter-patch"; mkdir -p "$T/arouter-patch"
  (cd "$T/arouter-patch" && jar xf "$ARC" com/alibaba/android/arouter/compiler/processor)
  if ! grep -q androidx.fragment.app.Fragment "$T/arouter-patch/com/alibaba/android/arouter/compiler/processor/RouteProcessor.class"; then
    (cd "$T/arouter-patch" \
      && perl -pi -e 's/\x01\x00\x1Fandroid\.support\.v4\.app\.Fragment/\x01\x00\x1Eandroidx.fragment.app.Fragment/g' \
           com/alibaba/android/arouter/compiler/processor/*.class \
      && jar uf "$ARC" com/alibaba/android/arouter/compiler/processor)
  fi
fi

res=(-S src/main/res)                 # the first -S wins over the ones after it
pkgs=$EXTRA_PKGS
for aar in "$T"/aar/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    # what aapt2-era AARs contain and aapt v1 rejects
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
    touch "$d/.done"
  fi
  # the old support-library AARs (ARouter and SmartRefreshLayout need their classes) clash with
  # androidx's res: classes only
  case "$(basename "$d")" in *-28.0.0) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=":$p"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$FW" \
  --extra-packages "$pkgs" -J "$T/src-main" -F "$T/res/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res/resources.ap_
android_custom_package=$APP_PKG
PROPS
