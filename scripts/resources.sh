#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven copied (javac can't read them) and makes R and
# target/resources.ap_ from the app's resources and theirs with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=(com.fennotro.demo)
for a in "$t"/aar-all/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar/$n"
  unzip -q -o "$a" -d "$d"
  out="$t/test-classes"
  if [ -f "$t/aar-main/$n.aar" ]; then
    out="$t/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
