package com.brareto.magic_common.common.utils.util.image;

public class ImageLoader {
}
