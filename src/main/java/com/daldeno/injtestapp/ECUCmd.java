package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Representation of an ECU message that can be sent to the injector tester.
 * 
 * <p>Messages sent to the injector test are broken down into a 2-byte header
 * consisting of a sync byte and length, followed by the command payload, 
 * followed by a 1-byte checksum footer.  Commands are represented by a 
 * command ID, which is the first byte of the payload, followed by any other
 * data needed to carry out the command</p>
 * 
 */
public class ECUCmd {
	/**
	 * Upper bound for a whole frame, sync byte and checksum included, as checked by the length
	 * validators. Longer frames are rejected.
	 */
	public static final int COMMBUFF_MAX_LENGTH = 96;

	/**
	 * Request IDs. The matching response ID is the request ID with CMDID_RESP_BIT set, so READWORD
	 * 0x2b answers as 0xab.
	 */
	public static final int CMDID_EMPTYRESP = 0x2a;
	public static final int CMDID_READWORD = 0x2b;
	public static final int CMDID_SETBYTE = 0x2c;
	public static final int CMDID_SETWORD = 0x2d;
	public static final int CMDID_READBYTES = 0x2e;
	public static final int CMDID_RESP_BIT = 0x80;
	public static final int CMDID_RESP_BIT_CLR_MASK = 0x7F;

	private int[] rawBytes;
	private int rawBytesCnt;
	private boolean framed;
	private final int cmdId;

	/*
	 * The following is all code used to parse an incoming stream of ECU
	 * data
	 */
	private static Logger parseLogger = Logger.getLogger(ECUCmd.class.getName());
	/**
	 * Levels are sampled once at class load, so changing the logger level later does not turn
	 * these messages on or off.
	 */
	private static final boolean loggingFinest = parseLogger.isLoggable(Level.FINEST);
	private static final boolean loggingFiner = parseLogger.isLoggable(Level.FINER);
	private static final boolean loggingFine = parseLogger.isLoggable(Level.FINE);
	public static final int MAX_PARSE_BUFFER_LENGTH = 16384;

	/**
	 * Parser state is static, so one incoming stream is parsed for all callers.
	 */
	private static int[] parseBuffer = new int[MAX_PARSE_BUFFER_LENGTH];
	/*
	 * the current index into {@link #parseBuffer}, i.e., the index in
	 * 'parseBuffer' that will next be checked and processed by the parse state
	 * engine
	 */
	private static int parseBufferCurrIndx = 0;
	/*
	 * the number of valid entries in 'parseBuffer'.  Incoming data is
	 * appended at this index.  Parsing executes until the current index
	 * reaches this value.
	 */
	private static int parseBufferLen = 0;
	/*
	 * when parsing, the end of a command needs to be remembered; this is used
	 * while the parser waits for the data length to become available
	 */
	private static int parseBufferExpectedEndIndx;
	/*
	 * When parsing, tracks the most recent sync byte to help set the
	 * start of a command
	 */
	private static int syncByteIndx;
	
	/*
	 * Local system time at which the most recent sync byte was received.
	 */
	private static long lastSyncByteRcvMillis = 0;

	/*
	 * after each parsed command, this flag is reset.  If a length error
	 * occurs this is set, and we back up and reparse the data once more
	 * to get another chance at a valid command.
	 */
	static boolean retryingCmd = false;

	static final int STATE_PARSE_FAILURE = -1;
	static final int STATE_NEED_SYNC_BYTE = 0;
	static final int STATE_NEED_LEN_BYTE = 1;
	static final int STATE_NEED_CMD_BYTE = 2;
	static final int STATE_WAIT_LEN_BYTES = 3;
	static final int STATE_COMMAND_DONE = 4;
	private static int currentState = STATE_NEED_SYNC_BYTE;

	/**
	 * Builds an outgoing command: sync 'Z', a length placeholder filled in by frameIfNeeded, then
	 * the ID. Of the 512 slots, one must stay free for the checksum.
	 */
	protected ECUCmd(int cmdId) {
		rawBytes = new int[512];

		rawBytes[0] = 'Z';
		rawBytes[1] = 0;
		rawBytes[2] = cmdId;
		rawBytesCnt = 3;
		this.cmdId = cmdId;
	}

