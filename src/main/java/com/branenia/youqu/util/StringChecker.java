package com.branenia.youqu.util;

/**
 字符验证类
 */
public class StringChecker {

    /**
     * 验证是否为数字
     */
    public static boolean isNumeric(String str) {

        // Only one leading minus is stripped; a null str throws NullPointerException.
        if (str.startsWith("-")) {
            str = str.replaceFirst("-", "");
        }

        // Needs at least one ASCII digit, so "" and "-" both return false.
        return str.matches("[0-9]+");

    }

    /**
     * 验证字符串是否是六位数字
     */
    public static boolean isSixDigitString(String str) {

        int count = 0;
        boolean flag = false;
        // Counts the digits; six digits in a trimmed length of six leave room for no other
        // character, so "482913\n" passes while "12a3456" and "1234567" fail.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                count++;
            }
        }
        if (count == 6 && str.trim().length() == 6) {
            System.out.println("验证结果true");

            flag = true;
        }
        else {
            System.out.println("验证结果false");

            flag = false;
        }
        return flag;

    }

    /**
     * 评分的星数：小数部分舍去，空的或不是数字的评分算0星
     */
    public static int starCount(String score) {
        try {
            return (int) Double.parseDouble(score);
        } catch (Exception e) {
            return 0;
        }
    }

}
