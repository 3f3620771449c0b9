/*
 * Checks the texts Utils builds for screens: formatted server times, countdowns, phone and ID-card
 * checks, index letters and separator trimming. Every test runs with the default zone set to
 * Asia/Shanghai and restored afterwards, so the expected local dates do not depend on the machine.
 * The retry-button test advances the main looper's time instead of waiting in real time.
 */
package com.fz.yizhen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.TimeZone;

/** The texts screens build with Utils: server times, countdowns, input checks, address index letters. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Holds the machine's default zone so that restore can put it back after each test.
     */
    private TimeZone zone;

    @Before
    public void beijingTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverSecondsShowAsLocalDates() {
        // Adds 14 hours and 5 minutes (50700 seconds) to a Beijing-midnight second count, so every
        // formatted time ends in 14:05.
        long newYear = 1514736000L + 14 * 3600 + 5 * 60; // 2018-01-01 14:05 in Beijing
        assertEquals("2018-01-01 14:05", Utils.formatTimeYMDHM(newYear));
        // Exactly one space separates the date from the time.
        assertEquals(2, Utils.formatTimeYMDHM(newYear).split(" ").length); // TodayTeamAdapter's date / time
        assertEquals("2018-01-01", Utils.formatTimeYMD(newYear));
        assertEquals("2018.01.01", Utils.formatTimeYMDWithDot(newYear));
        assertEquals("2018年01月01日", Utils.formatTimeYMDWithChinese(newYear));
        assertEquals("03-05", Utils.formatStatisticsMD("2018-03-05"));
        // getToDayDateTime returns today's midnight as a string of seconds, so its formatted time
        // is 00:00.
        assertTrue(Utils.formatTimeYMDHM(Long.parseLong(Utils.getToDayDateTime())).endsWith(" 00:00"));
    }

    @Test
    public void countdownsShowHoursMinutesSecondsAndTheRetryButtonCountsDown() {
        // 3725 seconds is 3600 + 120 + 5, which gives 01:02:05.
        assertEquals("01:02:05", Utils.formatSecondHMS(3725));
        // Hours are not wrapped at 24: 26 * 3600 + 59 = 93659 seconds splits into 26, 00 and 59.
        assertArrayEquals(new String[]{"26", "00", "59"}, Utils.formatSecondsHMS(26 * 3600 + 59));

        TextView button = new TextView(RuntimeEnvironment.getApplication());
        Utils.startTimer(new WeakReference<>(button), "重新获取", 60, 1);
        // After one idle the button shows 60 seconds and is disabled. After 59 more seconds it
        // shows 1, and one second later it shows the label again and is enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void phoneAndIdCardChecks() {
        assertTrue(Utils.isPhoneNumValid("13800138000"));
        // A number starting with 12 and a 10-digit number are both rejected.
        assertFalse(Utils.isPhoneNumValid("12800138000"));
        assertFalse(Utils.isPhoneNumValid("1380013800"));
        // An 18-digit number ending in X is accepted in either case, but the same number ending in
        // 1 is not. The 15-digit form is accepted, and 16 digits are rejected.
        assertTrue(Utils.isIDCardNo("11010519491231002X"));
        assertTrue(Utils.isIDCardNo("11010519491231002x"));
        assertFalse(Utils.isIDCardNo("110105194912310021"));
        assertTrue(Utils.isIDCardNo("110105491231002"));
        assertFalse(Utils.isIDCardNo("1101051949123100"));
    }

    @Test
    public void addressIndexLettersAndIdLists() {
        // Chinese names give the lowercase first letter of their pinyin, Latin letters are
        // lowercased, and a leading digit gives #.
        assertEquals("z", Utils.getFirstSpell("张三"));
        assertEquals("a", Utils.getFirstSpell("阿明"));
        assertEquals("b", Utils.getFirstSpell("Bob"));
        assertEquals("#", Utils.getFirstSpell("3号"));
        // One separator is removed at each end where present; "7," becomes "7".
        assertEquals("1,2", Utils.removeStartAndEnd(',', ",1,2,"));
        assertEquals("7", Utils.removeStartAndEnd(',', "7,"));
    }
}
