package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.pelvevo.homemoudle.activity.CalendarActivity;
import com.pelvevo.homemoudle.calendar.ActivityCalendarPainter;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The activity calendar lists the chosen day's (today's) activities with their status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CalendarTest {

    @Test
    public void todaysActivitiesAndMarkedDays() {
        startApp();
        CalendarActivity calendar = Robolectric.setupActivity(CalendarActivity.class);
        View root = calendar.getWindow().getDecorView();
        waitFor(() -> findText(root, "园区开放日") != null);
        assertNotNull(findText(root, "创业沙龙：融资路演"));
        assertEquals("进行中", ((TextView) rowShowing(root, "园区开放日").findViewById(R.id.item_calendar_status)).getText().toString());
        assertTrue(((com.necer.calendar.Miui10Calendar) calendar.findViewById(R.id.miui9Calendar)).getCalendarPainter() instanceof ActivityCalendarPainter);
        assertEquals(LocalDate.now().toString(), lastParams("/api/activity/selActivityList").get("date"));

        click(rowShowing(root, "园区开放日"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/activities/1", nextStarted(calendar));
    }
}
