#!/bin/bash
# Run by Maven: AAR classes onto the class path; R and resources for Robolectric.
set -e
cd "$(dirname "$0")/target"
mkdir -p r test-classes/com/android/tools
res=() packages=()
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -f "$dir/res/values/values.xml" ] && sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$dir/res/values/values.xml"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay --non-constant-id -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
javac -nowarn -d classes $(find r -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/resources.ap_\n' > test-classes/com/android/tools/test_config.properties
