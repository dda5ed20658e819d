package io.microshow.rxffmpeg;

/** Stand-in for the FFmpeg library's subscriber (the library is not served): hears of one command's run on the main thread. */
public abstract class RxFFmpegSubscriber {

    public abstract void onFinish();

    /** progress in percent of the first input's duration; progressTime in ms since the start. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
