#!/bin/bash
# Called by the pom: there is no Android Gradle plugin here, so this unpacks the AndroidX AARs that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes and makes
# R.java and the resource package target/applock.ap_ with Debian's aapt.
set -e
cd target
rm -rf aar && mkdir -p aar classes generated-sources/r
res=() packages=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  if [ -d "$d/res" ]; then
    # aapt 1 reads no <id name=>, no format on a redeclared android: attr and no @id/ of an id
    # that another file declares.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" ! -path '*/values*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
IFS=:
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F applock.ap_ \
  --extra-packages "${packages[*]}" -S ../src/main/res "${res[@]}"
