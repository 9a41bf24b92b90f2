package com.brareto.network.template.result;

public class SecondResult<T> {
}
