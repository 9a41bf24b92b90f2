package com.brareto.magic_common.config;

public class DraftPathProvider {
}
