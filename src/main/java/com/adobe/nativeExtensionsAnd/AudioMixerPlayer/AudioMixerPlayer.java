/*
 * Shared mixer state: the live track list, the stop and pause flags, and the clock origin from
 * which workers compute timeline position.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

class AudioMixerPlayer {

  static CopyOnWriteArrayList<AudioDecoderPlayer> decoder = new CopyOnWriteArrayList<>();
  static volatile boolean STOP;
  static volatile boolean PAUSE;
  static long            zeroTimeMillis       = 0;
  static long            seekGTimer           = 0;

  AudioMixerPlayer() {}
}