	/**
	 * Wraps one received frame, checksum included, so it starts framed and its array is exactly
	 * the frame size.
	 */
	private ECUCmd(int[] data, int offset, int len) {
		rawBytes = new int[len];
		System.arraycopy(data, offset, rawBytes, 0, len);
		this.cmdId = rawBytes[2];
		framed = true;
		rawBytesCnt = len;
	}

	public int getCmdId() {
		return cmdId;
	}

	public boolean isResponseCmd() {
		return (getCmdId() & CMDID_RESP_BIT) == CMDID_RESP_BIT;
	}

	/**
	 * Payload index 0 is frame byte 3, after sync, length and ID. Bounds come from the array size,
	 * which equals the frame size only for parsed commands. Out of range gives -1.
	 */
	public int getPayload8Bits(int atIndx) {
		if ((atIndx + 4) >= rawBytes.length) {
			return -1;
		} else {
			return rawBytes[atIndx+3];
		}
	}

	/**
	 * Big-endian: payload bytes 0x01, 0x2C give 300.
	 */
	public int getPayload16Bits(int atIndx) {
		if ((atIndx + 5) >= rawBytes.length) {
			return -1;
		} else {
			return (rawBytes[atIndx+3]*256) + rawBytes[atIndx+4];
		}
	}

	/**
	 * Excludes sync, length, ID and checksum. Like the getters above, it uses the array size
	 * rather than rawBytesCnt.
	 */
	public int getPayloadLength() {
		if (rawBytes.length < 4) {
			return -1;
		} else {
			return rawBytes.length - 4;
		}
	}

	public int[] getRawBytes() {
		frameIfNeeded();
		int[] rc = new int[rawBytesCnt];
		System.arraycopy(rawBytes, 0, rc, 0, rawBytesCnt);
		return rc;
	}

	public int[] getPayloadBytes() {
		frameIfNeeded();
		if (rawBytesCnt < 4) {
			throw new IllegalStateException("Invalid payload size in command");
		} else {
			int[] rc = new int[rawBytesCnt - 4];

			System.arraycopy(rawBytes, 3, rc, 0, rawBytesCnt - 4);
			return rc;
		}
	}

	public int copyPayloadBytesInto(int[] buff) {
		frameIfNeeded();
		if (rawBytesCnt < 4) {
			throw new IllegalStateException("Invalid payload size in command");
		}
		System.arraycopy(rawBytes, 3, buff, 0, rawBytesCnt - 4);
		return rawBytesCnt - 4;
	}
	
	public int getChecksum() {
		frameIfNeeded();
		return rawBytes[rawBytesCnt-1];
	}
	
	/**
	 * Clamped to -128..255 and stored unmasked. Appending after framing drops the old checksum
	 * first.
	 */
	public void add8Bits(int b) {
		unframeIfNeeded();
		if (b < Byte.MIN_VALUE) {
			b = Byte.MIN_VALUE;
		} else if (b > 255) {
			b = 255;
		}
		rawBytes[rawBytesCnt++] = b;
	}
	
	/**
	 * Clamped to -32768..65535 and sent high byte first, so -1 yields 0xFF, 0xFF and 300 yields
	 * 0x01, 0x2C.
	 */
	public void add16Bits(int i) {
		unframeIfNeeded();
		if (i < Short.MIN_VALUE) {
			i = Short.MIN_VALUE;
		} else if (i > 65535) {
			i = 65535;
		}
		int topHalf = (i & 0xFF00) >> 8;
		int bottomHalf = i & 0xFF;
		
		rawBytes[rawBytesCnt++] = topHalf;
		rawBytes[rawBytesCnt++] = bottomHalf;
	}
	
	/**
	 * Each value keeps only its low 8 bits.
	 */
	public void addBytes(int[] buff) {
		unframeIfNeeded();
		for (int i = 0; i < buff.length; ++i) {
			rawBytes[rawBytesCnt++] = buff[i] & 0xFF;
		}
	}
	
	/**
	 * 8-bit sum of every byte before the checksum, sync and length included. This is why
	 * frameIfNeeded stores the length byte before calling it.
	 */
	private int calcChecksum() {
		unframeIfNeeded();
		int chksum = 0;
		for (int i = 0; i < rawBytesCnt; ++i) {
			chksum = (chksum + rawBytes[i]) & 0xFF;
		}
		return chksum;	
	}

