// Stand-in for the JCore SDK's cn.jiguang.api.JCoreInterface. The real call returns the push
// server's time; with no server, the device clock stands in.
package cn.jiguang.api;

public class JCoreInterface {

    /** The current time in seconds. */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000;
    }
}
