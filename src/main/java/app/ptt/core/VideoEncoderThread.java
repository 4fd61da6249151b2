/*
 * Copies the audio and video samples of the input into a new mp4 without re-encoding them, reading
 * with MediaExtractor and writing with MediaMuxer. Tracks of other types are left out. The outcome
 * is written into the shared result array. The finally block releases the extractor and muxer on
 * every path and deletes the output unless the copy finished.
 */
package app.ptt.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.media.Logger;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes the audio and video tracks of the input file into an mp4 file at the output path.
 * result[0] is true once the whole output has been written, false otherwise; a partial output
 * is deleted.
 */
public class VideoEncoderThread extends Thread {

    public final TranscodeState state;
    public final boolean[] result;
    public final String inputPath;
    public final String outputPath;

    public VideoEncoderThread(TranscodeState state, boolean[] result, String inputPath, String outputPath) {
        this.state = state;
        this.result = result;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        // Cleared first so an array from an earlier run cannot show success if this run fails.
        result[0] = false;
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;

        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Muxer track of each extractor track, -1 for tracks that are not copied.
            int[] muxerTracks = new int[extractor.getTrackCount()];
            // Grows to the largest KEY_MAX_INPUT_SIZE of a copied track, e.g. 2 MiB and 512 KiB
            // tracks give 2 MiB.
            int bufferSize = 1024 * 1024;
            int tracks = 0;
            for (int i = 0; i < muxerTracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Stays -1 for unselected tracks, whose samples the extractor never returns.
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    muxerTracks[i] = muxer.addTrack(format);
                    // Selected tracks' samples come back interleaved from readSampleData.
                    extractor.selectTrack(i);
                    tracks++;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                        // The orientation hint must be set before muxer.start().
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                }
            }

            if (tracks == 0) {
                // The catch logs this and the finally deletes the empty output.
                throw new IllegalStateException("no audio or video track in " + inputPath);
            }

            muxer.start();
            // Tells the finally block whether the muxer still needs stopping.
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                // Only the sync flag is carried over, as the key frame flag.
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                // Maps the sample's extractor track to its muxer track.
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }

            muxer.stop();
            // Cleared so the finally block does not stop the muxer a second time.
            started = false;
            result[0] = true;

        } catch (Exception e) {
            Logger.error("PttVideoTranscoder", "Encoding failed: in=" + inputPath + " out=" + outputPath + " : " + e);

        } finally {
            extractor.release();
            if (muxer != null) {
                // Errors from stop or release are swallowed so the cleanup below still runs.
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            if (!result[0]) {
                // Removes a partial or empty output file.
                new File(outputPath).delete();
            }
        }
    }
}
