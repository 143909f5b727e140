/*
 * Decides whether a click on an object repeats one made within 1500 ms, keyed only by the object's
 * hashCode in a shared map.
 */
package xsf.util

import java.util.HashMap

object DoubleClickHelper {

    /**
     * DOM 结点id的hashcode和事件时间戳的map
     */
     var eventTimestamp = HashMap<Int, Long>()

    /**
     * 防抖
     *
     * @param obj 防抖的View
     * @return true, 保存最后一次有效点击
     */
    fun isDeBounceTrack(obj: Any?): Boolean {
        if (obj == null) return false

        val code = obj.hashCode()
        val current = System.currentTimeMillis()
        val isDeBounce = eventTimestamp[code]?.let {
            current - it < 1500
        } ?: false
        // The stamp is updated even on rejected calls, so taps every second keep being rejected.
        eventTimestamp[obj.hashCode()] = current
        return isDeBounce
    }
}
