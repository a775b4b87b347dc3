/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * the splash ("spread") manager, which also holds the container and skip view for the splash ad. */
package com.galribex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdViewSpreadManager extends AdViewManager {

    public ViewGroup viewGroup;
    public View skipView;

    public AdViewSpreadManager(Context context, ViewGroup viewGroup, View skipView) {
        super(context, 1);
        this.viewGroup = viewGroup;
        this.skipView = skipView;
    }
}
