package com.brareto.network.template.result;

public class ResultList<T> {
}
