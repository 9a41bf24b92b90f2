package com.brareto.network.template.result;

import java.util.List;

/** Takes a ResultList answer and hands on its list. */
public abstract class MainListSubscriber<T> extends MainSubscriber<ResultList<T>, List<T>> {
}
