/*
 * Callback that builds or reuses a row view for a position.
 */
package com.brilarix.minnat.others;

import android.view.View;
import android.view.ViewGroup;

public interface OnGetViewListener
{
    public View onGetView(int pos, View view, ViewGroup viewGroup);
}
