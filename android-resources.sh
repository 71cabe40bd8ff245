#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources) with the target folder as argument.
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/{compile,test}: their classes
# go onto the class path (target/classes, target/test-classes). Then Debian's aapt links this app's
# resources with theirs into target/resources.ap_ and writes R.java for the app and each library,
# and test_config.properties tells Robolectric where the manifest and the resources are.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/ids/values" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for scope in compile test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ "$scope" = compile ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done

# aapt v1 rejects forward @id/x references in some library layouts, so every library id is
# declared up front.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$work"/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
  echo '</resources>'
} > "$work/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.zenreza.android.extramemesoundboard$' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$work/ids" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenreza.android.extramemesoundboard
EOF
