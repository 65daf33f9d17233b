/*
 * Stateless empty class; an instance carries no data beyond its type.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

public class EventBusChangeBiddingRefresh {
}
