/*
 * Two layout directions: vertical or horizontal.
 */
package com.brilarix.minnat.others;

public enum Orientation
{
    VERTICAL,
    HORIZONTAL;
}