	protected void frameIfNeeded() {
		if (framed) {
			return;
		}
		// The length counts the length byte, ID and payload, but not sync or checksum. Up to 127
		// it is stored as is. For 256..383 the top bit is set over the low 7 bits, so 300 goes out
		// as 0xAC. Values 128..255 and over 383 can't be expressed and are written as 2.
		int cmdLen = rawBytesCnt - 1;

		if ((cmdLen > 127) && (cmdLen < 256)) {
			cmdLen = 2;
		} else if (cmdLen > 383) {
			cmdLen = 2;
		} else if (cmdLen >= 256) {
			cmdLen = (cmdLen & 0x7F) | 0x80;
		}

		rawBytes[1] = cmdLen;
		rawBytes[rawBytesCnt] = calcChecksum();
		rawBytesCnt += 1;

		framed = true;
	}

	/**
	 * Drops the checksum from the count so the next append overwrites it. The length byte is
	 * recomputed on the next framing.
	 */
	private void unframeIfNeeded() {
		if (framed) {
			rawBytesCnt -= 1;
		}
		framed = false;
	}

	/*
	 * This block of data parses and returns data received from the COM port
	 */
	/*
	 * resets the parse buffer to empty.  This must be called before parsing starts for
	 * the reliability of the parsing code (i.e., if you use ECUCmd in parsing incoming
	 * data, then call this before such action)
	 */
	protected static synchronized void resetParseBuffer() {
		if (loggingFinest) {
			parseLogger.finest("Parse buffer reset");
		}
		// retryingCmd and syncByteIndx are left as they are.
		parseBufferCurrIndx = 0;
		parseBufferLen = 0;
		currentState = STATE_NEED_SYNC_BYTE;
	}

	/*
	 * returns the local system time of the last sync byte received in the ECU's stream.
	 */
	static long getLastSyncByteRcvMillis() {
		return lastSyncByteRcvMillis;
	}

	/**
	 * Takes data that was just read, parsing through it to remove data
	 * that can be thrown away and parsing bytes that need to be kept,
	 * returning a parsed command if enough data has been received.
	 */
	protected static synchronized ECUCmd parseIncomingData(int[] data, int dataLen) {
		/* compress the parse buffer if we're in need of a new command.
		 * this will remove the existing data block that has been parsed
		 * and keep the parse buffer as small as possible.
		 */
		if (currentState == STATE_NEED_SYNC_BYTE) {
			// Compaction happens only between commands, since syncByteIndx and
			// parseBufferExpectedEndIndx are absolute indices into the buffer.
			if (parseBufferCurrIndx >= parseBufferLen) {
				resetParseBuffer();
			} else if (parseBufferCurrIndx > 0) {
				/* compress the array by moving the unparsed data to the front */
				int newLen = parseBufferLen - parseBufferCurrIndx;
				System.arraycopy(parseBuffer, parseBufferCurrIndx, parseBuffer, 0, newLen);
				parseBufferCurrIndx = 0;
				parseBufferLen = newLen;
			}
		}
		
		/* data that doesn't fit into the parse buffer is dropped */
		if ((parseBufferLen + dataLen) < parseBuffer.length) {
			// A chunk that would reach the end of the buffer is dropped whole, not in part.
			System.arraycopy(data, 0, parseBuffer, parseBufferLen, dataLen);
			parseBufferLen += dataLen;
		}
		return parseExistingData();
	}

	/**
	 * Returns at most one response per call. Bytes after it stay buffered for the next call.
	 */
	protected static ECUCmd parseExistingData() {
		doState();

		if (currentState == STATE_COMMAND_DONE) {
			currentState = STATE_NEED_SYNC_BYTE;
			
			if (loggingFiner) {
				parseLogger.finer("Command parsed successfully!");
				if (loggingFinest) {
					parseLogger.finest("syncByteIndx: " + syncByteIndx + ", "
					+ "currIndx: " + parseBufferCurrIndx);
				}
			}
			// doState leaves the index one past the checksum, so this length covers the whole
			// frame.
			return new ECUCmd(parseBuffer, syncByteIndx, parseBufferCurrIndx - syncByteIndx);
		} else {
			return null;
		}
	}

