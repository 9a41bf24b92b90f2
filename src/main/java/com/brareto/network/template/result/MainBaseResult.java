package com.brareto.network.template.result;

public class MainBaseResult {
}
