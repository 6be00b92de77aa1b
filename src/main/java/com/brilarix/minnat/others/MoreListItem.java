/*
 * Row data for the More tab: title, subtitle and an icon resource id. Each constructor fills
 * exactly one of intent and listener and leaves the other null, and MoreListAdapter checks intent
 * for null to pick the tap action.
 */
package com.brilarix.minnat.others;

import android.content.Intent;
import android.view.View;

/**
 * A row of the More tab: a tap starts intent, or calls listener when there is no intent.
 */
public class MoreListItem {
    private final String title;
    private final String subtitle;
    /**
     * A drawable resource id, passed to setImageResource by the adapter.
     */
    private final int icon;
    private Intent intent;
    private View.OnClickListener listener;

    /**
     * Leaves listener null, so taps start this Intent.
     */
    public MoreListItem(String title, String subtitle, int icon, Intent intent) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.intent = intent;
    }

    public MoreListItem(String title, String subtitle, int icon, View.OnClickListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
