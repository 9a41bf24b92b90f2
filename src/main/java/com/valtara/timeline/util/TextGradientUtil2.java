/*
 * Builds a fixed catalogue of seventeen text-style presets. Each preset is a GradientItem2 that
 * pairs a drawable label with six ShotImageTextStyle2 entries. getGradientStyles creates every
 * entry through the private shotImageTextStyle helper, which copies only the colour groups that
 * are non-empty onto a fresh style object. Many sizes pass through DensityUtils.dp2px, so those
 * pixel values depend on the device density at call time. Nothing is cached or shared, and each
 * call returns newly built objects in a display order that differs from the order they were built
 * in.
 */
package com.valtara.timeline.util;

import android.text.TextUtils;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.GradientItem2;
import com.valtara.timeline.common.ShotImageTextStyle2;

import java.util.ArrayList;

/**
 * Stateless holder; both methods are static and keep no fields, so calls can happen in any order
 * and as often as needed.
 */
public class TextGradientUtil2 {

    /**
     * Returns a new list of 17 presets on each call, with six styles in every preset. Callers may
     * change the returned list without affecting later calls. List positions do not match the
     * numbered group comments below; see the ordering block near the end.
     */
    public static ArrayList<GradientItem2> getGradientStyles(){
        // Filled only after all seventeen presets exist, so every preset is built even though the
        // list order is decided later.
        ArrayList<GradientItem2> itemList=new ArrayList<>();

        // 0
        ArrayList<ShotImageTextStyle2> shotImageTextStyle1 = new ArrayList<>();
        // Group 0 has six text colours that share one purple shadow of type "1": dx 0, dy 2dp,
        // radius 4dp, alpha 1. The border colour is null, so the helper never sets a border and
        // the 0 width is ignored.
        shotImageTextStyle1.add(shotImageTextStyle("#B8E986",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));
        shotImageTextStyle1.add(shotImageTextStyle("#BD10E0",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));
        shotImageTextStyle1.add(shotImageTextStyle("#F8E71C",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));
        shotImageTextStyle1.add(shotImageTextStyle("#F50D86",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));
        shotImageTextStyle1.add(shotImageTextStyle("#50E3C2",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));
        shotImageTextStyle1.add(shotImageTextStyle("#FFCF74",null,0,"1","#9013FE",0, DensityUtils.dp2px(2),DensityUtils.dp2px(4), 1f));


        // 1
        ArrayList<ShotImageTextStyle2> shotImageTextStyle2 = new ArrayList<>();
        // Group 1 uses "#00FFFFFF" as the text colour, which in ARGB hex has a zero alpha byte.
        // Each entry shows only its 1dp border plus a type "3" shadow of the same colour, with no
        // offset and a 5dp radius.
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#FF2D55",DensityUtils.dp2px(1),"3","#FF2D55",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#4A90E2",DensityUtils.dp2px(1),"3","#4A90E2",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#50E3C2",DensityUtils.dp2px(1),"3","#50E3C2",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#F651A7",DensityUtils.dp2px(1),"3","#F651A7",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#F8E71C",DensityUtils.dp2px(1),"3","#F8E71C",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle2.add(shotImageTextStyle("#00FFFFFF","#F5A623",DensityUtils.dp2px(1),"3","#F5A623",0,0,DensityUtils.dp2px(5), 1f));


        // 2
        ArrayList<ShotImageTextStyle2> shotImageTextStyle3 = new ArrayList<>();
        // Group 2 uses shadow type "2" with a 1dp horizontal offset and no vertical offset. The
        // radius 0.1f is passed as a raw value and is not converted from dp like the offset. The
        // first and fourth entries carry the same pair of colours.
        shotImageTextStyle3.add(shotImageTextStyle("#FE9547",null,0,"2","#FBFF46",DensityUtils.dp2px(1),0,0.1f, 1f));
        shotImageTextStyle3.add(shotImageTextStyle("#54A7E0",null,0,"2","#5EFFF2",DensityUtils.dp2px(1),0,0.1f, 1f));
        shotImageTextStyle3.add(shotImageTextStyle("#4587E9",null,0,"2","#84FDA0",DensityUtils.dp2px(1),0,0.1f, 1f));
        shotImageTextStyle3.add(shotImageTextStyle("#FE9547",null,0,"2","#FBFF46",DensityUtils.dp2px(1),0,0.1f, 1f));
        shotImageTextStyle3.add(shotImageTextStyle("#4688E8",null,0,"2","#49EFCA",DensityUtils.dp2px(1),0,0.1f, 1f));
        shotImageTextStyle3.add(shotImageTextStyle("#AB62F0",null,0,"2","#DBB3FF",DensityUtils.dp2px(1),0,0.1f, 1f));


        // 3
        ArrayList<ShotImageTextStyle2> shotImageTextStyle4 = new ArrayList<>();
        // Group 3 is plain fill colours. The shadow type "0" and alpha 0f are never applied,
        // because the shadow colour is null and the helper skips the whole shadow block. Those
        // fields keep whatever ShotImageTextStyle2 starts with.
        shotImageTextStyle4.add(shotImageTextStyle("#50E3C2",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle4.add(shotImageTextStyle("#50E38A",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle4.add(shotImageTextStyle("#51B8E3",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle4.add(shotImageTextStyle("#7051E3",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle4.add(shotImageTextStyle("#E2DD50",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle4.add(shotImageTextStyle("#51CEE2",null,0,"0",null,0,0,0, 0f));


        // 4
        ArrayList<ShotImageTextStyle2> shotImageTextStyle5 = new ArrayList<>();
        // Group 4 follows the same fill-only pattern as group 3: only setColor runs for these six
        // entries.
        shotImageTextStyle5.add(shotImageTextStyle("#ED4BC0",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle5.add(shotImageTextStyle("#7B5FF4",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle5.add(shotImageTextStyle("#32DDFF",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle5.add(shotImageTextStyle("#FB48B9",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle5.add(shotImageTextStyle("#37EAFF",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle5.add(shotImageTextStyle("#346BFD",null,0,"0",null,0,0,0, 0f));


        // 5
        ArrayList<ShotImageTextStyle2> shotImageTextStyle6 = new ArrayList<>();
        // Group 5 pairs graded green fills with one fixed green border 1dp wide. The shadow colour
        // is null, so no shadow fields are written.
        shotImageTextStyle6.add(shotImageTextStyle("#71E200","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));
        shotImageTextStyle6.add(shotImageTextStyle("#80E21D","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));
        shotImageTextStyle6.add(shotImageTextStyle("#8AE232","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));
        shotImageTextStyle6.add(shotImageTextStyle("#9AE251","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));
        shotImageTextStyle6.add(shotImageTextStyle("#B1E281","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));
        shotImageTextStyle6.add(shotImageTextStyle("#C7E2AC","#4CD964",DensityUtils.dp2px(1),"0",null,0,0,0, 0f));


        // 6
        ArrayList<ShotImageTextStyle2> shotImageTextStyle7 = new ArrayList<>();
        // Group 6 is fill-only, like groups 3 and 4.
        shotImageTextStyle7.add(shotImageTextStyle("#FF3B30",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle7.add(shotImageTextStyle("#FFCC00",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle7.add(shotImageTextStyle("#FF4801",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle7.add(shotImageTextStyle("#FF6B01",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle7.add(shotImageTextStyle("#FFC603",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle7.add(shotImageTextStyle("#FE0231",null,0,"0",null,0,0,0, 0f));


        // 7
        ArrayList<ShotImageTextStyle2> shotImageTextStyle8 = new ArrayList<>();
        // Groups 7 and 8 repeat one identical entry six times each. Every slot in those presets
        // therefore renders the same way: a transparent fill, a 1dp border and a matching type "3"
        // shadow of radius 5dp.
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle8.add(shotImageTextStyle("#00FFFFFF","#FF3B30",DensityUtils.dp2px(1),"3","#FF3B30",0,0,DensityUtils.dp2px(5), 1f));


        // 8
        ArrayList<ShotImageTextStyle2> shotImageTextStyle9 = new ArrayList<>();
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));
        shotImageTextStyle9.add(shotImageTextStyle("#00FFFFFF","#5AC8FA",DensityUtils.dp2px(1),"3","#5AC8FA",0,0,DensityUtils.dp2px(5), 1f));



        // 9
        ArrayList<ShotImageTextStyle2> shotImageTextStyle10 = new ArrayList<>();
        // Group 9 uses a white fill with a pink 1dp border and a type "3" shadow in a second pink.
        // The radius is 10dp, twice that of groups 1, 7 and 8.
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle10.add(shotImageTextStyle("#FFFFFF","#FA369D",DensityUtils.dp2px(1),"3","#F50D87",0,0,DensityUtils.dp2px(10), 1f));


        // 10
        ArrayList<ShotImageTextStyle2> shotImageTextStyle11 = new ArrayList<>();
        // Group 10 mirrors group 9 but uses one purple for both the border and the shadow.
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));
        shotImageTextStyle11.add(shotImageTextStyle("#FFFFFF","#9013FE",DensityUtils.dp2px(1),"3","#9013FE",0,0,DensityUtils.dp2px(10), 1f));


        // 11
        ArrayList<ShotImageTextStyle2> shotImageTextStyle12 = new ArrayList<>();
        // Groups 11 and 12 are fill-only again. Each of their entries ends up with just a colour
        // set.
        shotImageTextStyle12.add(shotImageTextStyle("#F8B1BA",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle12.add(shotImageTextStyle("#A6DEFF",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle12.add(shotImageTextStyle("#FFB5BE",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle12.add(shotImageTextStyle("#B3C8FD",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle12.add(shotImageTextStyle("#E6D173",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle12.add(shotImageTextStyle("#BCE673",null,0,"0",null,0,0,0, 0f));


        // 12
        ArrayList<ShotImageTextStyle2> shotImageTextStyle13 = new ArrayList<>();
        shotImageTextStyle13.add(shotImageTextStyle("#F16461",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle13.add(shotImageTextStyle("#54A7E0",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle13.add(shotImageTextStyle("#36C1AD",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle13.add(shotImageTextStyle("#F0A861",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle13.add(shotImageTextStyle("#EE54A4",null,0,"0",null,0,0,0, 0f));
        shotImageTextStyle13.add(shotImageTextStyle("#AB62F0",null,0,"0",null,0,0,0, 0f));


        // 13
        ArrayList<ShotImageTextStyle2> shotImageTextStyle14 = new ArrayList<>();
        // Group 13 passes a border width of 4 directly, not through dp2px. Its white outline is
        // therefore 4 raw pixels and looks thinner on denser screens than the dp-based borders
        // elsewhere.
        shotImageTextStyle14.add(shotImageTextStyle("#8719B5","#FFFFFF",4,"0",null,0,0,0, 0f));
        shotImageTextStyle14.add(shotImageTextStyle("#0055CC","#FFFFFF",4,"0",null,0,0,0, 0f));
        shotImageTextStyle14.add(shotImageTextStyle("#CC0105","#FFFFFF",4,"0",null,0,0,0, 0f));
        shotImageTextStyle14.add(shotImageTextStyle("#F15CC6","#FFFFFF",4,"0",null,0,0,0, 0f));
        shotImageTextStyle14.add(shotImageTextStyle("#52BA16","#FFFFFF",4,"0",null,0,0,0, 0f));
        shotImageTextStyle14.add(shotImageTextStyle("#FFCD05","#FFFFFF",4,"0",null,0,0,0, 0f));


        // 14
        ArrayList<ShotImageTextStyle2> shotImageTextStyle15 = new ArrayList<>();
        // Group 14 combines a 4-pixel white border with a black type "1" shadow. Its offsets and
        // radius of 8 are also raw pixels, so the shadow's apparent size changes with density.
        shotImageTextStyle15.add(shotImageTextStyle("#FD0100","#FFFFFF",4,"1","#000000",8,8,8, 1f));
        shotImageTextStyle15.add(shotImageTextStyle("#FFFF01","#FFFFFF",4,"1","#000000",8,8,8, 1f));
        shotImageTextStyle15.add(shotImageTextStyle("#00FE01","#FFFFFF",4,"1","#000000",8,8,8, 1f));
        shotImageTextStyle15.add(shotImageTextStyle("#01FEFE","#FFFFFF",4,"1","#000000",8,8,8, 1f));
        shotImageTextStyle15.add(shotImageTextStyle("#FD02FE","#FFFFFF",4,"1","#000000",8,8,8, 1f));
        // This entry repeats the colours of the third entry in the group.
        shotImageTextStyle15.add(shotImageTextStyle("#00FE01","#FFFFFF",4,"1","#000000",8,8,8, 1f));

        // 15
        ArrayList<ShotImageTextStyle2> shotImageTextStyle16 = new ArrayList<>();
        // Group 15 uses the float dp2px overload for a 2.5dp white border and sets no shadow. Its
        // fifth and sixth entries repeat its first two colours.
        shotImageTextStyle16.add(shotImageTextStyle("#FF96EB","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle16.add(shotImageTextStyle("#45DCD7","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle16.add(shotImageTextStyle("#FFEC55","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle16.add(shotImageTextStyle("#BC96FF","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle16.add(shotImageTextStyle("#FF96EB","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle16.add(shotImageTextStyle("#45DCD7","#FFFFFF",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));

        // 16
        ArrayList<ShotImageTextStyle2> shotImageTextStyle17 = new ArrayList<>();
        // Group 16 matches group 15 in shape but uses a black 2.5dp border instead of a white one.
        shotImageTextStyle17.add(shotImageTextStyle("#EC008C","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle17.add(shotImageTextStyle("#F9EC00","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle17.add(shotImageTextStyle("#0000FF","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle17.add(shotImageTextStyle("#00FF00","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle17.add(shotImageTextStyle("#F26D7D","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));
        shotImageTextStyle17.add(shotImageTextStyle("#00FFFF","#000000",DensityUtils.dp2px(2.5f),"0",null,0,0,0, 0f));



        // Every preset gets the same id "-1", so the id cannot tell presets apart; only the label
        // drawable and the style list do. Label numbers run one above the group number: group 0
        // uses the _1_ label, and group 16 uses the _17_ label.
        GradientItem2 item1_0 = new GradientItem2("-1",R.drawable.ic_text_gradients_1_label,shotImageTextStyle1);
        GradientItem2 item1_1 = new GradientItem2("-1",R.drawable.ic_text_gradients_2_label,shotImageTextStyle2);
        GradientItem2 item1_2 = new GradientItem2("-1",R.drawable.ic_text_gradients_3_label,shotImageTextStyle3);
        GradientItem2 item1_3 = new GradientItem2("-1",R.drawable.ic_text_gradients_4_label,shotImageTextStyle4);
        GradientItem2 item1_4 = new GradientItem2("-1",R.drawable.ic_text_gradients_5_label,shotImageTextStyle5);
        GradientItem2 item1_5 = new GradientItem2("-1",R.drawable.ic_text_gradients_6_label,shotImageTextStyle6);
        GradientItem2 item1_6 = new GradientItem2("-1",R.drawable.ic_text_gradients_7_label,shotImageTextStyle7);
        GradientItem2 item1_7 = new GradientItem2("-1",R.drawable.ic_text_gradients_8_label,shotImageTextStyle8);
        GradientItem2 item1_8 = new GradientItem2("-1",R.drawable.ic_text_gradients_9_label,shotImageTextStyle9);
        GradientItem2 item1_9 = new GradientItem2("-1",R.drawable.ic_text_gradients_10_label,shotImageTextStyle10);
        GradientItem2 item1_10 = new GradientItem2("-1",R.drawable.ic_text_gradients_11_label,shotImageTextStyle11);
        GradientItem2 item1_11 = new GradientItem2("-1",R.drawable.ic_text_gradients_12_label,shotImageTextStyle12);
        GradientItem2 item1_12 = new GradientItem2("-1",R.drawable.ic_text_gradients_13_label,shotImageTextStyle13);
        GradientItem2 item1_13 = new GradientItem2("-1",R.drawable.ic_text_gradients_14_label,shotImageTextStyle14);
        GradientItem2 item1_14 = new GradientItem2("-1",R.drawable.ic_text_gradients_15_label,shotImageTextStyle15);
        GradientItem2 item1_15 = new GradientItem2("-1",R.drawable.ic_text_gradients_16_label,shotImageTextStyle16);
        GradientItem2 item1_16 = new GradientItem2("-1",R.drawable.ic_text_gradients_17_label,shotImageTextStyle17);


        // Display order puts groups 15, 16, 13 and 14 first, then groups 0 to 12 in sequence. For
        // example, list index 0 holds group 15 with the _16_ label, and list index 4 holds group
        // 0. Code that maps a list position back to a group must use this order, not the group
        // numbers.
        itemList.add(item1_15);
        itemList.add(item1_16);
        itemList.add(item1_13);
        itemList.add(item1_14);
        itemList.add(item1_0);
        itemList.add(item1_1);
        itemList.add(item1_2);
        itemList.add(item1_3);
        itemList.add(item1_4);
        itemList.add(item1_5);
        itemList.add(item1_6);
        itemList.add(item1_7);
        itemList.add(item1_8);
        itemList.add(item1_9);
        itemList.add(item1_10);
        itemList.add(item1_11);
        itemList.add(item1_12);


        // Size is always 17 here, one entry per built preset, with none skipped or duplicated.
        return itemList;
    }


    /**
     * Turns one row of raw values into a ShotImageTextStyle2. The parameters form three groups:
     * fill colour; border colour and width; and shadow type, colour, dx, dy, radius and alpha.
     * Each group is applied only when its colour string is non-empty. Width and shadow values are
     * stored as given; callers convert dp to pixels beforehand where they want density scaling.
     */
    private static ShotImageTextStyle2 shotImageTextStyle(String textColor,String textBorderColor,float textBorderWidth,
                                                          String shadowType,String textShadowColor,float textShadowDx,float textShadowDy,float textShadowRadius,float shadowAlpha){
        // A new object per call, so no two presets share a style instance even when their rows are
        // identical.
        ShotImageTextStyle2 textStyle =new ShotImageTextStyle2();
        // TextUtils.isEmpty treats both null and "" as empty. An empty fill colour leaves the
        // object's initial colour unchanged instead of writing an empty string.
        if(!TextUtils.isEmpty(textColor))
            textStyle.setColor(textColor);

        // Width is written only together with its colour. A row with a null border colour and a
        // non-zero width therefore gets no border width at all.
        if(!TextUtils.isEmpty(textBorderColor)){
            textStyle.setBorderColor(textBorderColor);
            textStyle.setBorderWidth(textBorderWidth);
        }

        // The whole shadow block depends only on the shadow colour, not on shadowType. A row with
        // type "0" and a null colour sets nothing, while a type "1", "2" or "3" row without a
        // colour would also set nothing. In this file every row with a non-"0" type supplies a
        // colour, so all of them take this branch.
        if(!TextUtils.isEmpty(textShadowColor)){
            textStyle.setShadowType(shadowType);
            textStyle.setShadowColor(textShadowColor);
            textStyle.setShadowDx(textShadowDx);
            textStyle.setShadowDy(textShadowDy);
            textStyle.setShadowRadius(textShadowRadius);
            // Alpha is written last but is independent of the other setters; the six shadow
            // setters can run in any order within this branch.
            textStyle.setShadowAlpha(shadowAlpha);

        }
        // Returned as-is; the caller stores it directly in a preset's list.
        return textStyle;
    }

}
