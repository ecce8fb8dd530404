package com.fendalin.aixue.prps.app.view;

/**
 * 语音气泡播放状态回调
 */
public interface BubbleListener {
    // 开始播放（点击后即回调，用于停掉其他正在播放的气泡）
    void playStart(PlayBubble bubble);

    // 被停止
    void playStoped(PlayBubble bubble);

    // 播放完成
    void playCompletion(PlayBubble bubble);

    // 播放失败
    void playFail(PlayBubble bubble);
}
