package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevo.homemoudle.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void homeTabShowsFeedFromBackend() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.home_home_recycle);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try { waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0); } finally {
            backend.BackendServer.requests().forEach(r -> System.out.println("REQ " + r.method + " " + r.path + " " + r.params));
            System.out.println("ADAPTER " + feed.getAdapter());
        }
    }
}
