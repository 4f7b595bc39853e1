package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import jd2xx.JD2XX;

/**
 * Background reader for a JD2XX device. Callers send bytes under this object's monitor and then
 * wait. The reader thread counts off the echo of each sent byte, copies the expected reply bytes
 * into respData and wakes the caller.
 */
class ISMon implements Runnable {
	private final JD2XX jd;

	/**
	 * reference to the thread started in the constructor. Do not start
	 * using the monitor until the thread is alive (lock on itself, use wait/notifyAll)
	 */
	private final Thread thread;

	private boolean stopRequested = false;

	/**
	 * set to number of echo bytes expected (contiguous ahead of response data if any)
	 */
	private int expectEchoCnt = 0;

	/**
	 * set to number of response bytes expected (0 if none)
	 */
	private int expectRespLen = 0;

	/**
	 * Used to copy response data into
	 */
	private int[] respData = null;

	/**
	 * Used to track how much has been copied into respData
	 */
	private int respDataPtr = 0;

	private Logger logger = Logger.getLogger(ISMon.class.getName());
	/**
	 * Get a monitor for the given jd2xx instance and start it
	 * this blocks until the thread is running or else its state
	 * will be unknown to the caller.
	 * @param jd
	 */
	public ISMon(JD2XX jd) {
		this.jd = jd;
		thread = new Thread(this);
		// The thread's lock is taken before start(), and run() must take the same lock to notify.
		// The notification therefore cannot fire before wait() is entered and be lost. If this
		// wait is interrupted, the constructor returns without knowing whether run() has started.
		synchronized (thread) {
			thread.setDaemon(true);
			thread.start();
			try {
				thread.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends len bytes from offset and returns the respLen reply bytes. Every sent byte is expected
	 * back once as echo ahead of the reply, so 3 sent with respLen 2 means 5 bytes read. len 0
	 * returns an empty array without touching the port, and respLen 0 or less returns null.
	 * xonLength is a wait in milliseconds after each byte.
	 */
	public synchronized int[] sendWithResp(int[] data, int offset, int len, int respLen, int xonLength)
	throws IOException, CommException {
		// set up to expect the right amount of echo and response bytes
		startNewSend(len, respLen);
		// there is no wait if no data sent
		if(len == 0) {
			return new int[0];
		}
		try {
			// send it...
			send(data, offset, len, xonLength);
			// wait until the echo has been checked and the reply data copied in.
			// use the "wait(long)" form so we don't sit here forever
			try {
				// wait releases the monitor so the reader thread can run. It returns early only
				// when the reader has consumed all echo and reply bytes, otherwise after 600 ms.
				wait(600);
			} catch (InterruptedException ex) {

			}
			// Nonzero counts here mean the 600 ms elapsed first.
			if(expectEchoCnt != 0) {
				throw new CommException("Did not receive expected echo, still waiting on " + expectEchoCnt + " bytes");
			}
			if(expectRespLen != 0) {
				throw new CommException("Did not receive expected reply length, still waiting on " + expectRespLen + " bytes");
			}

			if(respLen <= 0) {
				return null;
			}
			int[] resp = new int[respLen];
			logger.log(Level.FINEST, "Copying out shared response data");
			System.arraycopy(respData, 0, resp, 0, respData.length);

			return resp;
		} finally {
			// Always zeroes the counts, even after a timeout or write failure, so the next
			// startNewSend is not refused.
			resetAll();
		}

	}
	public synchronized int[] sendWithResp(int[] data, int respLen, int xonLength)
	throws IOException, CommException {
		return sendWithResp(data, 0, data.length, respLen, xonLength);
	}
	public synchronized int[] sendWithResp(int data, int respLen, int xonLength)
	throws IOException, CommException {
		return sendWithResp(new int[] {data}, respLen, xonLength);
	}
	public synchronized int[] sendWithResp(int data, int respLen)
	throws IOException, CommException {
		return sendWithResp(new int[] {data}, respLen, 0);
	}

	public synchronized void sendWithCheckedResp(int[] data, int[] checkData, int xonLength)
	throws IOException, CommException {
		int[] resp = sendWithResp(data, 0, data.length, checkData.length, xonLength);
		if(!Arrays.equals(resp, checkData)) {
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < resp.length; i++) {
				sb.append("0x");
				sb.append(XFormatter.toHex2(resp[i]));
				sb.append(' ');
			}
			StringBuffer sbe = new StringBuffer();
			for(int i = 0; i < checkData.length; i++) {
				sbe.append("0x");
				sbe.append(XFormatter.toHex2(checkData[i]));
				sbe.append(' ');
			}

			throw new CommException("Got " + sb + "response when expecting " + sbe);
		}
	}

	public synchronized void sendWithCheckedResp(int[] data, int checkData, int xonLength)
	throws IOException, CommException {
		sendWithCheckedResp(data, new int[] {checkData}, xonLength);
	}

	public synchronized void sendWithCheckedResp(int data, int checkData, int xonLength)
	throws IOException, CommException {
		sendWithCheckedResp(new int[] {data}, checkData, xonLength);
	}

	public synchronized void sendWithCheckedResp(int data, int checkData)
	throws IOException, CommException {
		sendWithCheckedResp(new int[] {data}, checkData, 0);
	}

	public synchronized void sendBlind(int[] data, int xonLength)
	throws IOException, CommException {
		sendWithResp(data, 0, data.length, 0, xonLength);
	}

	public synchronized void sendBlind(int data, int xonLength)
	throws IOException, CommException {
		sendBlind(new int[] {data}, xonLength);
	}

	public synchronized void sendBlind(int data)
	throws IOException, CommException {
		sendBlind(new int[] {data}, 0);
	}
	/**
	 * Initialize everything to prepare for new send with response
	 */
	private synchronized void startNewSend(int echoLen, int respLen) {
		// Should have flushed all expected data from last transfer
		if(expectEchoCnt > 0 || expectRespLen > 0) {
			// Nonzero counts mean a send is still in flight, and two commands cannot share the
			// echo and reply tracking.
			throw new RuntimeException("Can't start new command while " +
					"previous command is in progress");
		} else {
			setExpect(echoLen, respLen);
		}
	}

	/**
	 * Clears the expected echo and response state after a send
	 * @throws IOException
	 */
	private synchronized void resetAll() throws IOException {
		logger.log(Level.FINEST, "Resetting all echo and resp data and purging port");
		expectRespLen = 0;
		expectEchoCnt = 0;
		respData = null;
	}


	/**
	 * Writes in groups of at most 64 bytes, so 150 bytes go out as 64, 64 and 22, each followed by
	 * the xonLength delay.
	 */
	private void send(int[] data, int offset, int len, int xonLength) throws IOException {
		int cntThisTime;
		while(len > 0) {
			cntThisTime = Math.min(64, len);
			for(int i = 0; i < cntThisTime; i++) {
				// optional delay after writing each byte
				writeAndDelay(data[offset + i], xonLength);
			}

			len -= cntThisTime;
			offset += cntThisTime;
		}
	}

	/**
	 * wait(wait) needs this object's monitor, which every caller holds through the synchronized
	 * send methods. Waiting rather than sleeping also lets the reader thread take the monitor and
	 * consume echo bytes during the delay. A notifyAll from the reader can end the delay early.
	 */
	private void writeAndDelay(int val, int wait) throws IOException {
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "WRITING: 0x" + XFormatter.toHex2(val));
		}
		jd.write(val);
		if(wait > 0) {
			try {
				wait(wait);
			} catch (InterruptedException ex) {

			}
		}
	}

