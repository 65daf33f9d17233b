package com.quabetor.ycgj.affairs.interfaces;

/**
 * 语音
 */

public interface TTS {
    /**
     * 播放语音
     */
    void playText(String text);

    /**
     * 停止语音播放
     */
    void stopSpeak();
}
