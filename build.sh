#!/bin/bash
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
res=(-S src/main/res -S target/ids) packages=
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir && unzip -qo $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res+=(-S $dir/res)
  packages+=:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -c10-)
done
sed -i 's/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
# What res defines gets R.java's id.
mkdir -p target/r target/ids/values
echo "<resources>$(awk 'FNR == NR { r = $0; gsub(/\./, "_", r); name[r] = $0; next }
  $1 == "class" { type = $2 } $1 in name { printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>", type, name[$1], $3 }' \
  <(ls src/main/res/layout | cut -d. -f1; grep -ho 'name="[^"]*' src/main/res/values/*.xml | cut -c7-) \
  <(grep -oE 'class \w+|\w+ = [0-9]+' src/main/java/com/talvonor/assets/R.java))</resources>" > target/ids/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages "${packages#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/res.apk
javac -d target/classes $(find target/r -name R.java ! -path '*/talvonor/*')
mvn test
