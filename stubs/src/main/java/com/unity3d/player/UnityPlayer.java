package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: a plain dark blue area where the game would render.
 */
public class UnityPlayer extends FrameLayout
{
    public UnityPlayer(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(16, 32, 96));
    }

    public void resume()
    {
    }
}
