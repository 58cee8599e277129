#!/bin/bash
# Links src/main/res and the manifest into $1/shopnc.apk with aapt2, keeping R.java's ids:
# the --stable-ids file is read off R.java (styleable left out). aapt2's own R is not used.
set -e
cd "$(dirname "$0")"
out=${1:-target}; framework=${2:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$out/res"
awk '/public static final class /{type=$5} /public static final int [a-zA-Z_0-9]+ = 0x/ && type!="styleable"{sub(/;/,"",$7); print "com.obsanix.shopnc:" type "/" $5 " = " $7}' \
	src/main/java/com/obsanix/shopnc/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/res/compiled.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" \
	--auto-add-overlay -o "$out/shopnc.apk" "$out/res/compiled.zip"
