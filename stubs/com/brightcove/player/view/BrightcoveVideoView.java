// Stand-in for the Brightcove player's video view (the SDK is not served): it takes a video id,
// marks it as playing and shows which id plays. It fetches and decodes nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrightcoveVideoView extends TextView {

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo(String videoId) {
        setText("Playing video " + videoId);
    }
}
