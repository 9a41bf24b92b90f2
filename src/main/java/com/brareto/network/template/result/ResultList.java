package com.brareto.network.template.result;

import java.util.List;

/** An answer with a list, and the page that it is when the list is paged. */
public class ResultList<T> extends MainBaseResult {
    public List<T> list;
    public int page_index;
    public int total_page;
}
