/*
 * Static helpers for unit conversion, formatting server timestamps given in seconds, phone and ID
 * number checks, separator trimming, first-letter lookup for Chinese text, an HTML wrapper for
 * rich text, and a countdown on a retry button. formatSecondHMS builds on formatSecondsHMS, and
 * getFirstSpell reads the two tables below.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：尺寸换算，时间格式（服务器时间为秒），输入校验，拼音首字母，网页模板，验证码倒计时
 */
public class Utils {

    // GB2312一级汉字按拼音排序，各声母第一个字的区位码
    private static final int[] SPELL_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * Letter i owns the codes from SPELL_CODES[i] up to but not including SPELL_CODES[i + 1], so
     * this string must stay exactly one entry shorter than SPELL_CODES.
     */
    private static final String SPELL_LETTERS = "abcdefghjklmnopqrstwxyz";

    public static int dip2px(float dp) {
        // Uses the system display metrics, so no Context is needed. Adding 0.5 before the cast
        // rounds: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        // scaledDensity includes the user's font scale, so sp sizes grow with the system text
        // size.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private static String formatSeconds(String pattern, long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. The output uses the
        // device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    // 2017-05-08 14:30
    public static String formatTimeYMDHM(long seconds) {
        return formatSeconds("yyyy-MM-dd HH:mm", seconds);
    }

    // 2017-05-08
    public static String formatTimeYMD(long seconds) {
        return formatSeconds("yyyy-MM-dd", seconds);
    }

    // 2017.05.08
    public static String formatTimeYMDWithDot(long seconds) {
        return formatSeconds("yyyy.MM.dd", seconds);
    }

    // 2017年05月08日
    public static String formatTimeYMDWithChinese(long seconds) {
        return formatSeconds("yyyy年MM月dd日", seconds);
    }

    /**
     * 剩余秒数 -> {时, 分, 秒}，各两位
     */
    public static String[] formatSecondsHMS(long seconds) {
        // Hours do not wrap at 24: 3723 gives {"01","02","03"} and 90000 gives {"25","00","00"}.
        return new String[]{String.format(Locale.CHINA, "%02d", seconds / 3600),
                String.format(Locale.CHINA, "%02d", seconds % 3600 / 60),
                String.format(Locale.CHINA, "%02d", seconds % 60)};
    }

    // 剩余秒数 -> 01:02:03
    public static String formatSecondHMS(long seconds) {
        String[] hms = formatSecondsHMS(seconds);
        return hms[0] + ":" + hms[1] + ":" + hms[2];
    }

    /**
     * 统计图的横轴：2017-05-08 -> 05-08
     */
    public static String formatStatisticsMD(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(d);
        } catch (ParseException e) {
            // Text that cannot be parsed as yyyy-MM-dd is returned unchanged.
            return date;
        }
    }

    /**
     * 今天零点（秒）
     */
    public static String getToDayDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Local midnight today, in the device time zone, returned as a seconds string.
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    // 11位手机号
    public static boolean isPhoneNumValid(String phone) {
        // matches requires the whole string to fit: 11 digits, a 1, then 3 to 9.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18位身份证号（校验末位）或15位老号码
     */
    public static boolean isIDCardNo(String no) {
        if (no == null) {
            return false;
        }
        // 15-digit numbers are accepted without any checksum.
        if (no.matches("\\d{15}")) {
            return true;
        }
        if (!no.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * weights[i];
        }
        // The weighted sum of the first 17 digits, mod 11, picks the expected last character from
        // this string. A remainder of 2 requires 'X', and a lower-case x passes because of
        // toUpperCase.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    /**
     * 去掉首尾的分隔符，如 ",1,2," -> "1,2"
     */
    public static String removeStartAndEnd(char c, String s) {
        // s must not be null. For ",1,2," with ',', start moves to 1 and end to 4, giving "1,2". A
        // string of only separators gives "".
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == c) {
            start++;
        }
        while (end > start && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(start, end);
    }

    /**
     * 首字的拼音首字母（小写），字母原样转小写，其它为"#"
     */
    public static String getFirstSpell(String s) {
        if (s == null || s.length() == 0) {
            return "#";
        }
        char c = s.charAt(0);
        // In the ASCII range, letters are lower-cased and digits or symbols give "#".
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toLowerCase(c)) : "#";
        }
        // A character that doesn't encode to exactly two GB2312 bytes skips the lookup and gives
        // "#".
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            // Joins the two bytes big-endian into one unsigned code for comparison with the table.
            int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
            // A code below the first entry, or at or above the last, matches no range and gives
            // "#".
            for (int i = 0; i < SPELL_LETTERS.length(); i++) {
                if (code >= SPELL_CODES[i] && code < SPELL_CODES[i + 1]) {
                    return String.valueOf(SPELL_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }

    /**
     * 富文本放进适配手机屏幕的网页
     */
    public static String getWebTemplate(Context context, String body) {
        // A null body gives an empty page. The viewport meta and the img max-width keep text and
        // images within the screen width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img{max-width:100%;height:auto;}</style></head><body>"
                + (body == null ? "" : body) + "</body></html>";
    }

    /**
     * 验证码倒计时：每step秒减一次，期间按钮不可点，显示“N秒后”+retry；结束显示retry
     */
    public static void startTimer(final WeakReference<TextView> view, final String retry, final int seconds, final int step) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The first tick runs as soon as the main looper reaches it. After that the runnable keeps
        // its own count in left and reposts itself.
        handler.post(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                TextView textView = view.get();
                // The countdown ends silently once the TextView has been garbage collected.
                if (textView == null) {
                    return;
                }
                if (left <= 0) {
                    textView.setEnabled(true);
                    textView.setText(retry);
                    return;
                }
                textView.setEnabled(false);
                textView.setText(left + "秒后" + retry);
                // Example: seconds 10, step 3 shows 10, 7, 4, 1, then about 12 seconds in
                // re-enables the view with the retry text.
                left -= step;
                handler.postDelayed(this, step * 1000L);
            }
        });
    }
}
