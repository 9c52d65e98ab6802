/*
 * Pins how JsonUtils handles server answers. Empty input gives null, while a truncated object
 * still yields a result that reports failure. List parsing gives every row, an empty list when the
 * input is not an array or one row is malformed, and null on empty input.
 */
package com.beltalix.pas.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltalix.pas.bean.Host;
import com.beltalix.pas.bean.JsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The parse contract every server answer goes through: empty input, malformed input, bean lists. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void jsonResultParsesFlagsAndGivesNullOrDefaultsOnBadInput() {
        JsonResult ok = JsonUtils.parseJsonResult("{\"success\":true,\"message\":\"登录成功\",\"value\":\"7\"}");
        assertTrue(ok.isSuccess());
        assertEquals("登录成功", ok.getMessage());
        assertEquals("7", ok.getValue());
        // Empty input gives null, but malformed input below gives a non-null result whose success
        // is false, so callers must handle both.
        assertNull(JsonUtils.parseJsonResult(""));
        JsonResult broken = JsonUtils.parseJsonResult("{\"success\":");
        assertNotNull(broken);
        assertFalse(broken.isSuccess());
    }

    @Test
    public void listsParseAllRowsOrNoneWhenOneRowIsBad() {
        List<Host> hosts = JsonUtils.parseHost(
                "[{\"host\":\"http://a\",\"hostname\":\"一公司\",\"company\":\"\"},{\"host\":\"http://b\",\"hostname\":\"二公司\",\"company\":\"集团\"}]");
        assertEquals(2, hosts.size());
        assertEquals("http://b", hosts.get(1).getHost());
        assertEquals("二公司", hosts.get(1).getHostname());
        // An object instead of an array gives an empty list, not null.
        assertTrue(JsonUtils.parseHost("{}").isEmpty());
        // One row with a wrong field type empties the whole list rather than dropping just that
        // row.
        assertTrue(JsonUtils.parseHost("[{\"host\":{}}]").isEmpty());
        assertNull(JsonUtils.parseHost(""));
    }
}
