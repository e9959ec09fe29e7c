package com.pq.yiwan.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pq.yiwan.library.data.RoleInfo;
import com.pq.yiwan.library.util.MyDate;
import com.pq.yiwan.library.util.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The helper library's rules: event parsing, dates, resources. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static int reports() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nd_AdSdkTools_ekv")) {
            if (item.msg.contains(" info == ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void badEventsAreOnlyLoggedAndLevelsAreTruncated() {
        Application app = RuntimeEnvironment.getApplication();
        EventReport.toDotLog(app, "{\"type\":\"loginrole\",\"cash\":250.5,\"role_level\":3}");
        EventReport.toDotLog(app, "{\"type\":\"itemchange\",\"item_id\":7,\"change_type\":1,\"reason\":\"r\",\"role_level\":3}");
        EventReport.toDotLog(app, "{\"type\":\"cashgain\",\"before_cash\":1}");
        EventReport.toDotLog(app, "{bad");
        assertEquals(0, reports());

        EventReport.toDotLog(app, "{\"type\":\"cashgain\",\"before_cash\":1,\"after_cash\":\"9\",\"reason\":\"r\",\"role_level\":12.7}");
        assertEquals(1, reports());
        assertEquals("12", RoleInfo.LEVEL);
    }

    @Test
    public void daysBetweenCountsAcrossYearsInEitherOrder() {
        Calendar lastDay = new GregorianCalendar(2023, Calendar.DECEMBER, 31);
        Calendar newYear = new GregorianCalendar(2024, Calendar.JANUARY, 1);
        assertEquals(1, MyDate.getDaysBetween(lastDay, newYear));
        assertEquals(1, MyDate.getDaysBetween(newYear, lastDay));
        assertEquals(366, MyDate.getDaysBetween(new GregorianCalendar(2023, Calendar.MARCH, 1),
                new GregorianCalendar(2024, Calendar.MARCH, 1)));
        assertEquals(2023, lastDay.get(Calendar.YEAR));
        assertEquals("07", MyDate.getFormattedStr(7));
    }

    @Test
    public void resUtilFindsTheAppsResourcesByName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("确定", ResUtil.getString(app, "sa_sure"));
        assertEquals(" null ", ResUtil.getString(app, "no_such_string"));
        assertEquals(0, ResUtil.getResByType(app, "", "sa_sure"));
        assertTrue(ResUtil.getResByType(app, ResUtil.RES_TYPE_LAYOUT, "sa_dialog") != 0);
        assertFalse(ResUtil.hasVideo(app));
        assertEquals(0, ResUtil.getInteger(app, "no_such_integer"));
    }
}
