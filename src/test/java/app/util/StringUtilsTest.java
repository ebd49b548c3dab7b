/*
 * Checks StringUtils helpers: a SHA-1 hex digest, two gzip-plus-Base64 encodings, and small null-
 * and blank-tolerant text checks. Decoding uses android.util.Base64, provided here by Robolectric,
 * and a local gunzip that can skip a prefix before the gzip stream.
 */
package app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    /**
     * All ASCII, so its char count equals its UTF-8 byte count, which the length-prefix check
     * depends on; it is 29 characters long.
     */
    private static final String TEXT = "level=3&score=1200&name=slime";

    @Test
    public void sha1AndGzipEncodings() throws IOException {
        // The digest comes back as lowercase hex, 40 characters for 20 bytes; blank input gives
        // null instead of a hash.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", StringUtils.sha1("abc"));
        assertNull(StringUtils.sha1(" "));

        String zipped = StringUtils.gzipCompress(TEXT);
        // The encoded text carries no line breaks, yet it still decodes with the DEFAULT flags.
        assertFalse(zipped.contains("\n"));
        assertEquals(TEXT, gunzip(Base64.decode(zipped, Base64.DEFAULT), 0));
        // Blank input gives an empty string rather than an encoding of the whitespace.
        assertEquals("", StringUtils.gzipCompress(" \t"));

        // This variant is URL-safe Base64 over a 4-byte little-endian length of the text, 29 for
        // TEXT, followed by the gzip stream.
        byte[] withLength = Base64.decode(StringUtils.gzipCompressWithLength(TEXT), Base64.URL_SAFE);
        assertEquals(TEXT.length(), ByteBuffer.wrap(withLength, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals(TEXT, gunzip(withLength, 4));
    }

    @Test
    public void textChecks() {
        assertTrue(StringUtils.isBlank(null) && StringUtils.isBlank("") && StringUtils.isBlank(" \t\n"));
        assertTrue(StringUtils.isNotBlank(" a "));
        assertTrue(StringUtils.equalsNullSafe(null, null) && StringUtils.equalsNullSafe("a", "a"));
        assertFalse(StringUtils.equalsNullSafe(null, "a") || StringUtils.equalsNullSafe("a", null));
        assertEquals("d", StringUtils.getOrDefault(null, "k", "d"));
        assertEquals("d", StringUtils.getOrDefault(Collections.singletonMap("k", null), "k", "d"));
        assertEquals("v", StringUtils.getOrDefault(Collections.singletonMap("k", "v"), "k", "d"));
        assertTrue(StringUtils.isPrintableAscii(" Hello, ~world!"));
        assertFalse(StringUtils.isPrintableAscii("a\tb") || StringUtils.isPrintableAscii("a\u007f"));
        assertEquals("", StringUtils.nullToEmpty(null));
        assertEquals("x", StringUtils.nullToEmpty("x"));
        // The trace starts with the exception's type and message and goes on with its stack
        // frames, including this test method.
        String trace = StringUtils.stackTraceToString(new IllegalStateException("boom"));
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(trace.contains("at app.util.StringUtilsTest.textChecks"));
        // A property that is not set yields the given default.
        assertEquals("fallback", StringUtils.getSystemProperty("no.such.property", "fallback"));
    }

    /**
     * Inflates the bytes from offset to the end and reads them as UTF-8; offset 4 skips the length
     * prefix.
     */
    private static String gunzip(byte[] bytes, int offset) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(
                new ByteArrayInputStream(Arrays.copyOfRange(bytes, offset, bytes.length)))) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
