/*
 * Holds mutable static values shared across the whole process; NI_CHENG starts as fixed text,
 * JI_FEN as 0, and every other field as "0" until some code assigns it.
 */
package com.zk.intelligentlock.Independentpart.nutils;

/**
 * @描述 :常量类
 */
public class NComment {
    public static String NI_CHENG= "盒里有";
    public static String USER_ID= "0";
    public static String PHONE_NUMBER= "0";
    public static String HEAD_PIC= "0";
    public static String SCHOOL_ID= "0";
    public static int JI_FEN= 0;
    public static String LAND_TOKEN= "0";
    public static String IF_BOX= "0";
    public static String YU_E= "0";
}
