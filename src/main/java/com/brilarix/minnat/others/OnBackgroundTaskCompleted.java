/*
 * Callback with two hooks that each receive an untyped Object result.
 */
package com.brilarix.minnat.others;

public interface OnBackgroundTaskCompleted
{
    void getResult(Object object);
    void refresh(Object object);
}
