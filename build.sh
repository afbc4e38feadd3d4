#!/bin/bash
# Unpacks the aars, builds target/res.apk and the libraries' R with aapt, then runs the tests.
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
res=(-S src/main/res) packages=
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir" && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(grep -o 'package="[^"]*' "$dir/AndroidManifest.xml" | cut -c10-)
done
mkdir -p target/r && sed -i 's/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages "${packages#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/res.apk
javac -d target/classes $(find target/r -name R.java ! -path '*/talvonor/*')
mvn test
