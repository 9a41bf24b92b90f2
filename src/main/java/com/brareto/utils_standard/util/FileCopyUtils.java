package com.brareto.utils_standard.util;

public class FileCopyUtils {
}