	private static synchronized void doState() {
		while (parseBufferCurrIndx < parseBufferLen) {
			if (loggingFinest) {
				parseLogger.finest("Before state=" + currentState + ", index=" + parseBufferCurrIndx + ", data=" + 
						"0x" + XFormatter.toHex2(parseBuffer[parseBufferCurrIndx]) + 
						" (" + parseBuffer[parseBufferCurrIndx] + ")");
			}
			switch (currentState) {
			case STATE_NEED_SYNC_BYTE:
				if (parseBuffer[parseBufferCurrIndx] == 'Z') {
					syncByteIndx = parseBufferCurrIndx;
					currentState = STATE_NEED_LEN_BYTE;
					// Only a sync byte seen while idle updates this time. A re-sync in
					// STATE_NEED_LEN_BYTE does not.
					lastSyncByteRcvMillis = System.currentTimeMillis();
				}
				/* nothing further to check while looking for a sync byte */
				parseBufferCurrIndx++;
				continue;
			case STATE_NEED_LEN_BYTE:
				// Because a 'Z' here is taken as a new sync, a real length byte of 0x5A (90) is
				// misread. The retry in STATE_NEED_CMD_BYTE covers that case.
				if (parseBuffer[parseBufferCurrIndx] == 'Z') {
					/* reset sync byte and continue despite unexpected event */
					syncByteIndx = parseBufferCurrIndx;
					parseBufferCurrIndx++;
					continue;
				} else if (parseBufferCurrIndx == (syncByteIndx+1)) {
					int len = parseBuffer[parseBufferCurrIndx];
					if (len < 2) {
						/* can't be a valid response; drop it */
						parseLogger.info("Invalid length of " + len + " received!");
						currentState = STATE_PARSE_FAILURE;
						break;
					} else if ((len & 0x80) == 0x80) {
						// A set top bit marks a length of 256..383, so 0xAC gives 0x100 | 0x2C =
						// 300.
						len &= 0x7F;
						len |= 0x100;
					}

					// Index of the checksum byte. With sync at 0 and length 2, this gives 3.
					parseBufferExpectedEndIndx = syncByteIndx + len + 1;
					
					if (loggingFinest) {
						parseLogger.finest("Expecting to read " + len);
					}
					currentState = STATE_NEED_CMD_BYTE;
				} else {
					/* unexpected event; this can't continue.
					 * restart parsing with next index */
					parseLogger.info("Internal parse failure, STATE_NEED_LEN_BYTE");
					currentState = STATE_PARSE_FAILURE;
				}
				break;
			case STATE_NEED_CMD_BYTE:
				if (parseBufferCurrIndx == (syncByteIndx+2)) {
					int cmd = parseBuffer[parseBufferCurrIndx];
					// len is the length byte plus one. validCommandLength adds the checksum to get
					// the full frame size.
					int len = parseBufferExpectedEndIndx - syncByteIndx;
					if (validCommandLength(cmd, len)) {
						currentState = STATE_WAIT_LEN_BYTES;
					} else {
						parseLogger.info("Invalid length received, " +
								"cmdId=" + cmd + ", len=" + len);
						
						// Example: Z Z 0x81 at 0,1,2 made index 1 the sync and decoded 0x81 as
						// 257. Stepping back makes index 0 the sync, the second 'Z' a length of
						// 0x5A, and index 2 the ID again. The continue skips the loop's final
						// increment.
						// With the sync at index 0 there is no byte before it to retry from.
						if ((len > 256) && !retryingCmd && syncByteIndx > 0) {
							/* looks like a length problem.  Retry once,
							 * treating the byte before the sync byte as
							 * the sync byte and the sync byte as the length
							 */
							parseLogger.info("Trying again.");
							syncByteIndx--;
							parseBufferExpectedEndIndx = syncByteIndx + 0x5A + 1;
							parseBufferCurrIndx--;
							parseBufferCurrIndx--;
							retryingCmd = true;
							parseBufferCurrIndx++;
							continue;
						} else {
							currentState = STATE_PARSE_FAILURE;
						}
					}
				} else {
					/* unexpected event; this can't continue.
					 * restart parsing with next index */					
					currentState = STATE_PARSE_FAILURE;
				}
				break;
			case STATE_WAIT_LEN_BYTES:
				// Only advances until the index reaches the checksum byte.
				if (parseBufferCurrIndx >= parseBufferExpectedEndIndx) {
					currentState = STATE_COMMAND_DONE;
				}
				break;
			default:
				parseLogger.info("Invalid parse state: " + currentState);
				currentState = STATE_PARSE_FAILURE;
			}
			
			if (loggingFinest) {
				parseLogger.finest("After state=" + currentState + ", index=" + parseBufferCurrIndx + ", data=" + parseBuffer[parseBufferCurrIndx]);
			}
			
			// The checksum covers sync through the byte before it, so 0x5A + 0x02 + 0xAA = 0x106,
			// kept as 0x06.
			if (currentState == STATE_COMMAND_DONE) {
				retryingCmd = false;
				int chksum = 0;
				for (int i = syncByteIndx; i < parseBufferCurrIndx; ++i) {
					chksum = (chksum + parseBuffer[i]) & 0xFF;
				}
				if (chksum == parseBuffer[parseBufferCurrIndx]) {
					/* only responses are handed back; other commands
					 * are skipped and parsing continues */
					if ((parseBuffer[syncByteIndx+2] & CMDID_RESP_BIT) == CMDID_RESP_BIT) {
						// Moves past the checksum and leaves the loop so parseExistingData can
						// hand the frame back.
						++parseBufferCurrIndx;
						break;
					}
					// Non-responses are skipped, and the loop's increment steps over their
					// checksum.
					currentState = STATE_NEED_SYNC_BYTE;
				} else {
					parseLogger.info("Checksum match failed!  Restarting parser.");
					/* this just isn't going to work */
					currentState = STATE_PARSE_FAILURE;
				}
			}
			if (currentState == STATE_PARSE_FAILURE) {
				/* restart scanning just after the last sync byte */
				currentState = STATE_NEED_SYNC_BYTE;
				// The increment below resumes one past the sync byte. After a retry, the sync
				// index was moved back one, so one more step is needed.
				parseBufferCurrIndx = syncByteIndx;
				if (retryingCmd) {
					++parseBufferCurrIndx;
					retryingCmd = false;
				}
			}
			
			parseBufferCurrIndx++;
		}
	}

