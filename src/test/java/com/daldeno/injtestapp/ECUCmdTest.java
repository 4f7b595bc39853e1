/*
 * Checks ECUCmd's frame layout of 'Z', a length byte, the command and its payload, and a closing
 * byte that is the sum of all earlier bytes kept to eight bits. It also checks that
 * parseIncomingData keeps partial or bad input between calls. The parse buffer is static, so reset
 * empties it before each test and one test's leftover bytes can't reach the next.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/** The ECUCmd frame layout, checksum and the parser's resynchronisation. */
public class ECUCmdTest {

    @Before
    public void reset() {
        ECUCmd.resetParseBuffer();
    }

    @Test
    public void requestIsFramedWithLengthAndChecksum() {
        ECUCmd cmd = new ECUCmd(ECUCmd.CMDID_READBYTES);
        cmd.add16Bits(0x5f);
        cmd.add8Bits(34);
        // Length 5 counts the command byte, the two bytes of the 16-bit value, the 8-bit value and
        // the checksum; 0x5f goes high byte first as 0x00, 0x5f.
        int sum = ('Z' + 5 + 0x2e + 0x00 + 0x5f + 34) & 0xFF;
        assertArrayEquals(new int[] {'Z', 5, 0x2e, 0x00, 0x5f, 34, sum}, cmd.getRawBytes());
    }

    /**
     * Builds a valid response: the length is the payload plus 2 (command and checksum), the
     * response bit is set, and the last int is the running sum masked to 8 bits, so one payload
     * byte gives a 5-int frame.
     */
    private static int[] response(int... payload) {
        int[] frame = new int[payload.length + 4];
        frame[0] = 'Z';
        frame[1] = payload.length + 2;
        frame[2] = ECUCmd.CMDID_READBYTES | ECUCmd.CMDID_RESP_BIT;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++)
            sum = (sum + frame[i]) & 0xFF;
        frame[frame.length - 1] = sum;
        return frame;
    }

    @Test
    public void responseSplitOverTwoReadsIsParsedAfterLeadingNoise() {
        int[] frame = response(0xBC, 0x10, 0xFE);
        // Two noise bytes come before the 'Z', and the frame is cut after its command byte, so the
        // first call returns null and the second completes the frame.
        int[] first = {0x01, 0x02, frame[0], frame[1], frame[2]};
        int[] rest = {frame[3], frame[4], frame[5], frame[6]};
        assertNull(ECUCmd.parseIncomingData(first, first.length));
        ECUCmd parsed = ECUCmd.parseIncomingData(rest, rest.length);
        assertArrayEquals(new int[] {0xBC, 0x10, 0xFE}, parsed.getPayloadBytes());
        assertEquals(true, parsed.isResponseCmd());
    }

    @Test
    public void frameWithABadChecksumIsDroppedAndTheNextOneParsed() {
        int[] bad = response(0x11);
        // Flipping all eight bits guarantees a wrong checksum.
        bad[bad.length - 1] ^= 0xFF;
        assertNull(ECUCmd.parseIncomingData(bad, bad.length));
        int[] good = response(0x22);
        ECUCmd parsed = ECUCmd.parseIncomingData(good, good.length);
        assertArrayEquals(new int[] {0x22}, parsed.getPayloadBytes());
    }

    @Test
    public void longLengthRightAfterASyncAtTheBufferStartIsDroppedWithoutARetry() {
        // The byte after 'Z' is read as the length, and zeros fill the rest of the 92 ints; the
        // valid frame sent next must still parse.
        int[] noise = new int[92];
        noise[0] = 'Z';
        noise[1] = ECUCmd.CMDID_READBYTES | ECUCmd.CMDID_RESP_BIT;
        assertNull(ECUCmd.parseIncomingData(noise, noise.length));
        int[] good = response(0x33);
        assertArrayEquals(new int[] {0x33}, ECUCmd.parseIncomingData(good, good.length).getPayloadBytes());
    }
}
