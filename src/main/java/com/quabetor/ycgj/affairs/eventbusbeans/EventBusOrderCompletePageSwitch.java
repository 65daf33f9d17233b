package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * Target order page index. The values listed skip 1.
 */
public class EventBusOrderCompletePageSwitch {
//    FragmentOrderCurrent  0   待处理
//    FragmentOrderRunning    2   运行中
//    FragmentOrderSummarize  3  已完成
    public int index;

    public EventBusOrderCompletePageSwitch(int index) {
        this.index = index;
    }
}
