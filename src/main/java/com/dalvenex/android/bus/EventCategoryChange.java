/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package com.dalvenex.android.bus;

public class EventCategoryChange {

}
