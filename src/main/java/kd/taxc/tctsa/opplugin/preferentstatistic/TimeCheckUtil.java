/*
 * Tells whether two validity periods are disjoint; a null end means the period never ends.
 */
package kd.taxc.tctsa.opplugin.preferentstatistic;

import java.util.Date;

public class TimeCheckUtil {
    /**
     * 时间判断是否有交集，无交集返回true，有交集返回false
     * */
    public static boolean timeCheck(Date begin, Date end, Date dbBegin, Date dbEnd) {

        // A stored period that starts on or before begin and has not ended before it overlaps.
        if (dbBegin.getTime() <= begin.getTime() && (dbEnd == null || dbEnd.getTime() >= begin.getTime())) {
            return false;
        }
        // 如果所选开始时间小于数据的开始时间并且结束时间小于数据的 开始时间  证明未存在时间上的重叠
        return dbBegin.getTime() < begin.getTime() || end != null && end.getTime() < dbBegin.getTime();

    }

}
