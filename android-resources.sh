#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that copy-dependencies left in target/aar,
# puts its classes on the class path and compiles all resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	case "$(basename "$aar")" in
		monitor-*|espresso-*) classes="$target/test-classes" ;;
		*) classes="$target/classes" ;;
	esac
	mkdir -p "$classes"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d "$classes"
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" \
	--extra-packages "$extra" \
	-A src/main/assets \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"
