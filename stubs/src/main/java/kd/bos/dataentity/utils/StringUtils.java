// Stand-in for the host platform's class, handing on to commons-lang.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return org.apache.commons.lang.StringUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return org.apache.commons.lang.StringUtils.equalsIgnoreCase(a, b);
    }
}
