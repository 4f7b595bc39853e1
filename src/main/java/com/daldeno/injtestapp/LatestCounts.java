/*
 * Stores the most recent ten-value counter frame and lets threads block until another arrives.
 * setData decodes it under the object lock and wakes all waiters.
 */
package com.daldeno.injtestapp;

import java.util.logging.Logger;

public class LatestCounts {
    int latestData[] = new int[10];
    float latestMafCount;
    int latestPulseCount;
    long latestMafTimeTicks;
    long latestMafTimeUsecs;
    double latestMafTimeSecs;
    public synchronized void setData (int[] data, int i) {
      System.arraycopy(data, i, latestData, 0, 10);
      // Elements act as big-endian bytes: values 1, 2, 3 give 65536 + 512 + 3 = 66051.
      latestMafCount = latestData[0] * 65536 + latestData[1] * 256 + latestData[2];
      latestPulseCount = latestData[3] * 65536 + latestData[4] * 256 + latestData[5];
      latestMafTimeTicks = latestData[6] * 65536L * 256L + latestData[7] * 65536L + latestData[8] * 256L + latestData[9];
      // Each tick counts as 4 microseconds.
      latestMafTimeUsecs = latestMafTimeTicks * 4L;
      latestMafTimeSecs = (double) latestMafTimeUsecs / 1000000.0;
      notifyAll();
    }
    public synchronized void waitForNextData() {

      try {
        // This wait has no condition check, so it returns on the next notifyAll or a spurious
        // wakeup.
        wait();
      } catch (InterruptedException ex) {
          Logger.getLogger(LatestCounts.class.getName()).warning("Interrupted during wait");
          Thread.currentThread().interrupt();
      }
    }
  }
