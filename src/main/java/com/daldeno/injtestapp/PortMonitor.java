/*
 * Keeps one link to a JD2XX device and sends ECU read and write commands over it. While no link
 * exists, a daemon thread wakes every two seconds. It lists the devices, sets the connection
 * status, then opens, configures and pings each device until one answers. The read and set methods
 * build ECUCmd requests and pass them to sendCommand. All of them are synchronized on this object,
 * so one command runs at a time, and the polling thread gives up the lock only while it waits.
 * Communication failures close the link through safeClose, which lets the polling thread
 * reconnect.
 */
package com.daldeno.injtestapp;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import jd2xx.JD2XX;

/** Keeps a lock on the port, and monitors to see if the program has disconnected */
public class PortMonitor implements Runnable {
	private final Thread thread;
	/**
	 * jdxWasOpened records whether jdx must be closed, and jdISMon is null whenever no link is
	 * active.
	 */
	private JD2XX jdx = new JD2XX();
	private boolean jdxWasOpened = false;
	private ISMon jdISMon = null;
	private ECUCmd pingCmd = new ECUCmd(ECUCmd.CMDID_EMPTYRESP);
	private Logger logger = Logger.getLogger(PortMonitor.class.getName());

	/**
	 * Counts consecutive CommExceptions; the third one closes the link.
	 */
	int commExceptionCount = 0;

