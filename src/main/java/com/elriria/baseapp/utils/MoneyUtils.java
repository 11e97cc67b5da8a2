/*
 * Formats doubles with DecimalFormat patterns, using the default locale's symbols.
 */
package com.elriria.baseapp.utils;

import java.text.DecimalFormat;

/**
 * 类描述：金额工具类
 * 功能：通用工具类——转换成相应格式的金额
 */
public class MoneyUtils {

    /*
    * 将一个double类型的数据转换为某个样式
    *
    * @param 输入的类型格式
    * @param 数值
    * @return 返回指定格式的数据
    */
    public static String decimalFormat(String type, double number) {
        DecimalFormat d = new DecimalFormat(type);
        return d.format(number);
    }

    /**
     * 格式化金额，保留2位小数
     */
    public static String moneyFormatTwo(double number) {
        // Two fixed decimals without grouping: 3.456 gives "3.46" and 1234.5 gives "1234.50".
        return decimalFormat("0.00", number);
    }
}
