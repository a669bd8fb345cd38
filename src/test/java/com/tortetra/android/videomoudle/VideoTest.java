package com.tortetra.android.videomoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevo.homemoudle.activity.MainActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.webview.JsBridge;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.webview.jsbridgeweb.BridgeWebView;
import com.tortetra.android.videomoudle.view.MyVideoPlayerActivity;
import com.tortetra.android.videomoudle.view.VideoFragment;
import com.tortetra.android.videomoudle.view.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Videos from the home feed and from web pages, on the video navigator the module registers. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() {
        startApp();
    }

    /** The video stream host: the address plays for a minute. */
    private static DataSource stream(Activity a, String url) {
        DataSource source = DataSource.toDataSource(a, Uri.parse(url));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        return source;
    }

    @Test
    public void aVideoRowOfTheHomeFeedOpensThePlayerWithItsVideo() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView feed = main.findViewById(com.pelvevo.homemoudle.R.id.home_home_recycle);
        waitFor(() -> feed.getAdapter().getItemCount() == 6);
        View[] card = new View[1];
        for (int p = 0; p < 6 && card[0] == null; p++) {
            int position = p;
            feed.scrollToPosition(position);
            waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
            card[0] = feed.findViewHolderForAdapterPosition(position).itemView.findViewById(com.pelvevo.homemoudle.R.id.item_video);
        }
        click(card[0]);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.BackendServer.baseUrl() + "files/video1.mp4", open.getStringExtra("mVideoUrl"));
        assertEquals("航拍科技城的四季", open.getStringExtra("mTitle"));

        stream(main, open.getStringExtra("mVideoUrl"));
        MyVideoPlayerActivity player = Robolectric.buildActivity(MyVideoPlayerActivity.class, open).setup().get();
        player.findViewById(R.id.video_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPageEmbedsThePlayerWithCoverAndMuteToggleAndThePlayerScreenPlaysAnAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViews.openUrlInContext(new WebUrlBean(AppConfig2.BASE_URL + "app-h5/video.html"), host);
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((BridgeWebView) page.findViewById(com.tortetra.android.common.R.id.webView)).getView();
        String url = AppConfig2.BASE_URL + "files/video2.mp4";
        DataSource source = stream(page, url);
        ((JsBridge) shadowOf(web).getJavascriptInterface("__android_yzbapp"))
                .playVideo("{\"url\":\"" + url + "\",\"title\":\"三分钟了解园区服务\",\"backPic\":\"" + AppConfig2.BASE_URL + "files/video2.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        VideoFragment fragment = (VideoFragment) page.getSupportFragmentManager().findFragmentById(com.tortetra.android.common.R.id.frameLayout);
        assertEquals(source, shadowOf(GSYVideoManager.instance().getMediaPlayer()).getDataSource());
        CheckBox mute = fragment.requireView().findViewById(R.id.video_control);
        mute.performClick();
        assertTrue(VideoApplication.isNeedMute());
        mute.performClick();
        assertFalse(VideoApplication.isNeedMute());

        String other = AppConfig2.BASE_URL + "files/video3.mp4";
        DataSource third = stream(page, other);
        Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("mVideoUrl", other)).setup();
        assertEquals(third, shadowOf(GSYVideoManager.instance().getMediaPlayer()).getDataSource());
    }
}
