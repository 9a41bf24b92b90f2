package com.syrira.common.network.crypto;

public class Base64Utils {
}
