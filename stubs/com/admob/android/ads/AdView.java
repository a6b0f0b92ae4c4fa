package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob ad view. The ad service is not rebuilt: this is a plain view that the
 * layout inflates and whose visibility and clickability the activity sets; it shows no ad.
 */
public class AdView extends View
{
    public AdView(Context _Context, AttributeSet _Attrs)
    {
        super(_Context, _Attrs);
    }
}
