/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.ic.bzbs.muangthai.bus.model;

public class EventCallPoint
{
}
