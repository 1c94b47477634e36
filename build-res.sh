#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project folder:
#   build-res.sh APP_PACKAGE EXTRA_PACKAGES(colon separated)
# Needs: aapt, android-framework-res, unzip (.ci/run installs them).
# In:  target/aars/*.aar, target/test-aars/*.aar (copied there by maven-dependency-plugin),
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Out: classes of each AAR in target/classes (test-only AARs: target/test-classes),
#      target/generated-sources/r/**/R.java (full R: app package + extra packages; every AAR package
#      with res: an R with the symbols of its R.txt), target/R.txt (all symbols with their ids),
#      target/resources.ap_ (the resource apk Robolectric loads),
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
APP_PKG=$1
EXTRA_PKGS=$2
T=${3:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "build-res.sh: install aapt, android-framework-res and unzip first (.ci/run does)" >&2; exit 1; }

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
aapt_args=(-S src/main/res)
pkgs=$EXTRA_PKGS   # packages that get the full R: the app's own ones (and any AAR without R.txt)
rm -rf $T/r-txt && mkdir -p $T/r-txt   # r-txt/PACKAGE: the symbols an AAR package's own R must have
for kind in aars test-aars; do
  [ -d $T/$kind ] || continue
  out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
  for aar in $T/$kind/*.aar; do
    d=${aar%.aar}
    rm -rf $d && mkdir -p $d && unzip -qo $aar -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $out; fi
    for j in $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
    [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
    # AAR res is written for aapt2; make it readable by aapt 1:
    #  <id name="x"/>                     -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> in declare-styleable -> no format (else "already defined")
    #  <dimen name="x">30%</dimen>        -> <item type="dimen" format="fraction" ..> ("Fraction types not allowed")
    find $d/res -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  layouts that use "@id/x" before the "@+id/x" that defines it -> "@+id/x"
    find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    #  -v30+ folders name framework resources that API 29's framework-res lacks (@android:color/system_*)
    find $d/res -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
    aapt_args+=(-S $d/res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    if [ -f $d/R.txt ]; then cat $d/R.txt >> $T/r-txt/$pkg; else pkgs=$pkgs:$pkg; fi
  done
done
# SmartRefreshLayout 2.x was published with support-library names: give its classes the androidx ones
python3 jetify.py $T/classes/com/scwang
if [ -d src/main/assets ]; then aapt_args+=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml "${aapt_args[@]}" \
  -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$pkgs" --output-text-symbols $T \
  -F $T/resources.ap_
# the app's Manifest class (permission names) is a source file of its own
rm -f $T/generated-sources/r/${APP_PKG//.//}/Manifest.java

# each AAR package gets an R with only the symbols of its own R.txt (as the Android Gradle plugin
# does), ids taken from the final table target/R.txt; symbols dropped above are left out
for rtxt in $T/r-txt/*; do
  pkg=${rtxt##*/}
  mkdir -p $T/generated-sources/r/${pkg//.//}
  awk -v pkg=$pkg '
    FNR == NR { k = $2 " " $3; decl[k] = $1; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    ($2 " " $3) in decl && !seen[$2 " " $3]++ {
      k = $2 " " $3; if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "        public static final " decl[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
          print "}" }' $T/R.txt $rtxt > $T/generated-sources/r/${pkg//.//}/R.java
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
