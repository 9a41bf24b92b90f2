/*
 * Builds a fresh list of 21 h0 instances in a fixed order on each call, each carrying a Chinese
 * display name. Index 0 is a plain h0 named 无滤镜 ("no filter"). The entries are made in three ways:
 * an f_2 adjusted through b after construction, ten classes whose constructors take the
 * application context and the name, and the rest built from numeric arguments and named afterwards
 * through setFilterName.
 */
package com.syriRa.VCore.activity.particular;

import com.syriRa.VCore.base.BaseApplication;
import com.lansosdk.LanSongFilter.b1;
import com.lansosdk.LanSongFilter.c1;
import com.lansosdk.LanSongFilter.c2;
import com.lansosdk.LanSongFilter.d0;
import com.lansosdk.LanSongFilter.d1;
import com.lansosdk.LanSongFilter.e1;
import com.lansosdk.LanSongFilter.f_2;
import com.lansosdk.LanSongFilter.g1;
import com.lansosdk.LanSongFilter.h0;
import com.lansosdk.LanSongFilter.l0;
import com.lansosdk.LanSongFilter.o2;
import com.lansosdk.LanSongFilter.r0;
import com.lansosdk.LanSongFilter.s0;
import com.lansosdk.LanSongFilter.t;
import com.lansosdk.LanSongFilter.t0;
import com.lansosdk.LanSongFilter.v0;
import com.lansosdk.LanSongFilter.w0;
import com.lansosdk.LanSongFilter.x0;

import java.util.ArrayList;

public class FilterFactory {

    public static ArrayList<h0> createFilters() {
        ArrayList<h0> filterList = new ArrayList<>();
        // The trailing Chinese comments count entries from 1, so the one marked 第2个 sits at index
        // 1.
        filterList.add(new h0("无滤镜"));  //第1个
        f_2 lut0 = new f_2("白皙");
        lut0.b(0.10083f);
        filterList.add(lut0); //第2个 滤镜
        // These constructors take a Context from BaseApplication.getAppContext, so the application
        // context must already be set when this method runs.
        filterList.add(new s0(BaseApplication.getAppContext(), "粉嫩")); //第3个 滤镜
        filterList.add(new t0(BaseApplication.getAppContext(), "冷调")); //第4个 滤镜
        filterList.add(new v0(BaseApplication.getAppContext(), "时光"));
        filterList.add(new w0(BaseApplication.getAppContext(), "雅致"));
        filterList.add(new x0(BaseApplication.getAppContext(), "日系"));
        filterList.add(new b1(BaseApplication.getAppContext(), "午夜"));
        filterList.add(new c1(BaseApplication.getAppContext(), "曙光"));
        filterList.add(new d1(BaseApplication.getAppContext(), "动人"));
        filterList.add(new e1(BaseApplication.getAppContext(), "暗黑"));
        filterList.add(new g1(BaseApplication.getAppContext(), "假日"));

        // From here on the constructors take no name, so setFilterName is called before each add.
        h0 reddenFilter = new c2(1.430605f);
        reddenFilter.setFilterName("红润");
        filterList.add(reddenFilter);
        h0 greenFilter = new r0(51.672592f);
        greenFilter.setFilterName("绿茵");
        filterList.add(greenFilter);
        // The four r0 entries differ only in their constructor number, so the name is what tells
        // them apart.
        h0 bluePearlFilter = new r0(190.46262f);
        bluePearlFilter.setFilterName("宝蓝");
        filterList.add(bluePearlFilter);
        h0 purpleFilter = new r0(271.4555f);
        purpleFilter.setFilterName("蓝紫");
        filterList.add(purpleFilter);
        h0 rosyFilter = new r0(318.5765f);
        rosyFilter.setFilterName("薰衣");
        filterList.add(rosyFilter);

        h0 RgbFilter = new o2(2814.3533f, 0f);
        RgbFilter.setFilterName("紫蓝");
        filterList.add(RgbFilter);

        h0 cFilter = new t();
        cFilter.setFilterName("反光");
        filterList.add(cFilter);

        h0 bwFilter = new l0();
        bwFilter.setFilterName("黑白");
        filterList.add(bwFilter);

        h0 deepFilter = new d0(2.188612f);
        deepFilter.setFilterName("深锐");
        filterList.add(deepFilter);

        // Callers get indices 0 to 20; inserting or reordering an entry shifts every later index.
        return filterList;
    }
}
