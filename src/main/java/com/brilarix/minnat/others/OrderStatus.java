/*
 * Two directions of money movement: debited or credited.
 */
package com.brilarix.minnat.others;

public enum OrderStatus
{
    DEBITED,
    CREDITED
}
