/*
 * Stand-in for the phone's Nokia device API, which no served package holds. It has only the one
 * member that ArcherMidlet calls, and prints what it was asked instead of running a vibrator.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        // Nothing is checked here; Nokia's startVibra rejects an intensity outside 0 to 100.
        System.out.println("vibra: intensity " + freq + ", " + duration + " ms");
    }
}
