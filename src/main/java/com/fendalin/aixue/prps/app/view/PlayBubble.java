/*
 * Tappable view that streams one audio URL through its own MediaPlayer. A tap with no player
 * creates one and prepares it asynchronously; a tap with a player releases it. The player
 * callbacks then drive the view: prepared starts playback and a looping frame animation,
 * completion or stop releases the player, and an error releases it and shows the error icon. Each
 * transition is reported to the optional BubbleListener, and a non-null mPlayer is what marks the
 * bubble as busy.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fendalin.aixue.prps.app.R;

/**
 * 语音气泡：点一下用 MediaPlayer 播放网络录音，再点一下停止。
 * 播放时喇叭图标 tts_playing00..03 轮播；准备中显示小圆圈，失败显示错误图标。
 * setAudioUrl 会把 position 设为 View 的 id，适配器靠 getId() 区分气泡。
 */
@SuppressWarnings("deprecation")
public class PlayBubble extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Frames of the speaker animation; releasePlayer leaves the last frame showing as the idle
     * image.
     */
    private static final int[] FRAMES = {R.drawable.tts_playing00, R.drawable.tts_playing01,
            R.drawable.tts_playing02, R.drawable.tts_playing03};
    private static final int FRAME_DURATION = 300;

    private ImageView iv_play_view;
    private ProgressBar pbar_loader;
    private ImageView imageview_error;

    private BubbleListener mListener;
    private String mAudioUrl;
    private MediaPlayer mPlayer;
    private AnimationDrawable mPlayAnim;

    public PlayBubble(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_play_record, this, true);
        iv_play_view = (ImageView) findViewById(R.id.iv_play_view);
        pbar_loader = (ProgressBar) findViewById(R.id.pbar_loader);
        imageview_error = (ImageView) findViewById(R.id.imageview_error);
        setOnClickListener(this);
    }

    public void setBubbleListener(BubbleListener listener) {
        mListener = listener;
    }

    /**
     * @param url 录音地址
     * @param position 列表位置，作为本气泡的 id
     */
    public void setAudioUrl(String url, int position) {
        mAudioUrl = url;
        setId(position);
    }

    @Override
    public void onClick(View v) {
        // mPlayer is non-null from the tap through preparing and playing, so a second tap while
        // the audio is still loading also stops it.
        if (mPlayer != null) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        // The listener hears playStart while this bubble's mPlayer is still null, so if it calls
        // stopPlay on this bubble, that call returns without doing anything.
        if (mListener != null) {
            mListener.playStart(this);
        }
        imageview_error.setVisibility(GONE);
        pbar_loader.setVisibility(VISIBLE);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            // A bad URL or an I/O failure here goes to fail(), which releases the player just
            // created.
            mPlayer.setDataSource(mAudioUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    /**
     * 停止播放（没在播放时什么也不做）
     */
    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        releasePlayer();
        if (mListener != null) {
            mListener.playStoped(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from any player other than the current one are ignored.
        if (mp != mPlayer) {
            return;
        }
        pbar_loader.setVisibility(GONE);
        mp.start();
        // A new AnimationDrawable is built on each start; releasePlayer stops and drops it.
        mPlayAnim = new AnimationDrawable();
        for (int frame : FRAMES) {
            mPlayAnim.addFrame(getResources().getDrawable(frame), FRAME_DURATION);
        }
        mPlayAnim.setOneShot(false);
        iv_play_view.setImageDrawable(mPlayAnim);
        mPlayAnim.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mPlayer) {
            return;
        }
        releasePlayer();
        if (mListener != null) {
            mListener.playCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mPlayer) {
            fail();
        }
        // Returning true tells MediaPlayer that the error was handled, so onCompletion is not
        // called afterwards.
        return true;
    }

    /**
     * fail is reached only while mPlayer is set, which releasePlayer needs.
     */
    private void fail() {
        releasePlayer();
        imageview_error.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.playFail(this);
        }
    }

    /**
     * mPlayer must be non-null here; every caller either checks it first or has just set it.
     */
    private void releasePlayer() {
        mPlayer.release();
        mPlayer = null;
        pbar_loader.setVisibility(GONE);
        if (mPlayAnim != null) {
            mPlayAnim.stop();
            mPlayAnim = null;
        }
        iv_play_view.setImageResource(R.drawable.tts_playing03);
    }
}
