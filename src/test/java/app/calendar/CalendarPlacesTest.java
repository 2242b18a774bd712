/*
 * Checks that CityData reads the province, city and district lists and longitudes from the app's
 * asset. It then checks that TimeParser moves a Beijing clock reading to true solar time by
 * longitude, across day boundaries and summer-time years. The default zone is set per test and
 * restored afterwards, and Robolectric supplies the application context the loader needs.
 */
package app.calendar;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.clock.TimeParser;

@RunWith(RobolectricTestRunner.class)
public class CalendarPlacesTest {

    /**
     * This holds the JVM-wide default zone, put back after each test so later tests see it
     * unchanged.
     */
    private TimeZone saved;
    private CityData places;

    @Before
    public void setUp() {
        // the app runs on phones set to China time, which TimeParser's summer-time handling relies on
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // A fresh CityData is built for each test from the Robolectric application.
        places = new CityData(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void spinnerDataForAProvinceComesFromTheShippedAsset() {
        List<String> provinces = places.getProvinces();
        assertEquals(34, provinces.size());
        assertEquals("北京", provinces.get(0));
        assertTrue(provinces.contains("新疆"));
        assertTrue(provinces.contains("澳门"));

        List<String> cities = places.getCities("江苏");
        assertEquals(13, cities.size());
        assertEquals("南京市", cities.get(0));
        assertTrue(cities.contains("苏州市"));

        List<String> districts = places.getDistricts("江苏", "南京市");
        assertEquals(11, districts.size());
        assertTrue(districts.contains("玄武区"));
        assertTrue(districts.contains("江宁区"));
        // The longitude comes back as two-decimal text and is the city's own, whether or not a
        // district is named.
        assertEquals("118.80", places.getLongitude("江苏", "南京市", null));
        assertEquals("118.80", places.getLongitude("江苏", "南京市", "玄武区"));

        // Unknown names give empty lists and a null longitude rather than exceptions.
        assertTrue(places.getCities("不存在").isEmpty());
        assertTrue(places.getDistricts("江苏", "不存在").isEmpty());
        assertNull(places.getLongitude("江苏", "不存在", null));
    }

    @Test
    public void trueSolarTimeShiftsFourMinutesPerDegreeFromBeijingTime() {
        String urumqi = places.getLongitude("新疆", "乌鲁木齐市", null);
        assertEquals("87.63", urumqi);
        // (87.63 - 120) * 4 = -129.48 minutes
        Calendar c = new TimeParser().parseCalendar(urumqi, "2024-6-1 12:0:01", false);
        assertEquals(2024, c.get(Calendar.YEAR));
        // The shift is -7768.8 seconds, and the expected time matches it cut to -7768: 12:00:01
        // minus 2:09:28 gives 09:50:33.
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(50, c.get(Calendar.MINUTE));
        assertEquals(33, c.get(Calendar.SECOND));

        // east of 120 degrees the clock moves forward: Harbin
        c = new TimeParser().parseCalendar(places.getLongitude("黑龙江", "哈尔滨市", null), "2024-1-1 23:50:01", false);
        // The forward shift of about 26 minutes carries 23:50 past midnight, so the date moves on
        // to 2 January.
        assertEquals(2, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(16, c.get(Calendar.MINUTE));

        // China's summer time of 1986-1991: a July 1988 Beijing clock was an hour ahead
        String beijing = places.getLongitude("北京", "北京市", null);
        c = new TimeParser().parseCalendar(beijing, "2024-7-1 12:0:01", false);
        // Beijing's city longitude lies west of 120 degrees, so even in a year without summer time
        // the clock moves back, here to 11:45.
        assertEquals(11, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));
        c = new TimeParser().parseCalendar(beijing, "1988-7-1 12:0:01", false);
        // The same reading in 1988 comes out a further hour earlier.
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));

        // A string that cannot be parsed gives null.
        assertNull(new TimeParser().parseCalendar(urumqi, "not a time", false));
    }
}
