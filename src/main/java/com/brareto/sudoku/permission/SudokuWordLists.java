package com.brareto.sudoku.permission;

import java.util.Arrays;
import java.util.List;

/**
 * The cell numbers of the grid, in reading order, for as many cells as the largest grid has
 * (3 x 4): digits (type 2), Chinese numerals (type 3) and their formal forms (type 4).
 */
public class SudokuWordLists {
    public static List<String> getType2Words() {
        return Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
    }

    public static List<String> getType3Words() {
        return Arrays.asList("一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二");
    }

    public static List<String> getType4Words() {
        return Arrays.asList("壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾", "拾壹", "拾贰");
    }
}