	/**
	 * Lengths here are whole frames: sync, length, ID, payload and checksum. EMPTYRESP is 4.
	 */
	private static boolean validCommandLength(int cmdId, int len) {
		++len;	//account for checksum byte
		if ((cmdId & CMDID_RESP_BIT) == CMDID_RESP_BIT) {
			return validRespCommandLength(cmdId & CMDID_RESP_BIT_CLR_MASK, len);
		} else {
			return validReqCommandLength(cmdId, len);
		}
	}

	/**
	 * Checks the length of the known request commands.
	 */
	private static boolean validReqCommandLength(int cmdId, int len) { 
		if (len > COMMBUFF_MAX_LENGTH) {
			return false;
		}
		switch (cmdId) {
		case CMDID_EMPTYRESP:
			return (len == 4);	//sync, length, command and checksum only
		case CMDID_READWORD:
			return (len == 6);
		case CMDID_SETBYTE:
			return (len == 7);
		case CMDID_SETWORD:
			return (len == 8);
		case CMDID_READBYTES:
			return (len == 7);
		default:
			return false;
		}
	}

	private static boolean validRespCommandLength(int cmdId, int len) {
		if (len > COMMBUFF_MAX_LENGTH) {
			return false;
		}
		switch (cmdId) {
		case CMDID_EMPTYRESP:
			return (len == 4);
		case CMDID_READWORD:
			return (len == 6);
		case CMDID_SETBYTE:
		case CMDID_SETWORD:
			return (len == 4);
		case CMDID_READBYTES:
			// READBYTES responses may be any length up to COMMBUFF_MAX_LENGTH.
			return true;
		default:
			return false;
		}
	}
	
	private String getDescriptiveCommandId() {
		StringBuffer buff = new StringBuffer();
		// The response bit is stripped for naming, so 0xab reads "READWORD response".
		int cmdId = (getCmdId() & CMDID_RESP_BIT_CLR_MASK);
		
		switch(cmdId) {
		case CMDID_EMPTYRESP:
			buff.append("EMPTYRESP");
			break;
		case CMDID_READWORD:
			buff.append("READWORD");
			break;
		case CMDID_SETBYTE:
			buff.append("SETBYTE");
			break;
		case CMDID_SETWORD:
			buff.append("SETWORD");
			break;
		case CMDID_READBYTES:
			buff.append("READBYTES");
			break;
		default:
			buff.append("UNKNOWN-"+cmdId);
		}
		if ((getCmdId() & CMDID_RESP_BIT) == CMDID_RESP_BIT) {
			buff.append(" response");
		}
		
		return buff.toString();
	}
	
	@Override
	public String toString() {
		return "ECUCmd {" + getDescriptiveCommandId() + "}";
	}
}
