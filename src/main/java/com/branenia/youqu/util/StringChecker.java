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
        // Counts digits anywhere in the string and ignores other characters, so "12a3456" passes
        // while "1234567" fails.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                count++;
            }
        }
        if (count == 6) {
            System.out.println("验证结果true");

            flag = true;
        }
        else {
            System.out.println("验证结果false");

            flag = false;
        }
        return flag;

    }


}
