/*
 * Performs decimal arithmetic on doubles by passing each operand through Double.toString into
 * BigDecimal, so 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004; each result is converted
 * back to double.
 */
package com.zk.intelligentlock.utils;

import java.math.BigDecimal;

public class MoneyMath {

    public static double plus(double v1,double v2) {//加法
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double minus(double v1,double v2) {//减法
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double multi(double v1,double v2) {//乘法
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double divide(double v1,double v2) {//除法
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Uses ten decimal places with half-up rounding, so divide(1, 3) yields 0.3333333333; a
        // zero divisor makes BigDecimal throw ArithmeticException.
        return divide(v1,v2,10);
    }

    public static double divide(double v1,double v2,int scale) {//除法
        // scale表示要精确到小数点以后几位
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
