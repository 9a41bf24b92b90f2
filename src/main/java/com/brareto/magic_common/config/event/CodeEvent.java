package com.brareto.magic_common.config.event;

public class CodeEvent {
}
