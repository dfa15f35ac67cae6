package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import java.util.ArrayList;

class AudioMixerPlayer {

  /**
   * Every worker thread reads this shared state. Each track removes itself from the list when its
   * thread ends.
   */
  static ArrayList<AudioDecoderPlayer> decoder = new ArrayList<>();
  static boolean         STOP;
  static boolean         PAUSE;
  static long            zeroTimeMillis       = 0;
  static long            seekGTimer           = 0;

  AudioMixerPlayer() {}
}
