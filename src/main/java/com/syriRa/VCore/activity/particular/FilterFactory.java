package com.syriRa.VCore.activity.particular;

import com.syriRa.VCore.base.BaseApplication;
import com.lansosdk.LanSongFilter.LanSongMidnightFilter;
import com.lansosdk.LanSongFilter.LanSongDawnFilter;
import com.lansosdk.LanSongFilter.LanSongSaturationFilter;
import com.lansosdk.LanSongFilter.LanSongSharpenFilter;
import com.lansosdk.LanSongFilter.LanSongCharmFilter;
import com.lansosdk.LanSongFilter.LanSongDarkFilter;
import com.lansosdk.LanSongFilter.LanSongLutFilter;
import com.lansosdk.LanSongFilter.LanSongHolidayFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGrayscaleFilter;
import com.lansosdk.LanSongFilter.LanSongWhiteBalanceFilter;
import com.lansosdk.LanSongFilter.LanSongHueFilter;
import com.lansosdk.LanSongFilter.LanSongPinkFilter;
import com.lansosdk.LanSongFilter.LanSongColorInvertFilter;
import com.lansosdk.LanSongFilter.LanSongCoolFilter;
import com.lansosdk.LanSongFilter.LanSongTimeFilter;
import com.lansosdk.LanSongFilter.LanSongElegantFilter;
import com.lansosdk.LanSongFilter.LanSongJapanStyleFilter;

import java.util.ArrayList;

public class FilterFactory {

    /**
     * A filter's position in this list is its index. Inserting or reordering entries shifts the
     * index of every later filter.
     */
    public static ArrayList<LanSongFilter> createFilters() {
        ArrayList<LanSongFilter> filterList = new ArrayList<>();
        // Index 0 comes first and the other entries follow at fixed positions.
        filterList.add(new LanSongFilter("无滤镜"));  //第1个
        LanSongLutFilter lut0 = new LanSongLutFilter("白皙");
        lut0.setIntensity(0.10083f);
        filterList.add(lut0); //第2个 滤镜
        filterList.add(new LanSongPinkFilter(BaseApplication.getAppContext(), "粉嫩")); //第3个 滤镜
        filterList.add(new LanSongCoolFilter(BaseApplication.getAppContext(), "冷调")); //第4个 滤镜
        filterList.add(new LanSongTimeFilter(BaseApplication.getAppContext(), "时光"));
        filterList.add(new LanSongElegantFilter(BaseApplication.getAppContext(), "雅致"));
        filterList.add(new LanSongJapanStyleFilter(BaseApplication.getAppContext(), "日系"));
        filterList.add(new LanSongMidnightFilter(BaseApplication.getAppContext(), "午夜"));
        filterList.add(new LanSongDawnFilter(BaseApplication.getAppContext(), "曙光"));
        filterList.add(new LanSongCharmFilter(BaseApplication.getAppContext(), "动人"));
        filterList.add(new LanSongDarkFilter(BaseApplication.getAppContext(), "暗黑"));
        filterList.add(new LanSongHolidayFilter(BaseApplication.getAppContext(), "假日"));

        // From here on, entries are built with numeric arguments and named afterwards through
        // setFilterName.
        LanSongFilter reddenFilter = new LanSongSaturationFilter(1.430605f);
        reddenFilter.setFilterName("红润");
        filterList.add(reddenFilter);
        // LanSongHueFilter appears four times with different arguments. Those entries differ only by argument,
        // name and position.
        LanSongFilter greenFilter = new LanSongHueFilter(51.672592f);
        greenFilter.setFilterName("绿茵");
        filterList.add(greenFilter);
        LanSongFilter bluePearlFilter = new LanSongHueFilter(190.46262f);
        bluePearlFilter.setFilterName("宝蓝");
        filterList.add(bluePearlFilter);
        LanSongFilter purpleFilter = new LanSongHueFilter(271.4555f);
        purpleFilter.setFilterName("蓝紫");
        filterList.add(purpleFilter);
        LanSongFilter rosyFilter = new LanSongHueFilter(318.5765f);
        rosyFilter.setFilterName("薰衣");
        filterList.add(rosyFilter);

        LanSongFilter RgbFilter = new LanSongWhiteBalanceFilter(2814.3533f, 0f);
        RgbFilter.setFilterName("紫蓝");
        filterList.add(RgbFilter);

        // LanSongColorInvertFilter and LanSongGrayscaleFilter take no constructor arguments and get their names afterwards.
        LanSongFilter cFilter = new LanSongColorInvertFilter();
        cFilter.setFilterName("反光");
        filterList.add(cFilter);

        LanSongFilter bwFilter = new LanSongGrayscaleFilter();
        bwFilter.setFilterName("黑白");
        filterList.add(bwFilter);

        LanSongFilter deepFilter = new LanSongSharpenFilter(2.188612f);
        deepFilter.setFilterName("深锐");
        filterList.add(deepFilter);

        // A new list with new instances is built on every call, so callers never share entries.
        return filterList;
    }
}
