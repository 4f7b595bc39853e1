/*
 * Stand-in for the jd2xx FTDI D2XX driver wrapper and the injector test box behind the cable;
 * neither can be had here (no registry serves the driver, and the box is a device). It lists one
 * simulated box, echoes every byte written, answers the ECUCmd request frames and keeps the
 * box's memory by the rules the program relies on, computed from what is written and from the
 * time that passes.
 */
package jd2xx;

import java.io.IOException;
import java.util.ArrayDeque;

public class JD2XX {

    /** The serial number of the one simulated box. */
    public static final String SERIAL_NUMBER = "INJBOX01";

    /** Injector model: flow at full duty and the dead time of each pulse. */
    static final double INJECTOR_FLOW_CC_PER_MIN = 450.0;
    static final double INJECTOR_DEAD_TIME_US = 690.0;
    /** Flow meter counts per cc. */
    static final double FLOW_COUNTS_PER_CC = 90.0;
    static final int US_PER_TICK = 4;

    static final int ADDR_BAT = 0x5f, ADDR_MDP = 0x60, ADDR_TOOLCTL = 0x62, ADDR_RAIL_TEMP = 0x63,
            ADDR_TANK_TEMP = 0x64, ADDR_ONTIME = 0x65, ADDR_TOTALTIME = 0x67, ADDR_FIREMASK = 0x6b,
            ADDR_FIRECNT = 0x6c, ADDR_FLOWCNT = 0x72, ADDR_PULSECNT = 0x75, ADDR_TIME = 0x78,
            ADDR_RUNS_LEFT = 0x7f, ADDR_KEY1 = 0x83, ADDR_KEY2 = 0x85;
    static final int TOOL_COUNTS = 0x04;

    private final int[] memory = new int[0x100];
    private final ArrayDeque<Integer> rxQueue = new ArrayDeque<Integer>();
    private final int[] request = new int[128];
    private int requestLen;
    private boolean opened;
    private long lastNanos = System.nanoTime();
    private double tickRemainderUs, sincePulseUs, flowRemainderCounts;

    public JD2XX() {
        setMem(ADDR_BAT, 1, 188);          // about 13.8 V
        setMem(ADDR_MDP, 2, 4350);         // about 43.5 psi
        setMem(ADDR_RAIL_TEMP, 1, 67);     // about 80 F
        setMem(ADDR_TANK_TEMP, 1, 65);     // about 77 F
        setMem(ADDR_RUNS_LEFT, 2, 250);
        setMem(ADDR_KEY1, 2, 0x1A2B);
        setMem(ADDR_KEY2, 2, 0x3C4D);
    }

    public Object[] listDevicesBySerialNumber() throws IOException {
        return new Object[] { SERIAL_NUMBER };
    }

    public synchronized void openBySerialNumber(String serial) throws IOException {
        if (!SERIAL_NUMBER.equals(serial))
            throw new IOException("No device " + serial);
        opened = true;
        rxQueue.clear();
        requestLen = 0;
    }

    public void setBaudRate(int baud) throws IOException {
        checkOpen();
    }

    public void setDataCharacteristics(int bits, int stopBits, int parity) throws IOException {
        checkOpen();
    }

    public void setFlowControl(int mode, int xon, int xoff) throws IOException {
        checkOpen();
    }

    public void setTimeouts(int readMillis, int writeMillis) throws IOException {
        checkOpen();
    }

    public synchronized void close() throws IOException {
        opened = false;
        rxQueue.clear();
        requestLen = 0;
    }

    private void checkOpen() throws IOException {
        if (!opened)
            throw new IOException("Device not open");
    }

    /** Echoes the byte; a completed request frame queues its response behind the echo. */
    public synchronized void write(int b) throws IOException {
        checkOpen();
        advance();
        b &= 0xFF;
        rxQueue.add(b);
        if (requestLen == 0 && b != 'Z')
            return;
        request[requestLen++] = b;
        if (requestLen >= 2 && (request[1] < 2 || request[1] + 2 > request.length)) {
            requestLen = 0;
            return;
        }
        if (requestLen >= 2 && requestLen == request[1] + 2) {
            int len = requestLen;
            requestLen = 0;
            if (checksum(request, len - 1) == request[len - 1])
                answer(request[2], len - 4);
        }
    }

    public synchronized int getQueueStatus() throws IOException {
        checkOpen();
        return rxQueue.size();
    }

