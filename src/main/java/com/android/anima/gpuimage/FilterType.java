/*
 * Integer codes that GPUImageUtil.getFilter maps to filters; code 1 has no constant.
 */
package com.android.anima.gpuimage;

/**
 * 滤镜类型
 */
public interface FilterType {
	int type0 = 0;
	int type2 = 2;
	int type3 = 3;
	int type4 = 4;
	int type5 = 5;
	int type6 = 6;
	int type7 = 7;
	int type8 = 8;
	int type9 = 9;
	int type10 = 10;
}
