package app.ptt.core;

/**
 * State of one transcode, created by the caller and handed to VideoEncoderThread.
 */
public class TranscodeState {
}
