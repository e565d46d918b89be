#!/usr/bin/env bash
# Packages the manifest and res/ with Debian's aapt into target/app.ap_, which Robolectric loads, every resource pinned to
# the id that the committed R.java gives it; builds the stand-in of the ad SDK's native library "ni"; writes Robolectric's
# test_config.properties. Argument: the JDK's home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/pin/values" "$T/native" "$T/test-classes/com/android/tools"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk '/static final class/ { type = $5 } /static final int/ { split($5, a, "[=;]"); print type, a[1], a[2] }' \
		src/main/java/com/neo/crazyphonetic/R.java |
	while read -r type name id; do
		case $type in
		id) grep -qs "@+id/$name\"" res/layout/*.xml || continue
			echo "	<item type=\"id\" name=\"$name\"/>" ;;
		string|color|dimen|style) grep -qs "<$type name=\"$name\"" res/values/*.xml || continue ;;
		*) compgen -G "res/$type/$name.*" >/dev/null || continue ;;
		esac
		echo "	<public type=\"$type\" name=\"$name\" id=\"$id\"/>"
	done
	echo '</resources>'
} > "$T/pin/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S res -S "$T/pin" --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/ni.c -o "$T/native/libni.so"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.neo.crazyphonetic
PROPS
