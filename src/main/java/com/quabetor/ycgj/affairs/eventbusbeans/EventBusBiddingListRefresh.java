package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 竞价行情界面刷新
 *
 *
 */
public class EventBusBiddingListRefresh {
}