	/**
	 * Also wakes the reader, so it sees the flag without finishing its 500 ms wait.
	 */
	public synchronized void requestStop() {
		stopRequested = true;
		notifyAll();
	}

	/**
	 * notifyAll wakes the reader from its 500 ms idle wait so it switches to 2 ms polling right
	 * away.
	 */
	private synchronized void setExpect(int echoLen, int respLen) {
		if(expectEchoCnt <= 0 && expectRespLen <= 0) {
			expectEchoCnt = echoLen;
			expectRespLen = respLen;
			notifyAll();
		} else {
			throw new RuntimeException("Already expecting response!");
		}
	}

	@Override
	public synchronized void run() {
		// notify anyone who is waiting on our thread to be alive
		synchronized(thread) {
			thread.notifyAll();
		}

		int avail;
		int errcnt = 0;
		while(true) {
			try {
				if(expectEchoCnt > 0 || expectRespLen > 0) {
					// there is something going, check more often
					wait(2);
				} else {
					// nothing going on, just wait until that changes
					wait(500);
				}

				if(stopRequested) {
					return;
				}
				avail = jd.getQueueStatus();
				if(avail == 0) {
					// loop right back to waiting
					continue;
				}

				if(logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "getStatus returned " + avail + " bytes");
				}
				// Never reads more than the current command expects, so other bytes stay in the
				// driver queue. With nothing expected, cntToRead is 0 and nothing is read.
				int cntToRead = Math.min(avail, expectEchoCnt + expectRespLen);

				if(logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "Accepting " + cntToRead + " bytes, expectEchoCnt = " + expectEchoCnt +
								", expectRespLen = " + expectRespLen);
				}
				int index = 0;
				byte[] bytes = new byte[cntToRead];
				// a read may return only part of the data requested, so keep
				// reading until we have it all before processing it.
				while(index < cntToRead) {
					int read = jd.read(bytes, index, cntToRead - index);
					index += read;
				}

				// This is the starting index into ints that is to be processed,
				// plus, after processing echo bytes, this will be the index
				// at which any response data will begin.
				int dataIndex = 0;
				int[] ints = XFormatter.toIntArray(bytes);
				if(logger.isLoggable(Level.FINEST)) {
					StringBuffer sb = new StringBuffer("READ:");
					for(int i = 0; i < (cntToRead); i++) {
						sb.append(" 0x");
						sb.append(XFormatter.toHex2(ints[i]));
					}
					logger.log(Level.FINEST, sb.toString());
				}
				if(cntToRead > 0) {
					// Example with 3 echo and 2 reply bytes expected and 4 bytes read: the echo is
					// skipped, dataIndex becomes 3 and 1 reply byte is copied. respDataPtr becomes
					// 1 and expectRespLen 1, so the next read copies the last byte at index 1.
					if(expectEchoCnt > 0) {
						if(cntToRead >= expectEchoCnt) {
							// first few bytes were just echo data which we ignore
							cntToRead = (cntToRead - expectEchoCnt);
							dataIndex += expectEchoCnt;
							expectEchoCnt = 0;
							logger.log(Level.FINEST, "Skipping all expected echo bytes, skip cnt = "
									+ dataIndex + ", data left = " + cntToRead);
							// if all echo bytes accounted for, need to notify in case caller is waiting
							if(expectRespLen == 0) {
								// Only wakes the caller when no reply is expected; otherwise the
								// reply branch notifies once the last reply byte is copied.
								notifyAll();
							}
						} else {
							expectEchoCnt = (expectEchoCnt - cntToRead);
							cntToRead = 0;	// we consumed it all as echo bytes
							logger.log(Level.FINEST, "Skipping all read bytes as expected echo");
						}
					}
					if(expectRespLen > 0 && expectEchoCnt == 0) {
						// if we get here, then if cntToRead > 0 this is meant for us
						// as anything prior to the start of response must have been
						// echo data which should all be accounted for.
						if(cntToRead > 0) {
							logger.log(Level.FINEST, "Got some response data to parse");
							if(respData == null) {
								// if we have never had non-zero response yet,
								// get a new shared response buffer
								logger.log(Level.FINEST, "Allocating new shared response buffer");
								// Allocated once per command with the full reply length. Later
								// partial reads fill it from respDataPtr, and resetAll clears it
								// to null.
								respData = new int[expectRespLen];
								respDataPtr = 0;
							}
							if(cntToRead >= expectRespLen) {

								logger.log(Level.FINEST, "Got all data needed for response, cntToRead = "
										+ cntToRead + ", expectRespLen = " + expectRespLen);
								// all that we needed is here
								System.arraycopy(ints, dataIndex, respData, respDataPtr, expectRespLen);

								// whatever is left over was not expected
								cntToRead = cntToRead - expectRespLen;
								// increment past all the data we just copied
								dataIndex += expectRespLen;
								// no longer expecting any response data
								expectRespLen = 0;
								// notify that we have copied in all response data if someone is waiting.
								notifyAll();
							} else {
								// not everything is here yet, copy in what is and change
								// all the pointers
								System.arraycopy(ints, dataIndex, respData, respDataPtr, cntToRead);
								dataIndex += cntToRead;
								respDataPtr += cntToRead;
								expectRespLen = expectRespLen - cntToRead;
								// all read bytes consumed as response data
								cntToRead = 0;
							}
						}
					}
					if(expectRespLen == 0 && expectEchoCnt == 0 && cntToRead > 0) {
						// got extra data, looks like something is out of sync!
						logger.log(Level.WARNING, "Dropping unhandled receive data, cntToRead = "
									+ cntToRead);
						for(int i = 0; i < (cntToRead); i++) {
							logger.log(Level.INFO, "DROPPED: 0x" + XFormatter.toHex2(ints[dataIndex + i]) +  " ");
						}
					}
				}
				// A clean pass resets the error count, so only consecutive failures count toward
				// stopping.
				errcnt = 0;

			}
			catch(Exception ex) {
				// if it doesn't go right, we're unlikely to get it cleared up and
				// flood the log
				if(errcnt == 0) {
					ex.printStackTrace();
				}
				// Only the first failure is printed. The sixth consecutive one ends the thread,
				// after which later sends time out.
				if(++errcnt > 5) {
					return;
				}
			}
		}
	}

}
