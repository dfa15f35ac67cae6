/*
 * Copies the first track of an audio file and the first track of a video file into a new MPEG-4
 * file without re-encoding. The three paths are read on the calling thread; the copy then runs on
 * a background thread and the call returns null at once. The outcome arrives later as a
 * MIX_AUDIO_VIDEO_FINISHED status event carrying "ok" or the exception text. The static CANCEL
 * flag is shared between that thread and whatever sets it, and stops the copy between samples.
 */
package com.adobe.nativeExtensionsAnd.VideoEncoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.nio.ByteBuffer;

public class mixAudioVideo implements FREFunction {

    /**
     * Reset to false both when copying begins and when the thread finishes, so a cancel applies
     * only to a copy already under way.
     */
    static boolean CANCEL;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        String videoPath;
        String audioPath;
        String filmPath;

        try {
            videoPath = args[0].getAsString();
        } catch (Exception e) {
            return null;
        }

        try {
            audioPath = args[1].getAsString();
        } catch (Exception e) {
            return null;
        }

        try {
            filmPath = args[2].getAsString();
        } catch (Exception e) {
            return null;
        }

        Thread thread = (new Thread() {
            public void run() {
                MediaMuxer mediaMuxer = null;
                MediaExtractor audioExtractor = null;
                MediaExtractor videoExtractor = null;
                try {
                    //audio track
                    audioExtractor = new MediaExtractor();
                    audioExtractor.setDataSource(audioPath);
                    // Track 0 is used whatever its type, so the file must hold the audio as its
                    // first track; the same holds for the video file below.
                    audioExtractor.selectTrack(0);
                    MediaFormat audioFormat = audioExtractor.getTrackFormat(0);

                    //video track
                    videoExtractor = new MediaExtractor();
                    videoExtractor.setDataSource(videoPath);
                    videoExtractor.selectTrack(0);
                    MediaFormat videoFormat = videoExtractor.getTrackFormat(0);

                    //MUXER
                    mediaMuxer = new MediaMuxer(filmPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // Both tracks must be added before mediaMuxer.start(); the indexes returned
                    // here tie each written sample to its track.
                    int audioTrackIndex = mediaMuxer.addTrack(audioFormat);
                    int videoTrackIndex = mediaMuxer.addTrack(videoFormat);

                    // Each sample is read whole into these buffers, so a video sample must fit in
                    // 4 MiB and an audio sample in 1 MiB.
                    ByteBuffer videoBuffer = ByteBuffer.allocate(4096 * 1024);
                    ByteBuffer audioBuffer = ByteBuffer.allocate(1024 * 1024);
                    MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                    MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

                    videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                    //START
                    mediaMuxer.start();
                    // Set only after the muxer starts, so a cancel requested before this point is
                    // cleared and has no effect.
                    CANCEL = false;
                    // All audio samples are written first and all video samples after, each with
                    // the time and flags the extractor reports for it.
                    while (!CANCEL) {
                        int chunkSize = audioExtractor.readSampleData(audioBuffer, 0);
                        // readSampleData returns a negative size at the end of the track, which
                        // ends the loop.
                        if (chunkSize >= 0) {
                            audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                            audioBufferInfo.flags = audioExtractor.getSampleFlags();
                            audioBufferInfo.size = chunkSize;
                            mediaMuxer.writeSampleData(audioTrackIndex, audioBuffer, audioBufferInfo);
                            audioExtractor.advance();
                        } else break;
                    }
                    while (!CANCEL) {
                        int chunkSize = videoExtractor.readSampleData(videoBuffer, 0);
                        if (chunkSize >= 0) {
                            videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                            videoBufferInfo.flags = videoExtractor.getSampleFlags();
                            videoBufferInfo.size = chunkSize;
                            mediaMuxer.writeSampleData(videoTrackIndex, videoBuffer, videoBufferInfo);
                            videoExtractor.advance();
                        } else break;
                    }

                    //release mediaMuxer
                    mediaMuxer.stop();
                    mediaMuxer.release();
                    // Cleared so the cleanup below does not release the muxer a second time.
                    mediaMuxer = null;
                    if (!CANCEL)
                        GLOBAL.extContext.dispatchStatusEventAsync("MIX_AUDIO_VIDEO_FINISHED", "ok");
                } catch (Exception e) {
                    GLOBAL.extContext.dispatchStatusEventAsync("MIX_AUDIO_VIDEO_FINISHED", e.toString());
                }
                // The cleanup runs after success, cancel and error alike; each release has its own
                // try, so one failure does not skip the others.
                CANCEL = false;

                if (mediaMuxer != null) {
                    try {
                        mediaMuxer.release();
                    } catch (Exception e) {
                        GLOBAL.trace(e.toString());
                    }
                }
                if (audioExtractor != null) {
                    try {
                        audioExtractor.release();
                    } catch (Exception e) {
                        GLOBAL.trace(e.toString());
                    }
                }
                if (videoExtractor != null) {
                    try {
                        videoExtractor.release();
                    } catch (Exception e) {
                        GLOBAL.trace(e.toString());
                    }
                }

            }
        });

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        return null;
    }
}
