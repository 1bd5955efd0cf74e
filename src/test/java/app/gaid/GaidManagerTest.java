/*
 * Checks that GaidManager keeps the first non-empty saved GAID when later saves pass an empty
 * string or null, and that getGaid returns an empty string after o.d().a("gaid", false).
 */
package app.gaid;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.core.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaidManagerTest {
    @Test
    public void storedGaidKeptAndPermissionOffGivesEmpty() {
        o.a(RuntimeEnvironment.getApplication());
        o.d().a("gaid", true);
        GaidManager.getInstance().setGaid("");
        GaidManager.saveGaid("gaid-1");
        GaidManager.saveGaid("");
        GaidManager.saveGaid(null);
        assertEquals("gaid-1", GaidManager.getInstance().getGaid());
        o.d().a("gaid", false);
        assertEquals("", GaidManager.getInstance().getGaid());
        // These lines repeat the opening setup, so the shared singleton is left empty for other
        // tests.
        o.d().a("gaid", true);
        GaidManager.getInstance().setGaid("");
    }
}
