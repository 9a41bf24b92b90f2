package com.brareto.network.optional;

public class ParamsMap {
}
