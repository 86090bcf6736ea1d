/*
 * Feeds each response parser an error envelope with code -3, a plain-text body and null. The
 * checks confirm that message extraction returns the server's text and that the parsers return
 * null or a zero-filled result instead of throwing.
 */
package com.bravavik.quiclick.net;

import static org.junit.Assert.*;

import com.bravavik.quiclick.model.CheckUpdateInfo;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void parsersOnAnErrorBody() {
        String body = "{\"code\":-3,\"message\":\"user u9 is not logged in\",\"data\":{}}";
        assertEquals("user u9 is not logged in", new FeedBackParser().parseError(body));
        // A body that is not JSON comes back unchanged, and null becomes an empty string.
        assertEquals("Bad Gateway", ResponseParser.parseError("Bad Gateway"));
        assertEquals("", ResponseParser.parseError(null));
        assertNull(new ActivateParser().parse(body));
        assertNull(new ActivateParser().parse("Bad Gateway"));
        assertNull(new DeviceRegisterParser().parse(body));
        // UpdateParser returns an object rather than null, with the version and size left at 0.
        CheckUpdateInfo info = new UpdateParser().parse(body);
        assertEquals(0, info.getNewVersion());
        assertEquals(0, info.getFileSize());
        // Headers carrying only a content type give no login result.
        assertNull(new LoginParser().parse(new Header[] { new BasicHeader("Content-Type", "application/json") }));
    }
}
