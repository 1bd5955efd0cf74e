/*
 * Checks under Robolectric that one click on a newly built MBridgeVideoView leaves exactly one
 * entry, "video_play_click", in its events list.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewTest {
    @Test
    public void playClickReachesTheView() {
        MBridgeVideoView view = new MBridgeVideoView(RuntimeEnvironment.getApplication());
        view.performClick();
        assertEquals(Collections.singletonList("video_play_click"), view.events);
    }
}
