package com.brareto.network.template.result;

public class MainResult<T> {
}
