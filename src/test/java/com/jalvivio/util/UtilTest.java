/*
 * Robolectric tests for HttpUtil, JSONUtil and TimestampUtil. They use a local HttpServer for the
 * HTTP case and a fixed default time zone for the time case, and the zone is restored afterwards.
 */
package com.jalvivio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void httpGetDecodesBodyOn200AndGivesNullOtherwise() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The expected "你好 ok" shows httpGet URL-decodes the body as UTF-8, with '+' turned
            // into a space.
            byte[] body = "%E4%BD%A0%E5%A5%BD+ok".getBytes("UTF-8");
            // Only /ok gets 200; /fail gets 500 with the same body, which httpGet must discard and
            // return null for.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("你好 ok", HttpUtil.httpGet(base + "/ok"));
            assertNull(HttpUtil.httpGet(base + "/fail"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void jsonParseRejectsEmptyAndBadTextAndReadsDefaults() {
        // null, empty text, the literal null and broken JSON all give null rather than throwing.
        assertNull(JSONUtil.parse(null));
        assertNull(JSONUtil.parse(""));
        assertNull(JSONUtil.parse("null"));
        assertNull(JSONUtil.parse("{bad"));

        JSONObject json = JSONUtil.parse("{\"name\":\"game\",\"level\":3}");
        JSONUtil.put(json, "gold", 7);
        assertEquals("game", JSONUtil.getString(json, "name"));
        // Missing keys fall back to "" for strings and 0 for ints.
        assertEquals("", JSONUtil.getString(json, "missing"));
        assertEquals(3, JSONUtil.getInt(json, "level"));
        assertEquals(0, JSONUtil.getInt(json, "missing"));

        Map<String, Object> map = JSONUtil.toMap(json);
        // Three entries: the two parsed keys plus gold added by put.
        assertEquals(3, map.size());
        assertEquals(7, map.get("gold"));
        assertNull(JSONUtil.toMap(null));
    }

    @Test
    public void timestampsGiveLocalMidnightsMondayHourAndWeekday() {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone so the midnights and weekday are computed in one known zone. finally
        // restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            long day = 24L * 60 * 60 * 1000;

            // getTime is the current milliseconds. getTimestamp is in seconds and may differ by
            // one if a second ticks between the two calls.
            assertTrue(Math.abs(TimestampUtil.getTime() - System.currentTimeMillis()) < 1000);
            assertEquals(TimestampUtil.getTime() / 1000, TimestampUtil.getTimestamp(), 1);
            assertEquals(midnight.getTimeInMillis(), TimestampUtil.getZero());
            assertEquals(midnight.getTimeInMillis() + day, TimestampUtil.getTomorrowZero());
            assertEquals(midnight.getTimeInMillis() / 1000, TimestampUtil.getZeroTimestamp());
            assertEquals(midnight.getTimeInMillis() / 1000 + 24 * 60 * 60, TimestampUtil.getTomorrowZeroTimestamp());

            Calendar monday = Calendar.getInstance();
            monday.setTimeInMillis(TimestampUtil.getMondayZero());
            assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
            assertEquals(0, monday.get(Calendar.HOUR_OF_DAY));
            // getMondayZero lies less than seven days before today's midnight.
            assertTrue(midnight.getTimeInMillis() - TimestampUtil.getMondayZero() < 7 * day);
            assertEquals(TimestampUtil.getMondayZero() / 1000, TimestampUtil.getMondayZeroTimestamp());

            long hour = TimestampUtil.getHourZero();
            // An exact multiple of an hour since the epoch is also the local hour start here,
            // because this zone's offset is a whole number of hours.
            assertEquals(0, hour % (60 * 60 * 1000));
            assertTrue(TimestampUtil.getTime() - hour < 60 * 60 * 1000);
            assertEquals(hour / 1000, TimestampUtil.getHourZeroTimestamp());

            // Calendar numbers Sunday 1 through Saturday 7, so getWeek must give 0 for Sunday
            // through 6 for Saturday.
            assertEquals(midnight.get(Calendar.DAY_OF_WEEK) - 1, TimestampUtil.getWeek());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