    public synchronized int read(byte[] bytes, int offset, int len) throws IOException {
        checkOpen();
        int n = 0;
        while (n < len && !rxQueue.isEmpty())
            bytes[offset + n++] = (byte) (int) rxQueue.poll();
        return n;
    }

    private static int checksum(int[] frame, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = (sum + frame[i]) & 0xFF;
        return sum;
    }

    private void answer(int cmd, int payloadLen) {
        int addr = payloadLen >= 2 ? request[3] * 256 + request[4] : 0;
        int[] payload = new int[0];
        switch (cmd) {
        case 0x2a:
            break;
        case 0x2c:
            store(addr, 1, request[5]);
            break;
        case 0x2d:
            store(addr, 2, request[5] * 256 + request[6]);
            break;
        case 0x2e:
            payload = new int[request[5]];
            for (int i = 0; i < payload.length; i++)
                payload[i] = memory[(addr + i) & 0xFF];
            break;
        default:
            return;
        }
        int[] resp = new int[payload.length + 4];
        resp[0] = 'Z';
        resp[1] = payload.length + 2;
        resp[2] = cmd | 0x80;
        System.arraycopy(payload, 0, resp, 3, payload.length);
        resp[resp.length - 1] = checksum(resp, resp.length - 1);
        for (int v : resp)
            rxQueue.add(v);
    }

    /** A write from the program. Turning the counts bit on zeroes flow, pulses and time. */
    private void store(int addr, int size, int value) {
        int oldCtl = memory[ADDR_TOOLCTL];
        setMem(addr, size, value);
        if ((oldCtl & TOOL_COUNTS) == 0 && (memory[ADDR_TOOLCTL] & TOOL_COUNTS) != 0) {
            setMem(ADDR_FLOWCNT, 3, 0);
            setMem(ADDR_PULSECNT, 3, 0);
            setMem(ADDR_TIME, 4, 0);
            tickRemainderUs = 0;
            flowRemainderCounts = 0;
        }
    }

    private int getMem(int addr, int size) {
        long v = 0;
        for (int i = 0; i < size; i++)
            v = v * 256 + memory[addr + i];
        return (int) v;
    }

    private void setMem(int addr, int size, long value) {
        for (int i = size - 1; i >= 0; i--, value >>= 8)
            memory[(addr + i) & 0xFF] = (int) (value & 0xFF);
    }

    /** Runs the box's clock, fires due pulses and counts them and their fuel. */
    private void advance() {
        long now = System.nanoTime();
        double elapsedUs = (now - lastNanos) / 1000.0;
        lastNanos = now;
        boolean counting = (memory[ADDR_TOOLCTL] & TOOL_COUNTS) != 0;
        if (counting) {
            tickRemainderUs += elapsedUs;
            long ticks = (long) (tickRemainderUs / US_PER_TICK);
            tickRemainderUs -= ticks * US_PER_TICK;
            setMem(ADDR_TIME, 4, (getMem(ADDR_TIME, 4) & 0xFFFFFFFFL) + ticks);
        }
        int mask = memory[ADDR_FIREMASK] & 0x0F;
        double periodUs = getMem(ADDR_TOTALTIME, 2) * (double) US_PER_TICK;
        if (getMem(ADDR_FIRECNT, 2) == 0 || mask == 0 || periodUs <= 0) {
            sincePulseUs = 0;
            return;
        }
        double onUs = getMem(ADDR_ONTIME, 2) * (double) US_PER_TICK;
        double ccPerPulse = Integer.bitCount(mask) * INJECTOR_FLOW_CC_PER_MIN / 60e6
                * Math.max(0, onUs - INJECTOR_DEAD_TIME_US);
        sincePulseUs += elapsedUs;
        while (sincePulseUs >= periodUs && getMem(ADDR_FIRECNT, 2) > 0) {
            sincePulseUs -= periodUs;
            setMem(ADDR_FIRECNT, 2, getMem(ADDR_FIRECNT, 2) - 1);
            if (counting) {
                setMem(ADDR_PULSECNT, 3, getMem(ADDR_PULSECNT, 3) + 1);
                flowRemainderCounts += ccPerPulse * FLOW_COUNTS_PER_CC;
                int counts = (int) flowRemainderCounts;
                flowRemainderCounts -= counts;
                setMem(ADDR_FLOWCNT, 3, getMem(ADDR_FLOWCNT, 3) + counts);
            }
        }
    }
}
