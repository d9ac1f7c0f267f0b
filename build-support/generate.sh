#!/usr/bin/env bash
# Build-time generation, run by Maven at generate-sources: R (Debian's aapt), the AIDL Java (Debian's
# aidl; src/main/aidl/android/ only declares framework types), the protobuf-lite classes (protoc;
# src/main/proto/committed/ is import-only), Robolectric's test config, and the AAR classes on the
# class path. Usage: generate.sh BUILD_DIR
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
main=$root/src/main
gen=$out/generated-sources
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen/r" "$gen/aidl" "$gen/proto"
mkdir -p "$gen/r" "$gen/aidl" "$gen/proto" "$out/classes" "$out/test-classes/com/android/tools"

aapt package -f -m -M "$main/AndroidManifest.xml" -S "$main/res" -A "$main/assets" -I "$framework" \
  -J "$gen/r" -F "$out/resources.ap_"

if [ -d "$main/aidl" ]; then
  find "$main/aidl" -name '*.aidl' -not -path "$main/aidl/android/*" | sort \
    | xargs -r aidl --lang=java -I"$main/aidl" -o "$gen/aidl"
fi

if compgen -G "$main/proto/*.proto" > /dev/null; then
  protoc -I"$main/proto" --java_out=lite:"$gen/proto" "$main"/proto/*.proto
fi

# The AAR classes (copied by maven-dependency-plugin) join the compile class path through the output
# directory; androidx.test:monitor's goes on the test class path (surefire's additionalClasspathElements).
for aar in transport-api transport-runtime transport-backend-cct firebase-encoders-json; do
  unzip -p "$out/aars/$aar.aar" classes.jar > "$out/aars/$aar.jar"
  unzip -qqo "$out/aars/$aar.jar" -x 'META-INF/*' -d "$out/classes"
done
unzip -p "$out/aars/test-monitor.aar" classes.jar > "$out/aars/test-monitor.jar"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.google.android.libraries.internal.sampleads
PROPS
