/*
 * Generic response type that adds a public list of T items to BaseResponse<T>.
 */
package com.syriRa.VCore.entity;

import java.util.List;

public class TempList<T> extends BaseResponse<T>{

    public List<T> list;

}
