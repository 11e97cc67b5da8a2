/*
 * Limits a money input field to digits and at most one decimal point, with up to two decimal
 * places. It also refuses a leading point, refuses a digit typed after a lone 0, and keeps the
 * value no higher than Integer.MAX_VALUE. filter returns the typed text to accept it, an empty
 * string to drop it, or the replaced range of the old text to leave the field unchanged.
 */
package com.zk.intelligentlock;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    /**
     * Pattern对象是一个正则表达式的编译表示
     */
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        //source表示当前输入的字符，例：4，dest表示原字符，例：16.,dstart、dend表示被替换的范围
        //将源字符转为字符串
        String sourceText = source.toString();
        //将原字符转为字符串
        String destText = dest.toString();
        //空字符直接返回空
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        //正则匹配是不是数字或小数点
        Matcher matcher = mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                //不匹配，返回空
                return "";
            } else {
                if (sourceText.contains(POINTER)) {
                    //只能输入一个小数点
                    return "";
                }
                //小数点后位数超过2后
                if ((dend - destText.indexOf(POINTER)) > POINTER_LENGTH) {
                    // Example: with dest 16.2 and the cursor at the end, dend 4 minus point index
                    // 2 is 2, so the digit is taken. With 16.24, 5 minus 2 is 3, so it is refused.
                    return dest.subSequence(dstart, dend);
                }
            }
            //没有小数点的情况下，只能输入小数点和数字
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                //如果第一个输入的是小数点，则重置为空
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                } else if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    //如果第一个输入的是0，后面只能输入小数点
                    return "";
                }
            }

        }
        // For this check the new text is appended to the old text, whatever the cursor position.
        double sourceDouble = Double.parseDouble(destText + sourceText);
        if (sourceDouble > MAX_VALUE) {
            //大于最大值的输入不生效
            return dest.subSequence(dstart, dend);

        }
        return sourceText;

    }
}
