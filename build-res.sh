# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, resources beside them)
# and makes every R class and the resource package with Debian's aapt, against Android 10's framework-res.
# Usage: bash build-res.sh [build dir, target by default]
set -e
T=${1:-target}; R=$T/generated-sources/r
mkdir -p $R $T/classes/com/android/tools $T/aarx
S=""
for f in $T/aar/*.aar; do
  n=$(basename $f .aar); d=$T/aarx/$n
  if [ ! -d $d ]; then
    mkdir -p $d
    case $n in core-0.9.6.0|library-1.4.2|arouter-api-*)   # built on the old support library
      java -cp "$T/jetifier/*" build-tools/Jetify.java $f $T/jetified.aar && mv $T/jetified.aar $f ;;
    esac
    unzip -qo $f 'classes.jar' 'res/*' 'AndroidManifest.xml' -d $d 2>/dev/null || true
    if [ -d $d/res ]; then
      grep -rl '<id name' $d/res | xargs -r sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g'
      # aapt (v1) wants an id declared before it is used in a layout
      find $d/res -path '*/layout*' -name '*.xml' | xargs -r sed -i 's#"@id/#"@+id/#g'
    fi
  fi
  [ -d $d/res ] && S="$S -S $d/res"
  if [ ! -f $d/.unpacked ]; then   # classes.jar and the jars under libs/ (Bugly keeps its classes there)
    unzip -qo $f 'libs/*.jar' -d $d 2>/dev/null || true
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && { unzip -qo $j -d $T/classes 2>/dev/null || true; }; done
    rm -rf $T/classes/META-INF; touch $d/.unpacked
  fi
done
# R packages: each AAR's, and each package of the project whose code uses its own R
OWN=com.syriRa.VCore:com.syriRa.VCore.baselib:com.android.anima:com.valtara.timeline:com.valtara.time3d:com.valtara.avee
OWN=$OWN:com.brareto.animation_video:com.brareto.changeface:com.brareto.scribe_image_selector:com.brareto.simple_music_selector:com.brareto.video_trim
OWN=$OWN:com.brareto.wechat_moments:com.brareto.visualchart:com.brareto.libretto:com.brareto.aiqueue:com.brareto.skychange
OWN=$OWN:com.brareto.sudoku:com.brareto.ui:com.brareto.magic_common:com.brareto.backgroundselector:com.brareto.video_text_extract
OWN=$OWN:com.syrira.common:com.syrira.green_video:com.syrira.paint:com.syrira.dynamicpic:com.syrira.flowpic
OWN=$OWN:com.cymetix:com.example.zhangyu.myrecorder
PKGS=$(for m in $T/aarx/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m; done | sort -u | paste -sd:)
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $R -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages $PKGS:$OWN -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
P
