/*
 * Extends Result with a public typed list that stays null until assigned.
 */
package com.valtara.avee.bean;

import java.util.List;

public class ListResult<T> extends Result {

    public List<T> list;
}
