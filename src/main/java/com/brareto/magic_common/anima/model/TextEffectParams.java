package com.brareto.magic_common.anima.model;

public class TextEffectParams {
}
