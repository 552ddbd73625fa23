/*
 * Wraps one lazily created MediaPlayer that plays a file path or url, and switches audio routing
 * between the earpiece and the speaker. play keeps the path it last prepared in currentUrl: the
 * same path again resumes the existing player, while a different one resets the player, prepares
 * it asynchronously and starts it once prepared. A failed setup, or a stop while playing, discards
 * both the player and currentUrl, so the next play builds a fresh player.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 
 * AudioPlayer
 * 
 * 音频播放类
 *
 */
public class AudioPlayer {
	
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	
	/**
	 * UNSET_STREAM leaves the player's stream type alone; any other value is applied only when
	 * play sets up a new path.
	 */
	private int streamType = UNSET_STREAM;
	
	public static int UNSET_STREAM = -1;
	public static int DEFAULT_MODE = 0;
	
	private String currentUrl;
	private MediaPlayer.OnCompletionListener completionListener;
	
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	
	/**
	 * 设置播放结束监听
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setOnCompletionListener(listener);
	}
	
	/**
	 * 设置音频播放模式
	 * @param earpieceMode  是否切换为听筒模式(关闭扬声器)
	 */
	public void configureAudioMode(Activity activity, boolean earpieceMode) {
		// Earpiece mode routes volume keys and output to the call stream, turns the speaker off,
		// and uses communication mode on API 11 and later or in-call mode before that. It also
		// asks for transient audio focus with a listener that ignores changes. Otherwise it
		// restores the music stream, normal mode and the speaker.
		if (audioManager == null) {
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		}
		if (earpieceMode) {
			activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//设定控制范围为通话音量
			audioManager.setSpeakerphoneOn(false);
			if (Build.VERSION.SDK_INT >= 11) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			} else {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			
			audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					
				}
			}, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} else {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
	}

	public void play(String filePath) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(completionListener);
		}
		
		if (!TextUtils.isEmpty(filePath)) {

			if (!filePath.equals(currentUrl)) {

				mediaPlayer.reset();
				try {
				
					mediaPlayer.setDataSource(filePath);
					if (streamType != UNSET_STREAM) {
						mediaPlayer.setAudioStreamType(streamType);
					}
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (IllegalArgumentException e) {
					// The player is dropped so the next call creates a new one. The completion
					// listener set earlier is carried over to it.
					mediaPlayer = null;
					e.printStackTrace();
				} catch (IllegalStateException e) {
					mediaPlayer = null;
					e.printStackTrace();
				} catch (IOException e) {
					mediaPlayer = null;
					e.printStackTrace();
				}
				
				currentUrl = mediaPlayer != null ? filePath : null;
			} else if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
		return playing;
	}
	
	/**
	 * Only acts while playing: a paused player keeps its path, so a later play of the same path
	 * resumes rather than restarts.
	 */
	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			
			mediaPlayer.release();
			mediaPlayer = null;
			currentUrl = null;
		}
	}
}
