#!/usr/bin/env bash
# Run by the build (pom.xml) in target/: puts each AAR's classes on the class paths, links the app's
# and the AARs' resources with Debian's aapt into resources.ap_ and the libraries' R classes, writes
# Robolectric's test_config.properties, and makes the stand-in server's TLS key and trust store.
# Usage: resources.sh <project dir> <generated sources dir> <stub key password>
set -e
base=$1; gen=$2; pass=$3
rm -rf aar-x "$gen"; mkdir -p aar-x classes test-classes/com/android/tools "$gen"
res=''; pkgs=''
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  case $d in aar-x/androidx.test*) out=test-classes;; *) out=classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  # aapt v1 rejects the <id name="x"/> form that newer AARs write.
  if [ -f "$d/res/values/values.xml" ]; then sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ "$p" != androidx.fragment ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res \
  --extra-packages "${pkgs#:}" -J "$gen" -F resources.ap_
# The committed R classes stay the app's and the fragment library's.
rm -f "$gen/com/allevo/superestereo/R.java" "$gen/androidx/fragment/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.allevo.superestereo\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
if [ ! -f stub-trust.p12 ]; then
  keytool -genkeypair -keyalg RSA -alias stub -dname CN=stub -validity 3650 -storetype PKCS12 -keystore stub-key.p12 \
    -storepass "$pass" -ext SAN=dns:radio-config.example,dns:itunes.apple.com
  keytool -exportcert -alias stub -keystore stub-key.p12 -storepass "$pass" -file stub.crt
  keytool -importcert -noprompt -alias stub -file stub.crt -storetype PKCS12 -keystore stub-trust.p12 -storepass "$pass"
fi