	/**
	 * Blocks until run() has started and notified on the thread object.
	 */
	PortMonitor() {
		thread = new Thread(this);
		synchronized (thread) {
			thread.setDaemon(true);
			thread.start();
			try {
				thread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized int readByte(int ramAddr) throws IOException {
		int[] b = readBytes(ramAddr, 1);
		return b[0];
	}

	public synchronized int readWord(int ramAddr) throws IOException {
		int[] b = readBytes(ramAddr, 2);
		// Big-endian: bytes 0x12 and 0x34 give 4660.
		return b[0]*256 + b[1];
	}

	public synchronized int[] readBytes(int ramAddr, int size) throws IOException {
		ECUCmd cmd = new ECUCmd(ECUCmd.CMDID_READBYTES);
		cmd.add16Bits(ramAddr);
		cmd.add8Bits(size);

		// The response is four bytes of framing plus the requested payload.
		return sendCommand(cmd, 4+size).getPayloadBytes();
	}

	public synchronized void setByte(int ramAddr, int byteVal) throws IOException {
		ECUCmd cmd = new ECUCmd(ECUCmd.CMDID_SETBYTE);
		cmd.add16Bits(ramAddr);
		cmd.add8Bits(byteVal);

		sendCommand(cmd, 4);
	}

	public synchronized void setWord(int ramAddr, int wordVal) throws IOException {
		ECUCmd cmd = new ECUCmd(ECUCmd.CMDID_SETWORD);
		cmd.add16Bits(ramAddr);
		cmd.add16Bits(wordVal);

		sendCommand(cmd, 4);
	}

	/**
	 * notifyAll wakes the polling thread early so it can try to connect now, and wait(200)
	 * releases the lock so it can do so. The ready check afterwards uses the shared status, not
	 * jdISMon.
	 */
	private synchronized ECUCmd sendCommand(ECUCmd cmd, int expectedResponseLen) throws IOException {
		// 200ms between checks * 4 = 800ms
		for (int i=0; jdISMon == null && i < 4; i++) {
			this.notifyAll();
			try {
				wait(200);
			} catch (InterruptedException e) {}
		}
		
		if (!isOpened())
			throw new IOException("Port closed when sendCommand called");
		
		logger.finest("Found jdISMon (cable) connected and ready to go");
		return _sendCommand(cmd, expectedResponseLen);
	}

	/**
	 * run() calls this directly for the ping, skipping the ready check because the status is not
	 * yet connected.
	 */
	private synchronized ECUCmd _sendCommand(ECUCmd cmd, int expectedResponseLen) throws IOException {
		try {
			int[] receivedBytes = jdISMon.sendWithResp(cmd.getRawBytes(), expectedResponseLen, 0);
			commExceptionCount = 0;
			ECUCmd recdCmd = ECUCmd.parseIncomingData(receivedBytes, expectedResponseLen);
			logger.fine("Got good command response: " + recdCmd.toString());
			return recdCmd;
		} catch (IOException e) {
			// An IOException closes the link at once; a CommException closes it only after three
			// in a row and is rethrown as an IOException.
			commExceptionCount = 0;
			safeClose();
			throw e;
		} catch (CommException e) {
			commExceptionCount++;
			if (commExceptionCount > 2) {
				safeClose();
				commExceptionCount = 0;
			}
			throw new IOException(e.getMessage());
		}
	}
	public synchronized boolean isOpened() {
		return MainModel.getInstance().connectionStatusModel.getValue().equals(MainModel.STATUS_CONNECTED);
	}

	@Override
	public synchronized void run() {
		synchronized (thread) {
			thread.notifyAll();
		}

		logger.info("Port monitoring thread started up OK");

		int errCount = 0;
		while (true) {
			try {
				// The wait also ends early when sendCommand calls notifyAll.
				wait(2000);
				
				if (jdISMon == null) {
					Object[] entries;
					try {
						entries = jdx.listDevicesBySerialNumber();
					} catch (IOException ioe) {
						// Probably someone's got another JDX app open talking to their cable
						logger.info("Got error listing serial devices...assuming other application has JDX port opened");
						continue;
					}

					// The status is no-cable when no device is listed, otherwise no-comm until a
					// ping succeeds.
					if (entries == null || entries.length == 0)
						MainModel.getInstance().connectionStatusModel.setValue(MainModel.STATUS_NOCABLE);
					else
						MainModel.getInstance().connectionStatusModel.setValue(MainModel.STATUS_NOCOMM);

					// Closed - check to see if someone's stuck one in...
					for (int i=0; entries != null && jdISMon == null && i < entries.length; i++) {
						boolean connected = false;
						try {
							// Found a possible...try and ping with it
							logger.fine("Found cable '" + entries[i].toString() + "'.  Trying to ping().");
	
							jdx.openBySerialNumber(entries[i].toString());
							jdxWasOpened = true;
							// 15625 baud, 8 data bits, and 300 ms read and write timeouts.
							jdx.setBaudRate(15625);
							jdx.setDataCharacteristics(8, 0, 0);
							jdx.setFlowControl(0, 0, 0);
							jdx.setTimeouts(300, 300);

							jdISMon = new ISMon(jdx);
							_sendCommand(pingCmd, 4);
							logger.info("Connected!");
							MainModel.getInstance().connectionStatusModel.setValue(MainModel.STATUS_CONNECTED);
							connected = true;
						} catch (Exception e) {
							// Failed.
							logger.log(Level.FINE, "Failed to connect to '" + entries[i].toString() + "'.", e);
						} finally {
							// A failed candidate is closed, so the next one starts with no open
							// handle.
							if (!connected)
								safeClose();
						}
					}
				}
				// A clean pass resets the error count, so only more than 20 consecutive failures
				// end the thread.
				errCount = 0;
			} catch (Exception e) {
				if (errCount == 0)
					logger.log(Level.INFO, "First time error received", e);
				if (++errCount > 20) {
					logger.severe("TOO MANY ERRORS IN PORT MONITOR, EXITING");
					return;
				}
			}
		}
	}

	/**
	 * Sets the no-comm status first, then stops ISMon and closes jdx only if it was opened. Both
	 * handles are marked closed even when closing fails.
	 */
	synchronized void safeClose() {
		MainModel.getInstance().connectionStatusModel.setValue(MainModel.STATUS_NOCOMM);
		try {
			if (jdISMon != null) {
				jdISMon.requestStop();
				jdISMon = null;
			}
		} finally {
			jdISMon = null;
		}

		try {
			if (jdxWasOpened) {
				jdxWasOpened = false;
				jdx.close();
			}
		} catch (IOException e) {
			logger.log(Level.INFO, "Failed to close jdx port", e);
		} finally {
			jdxWasOpened = false;
		}
	}
}
