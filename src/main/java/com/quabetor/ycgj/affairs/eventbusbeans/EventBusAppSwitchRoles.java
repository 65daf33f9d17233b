/*
 * Empty class with no state; an instance carries nothing beyond its type.
 */
package com.quabetor.ycgj.affairs.eventbusbeans;

public class EventBusAppSwitchRoles {
}
