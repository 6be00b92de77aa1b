/*
 * Callback that receives a response delivered as a single string.
 */
package com.brilarix.minnat.others;

public interface OnGotResponse
{
    void getResponse(String response);
}
