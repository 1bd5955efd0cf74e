/*
 * Checks three static entry points of Hercules under Robolectric. setAppGuardData turns a key, a
 * raw payload and a parser callback into an entry in the JSON that getAppGuardData returns.
 * getUniqueInstanceId builds an id and hands back the same one later. HttpRequest issues GET and
 * POST calls against a local EchoServer.
 */
package com.daldavel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HerculesTest {
    /**
     * Parses the whole JSON afresh on every call and returns the object stored under the key's
     * decimal string. optJSONObject yields null when that name is absent.
     */
    private static JSONObject entry(int key) throws Exception {
        return new JSONObject(Hercules.getAppGuardData()).optJSONObject(String.valueOf(key));
    }

    @Test
    public void appGuardDataRules() throws Exception {
        byte[] raw = "raw".getBytes(StandardCharsets.UTF_8);
        // A positive key stores kill = 1, and a single string from the parser becomes the data
        // value.
        Hercules.setAppGuardData(11, raw, (k, d) -> new Object[] {"one"});
        assertEquals(1, entry(11).getInt("kill"));
        assertEquals("one", entry(11).getString("data"));
        // A negative key is stored under its absolute value without a kill flag, so -12 lands
        // under "12"; two strings are kept as a JSON array.
        Hercules.setAppGuardData(-12, raw, (k, d) -> new Object[] {"a", "b"});
        assertFalse(entry(12).has("kill"));
        assertEquals("[\"a\",\"b\"]", entry(12).getJSONArray("data").toString());
        // Key zero stores no entry at all.
        Hercules.setAppGuardData(0, raw, (k, d) -> new Object[] {"zero"});
        assertNull(entry(0));
        // a throwing parser, no strings or a non-string fall back to the raw bytes
        Hercules.setAppGuardData(13, raw, (k, d) -> { throw new IllegalStateException(); });
        assertEquals("raw", entry(13).getString("data"));
        Hercules.setAppGuardData(14, raw, (k, d) -> new Object[0]);
        assertEquals("raw", entry(14).getString("data"));
        Hercules.setAppGuardData(15, raw, (k, d) -> new Object[] {15});
        assertEquals("raw", entry(15).getString("data"));
        // a single zero byte is no payload
        Hercules.setAppGuardData(16, new byte[] {0}, (k, d) -> new Object[] {"x"});
        assertFalse(entry(16).has("data"));
    }

    @Test
    public void uniqueInstanceIdFormatAndReuse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Blanking the cached field forces a fresh lookup, so equal results show the id survives
        // an empty in-memory value.
        Hercules.mUniqueUserId = "";
        String id = Hercules.getUniqueInstanceId(activity);
        // The id must be three groups of four digits joined by hyphens, such as 1234-5678-9012;
        // the id itself is the failure message.
        assertTrue(id, id.matches("\\d{4}-\\d{4}-\\d{4}"));
        Hercules.mUniqueUserId = "";
        assertEquals(id, Hercules.getUniqueInstanceId(activity));
    }

    @Test
    public void httpRequestGetPostAndError() throws Exception {
        EchoServer server = new EchoServer();
        try {
            // A null body sends a GET, and the echo path answers with the query string, here id=7.
            assertEquals("id=7", new String(Hercules.HttpRequest(server.url("/echo?id=7"), null), StandardCharsets.UTF_8));
            // A non-null body makes the call a POST, and the server echoes that body back.
            assertEquals("body", new String(Hercules.HttpRequest(server.url("/echo"), "body".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            // An unknown path makes HttpRequest return null rather than throw.
            assertNull(Hercules.HttpRequest(server.url("/missing"), null));
        } finally {
            // stop(0) ends the server without a grace period and runs even when an assertion
            // fails.
            server.server.stop(0);
        }
    }
}
