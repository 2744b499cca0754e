/*
 * Loads one looping background song and six sound effects from the mfx asset folder, and plays
 * them according to on/off flags and volumes kept in AppPreferences. One shared instance is built
 * eagerly. init must run before any other method, because it creates the managers, loads the
 * assets and reapplies the stored effect volume. Every enable and volume setter writes to the
 * preferences, and the play methods read the flags on each call, so a change applies on the next
 * play.
 */
package com.taltafen.puissance4.helper;

import android.content.Context;

import com.taltafen.puissance4.util.AppPreferences;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;

public class MusicHelper {

    private static final MusicHelper sMusicHelper = new MusicHelper();
    private Context mContext;
    private AppPreferences mAppPreferences;

    private Music mSong;
    private MusicManager mMusicManager;
    private Sound mWinSound;
    private Sound mLooseSound;
    private Sound mButtonSound;
    private Sound mChipPlayerOneSound;
    private Sound mChipPlayerTwoSound;
    private Sound mNewMsgSound;
    private SoundManager mSoundManager;

    private MusicHelper(){
        // Both factories resolve asset names relative to this path, so "kids.ogg" in init is read
        // from mfx/kids.ogg.
        MusicFactory.setAssetBasePath("mfx/");
        SoundFactory.setAssetBasePath("mfx/");
    }

    public static MusicHelper getInstance() {
        return sMusicHelper;
    }

    public void init(Context context){
        mContext = context;
        // An exception while loading ends init at that step and is discarded, so any field not yet
        // assigned stays null; playSound and the song methods check for null.
        try {
            mAppPreferences = new AppPreferences(context);
            // Songs
            mMusicManager = new MusicManager();
            mSoundManager = new SoundManager();

            mSong = MusicFactory.createMusicFromAsset(mMusicManager, mContext, "kids.ogg");
            mSong.setLooping(true);

            // Sounds
            mWinSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "win.ogg");
            mLooseSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "loose.ogg");
            mButtonSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "button.ogg");
            mChipPlayerOneSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "player_one.ogg");
            mChipPlayerTwoSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "player_two.ogg");
            mNewMsgSound = SoundFactory.createSoundFromAsset(mSoundManager, context, "new_msg.ogg");

            // Applies the stored effect volume to the newly loaded sounds, and also writes the
            // same value back to the preferences.
            setSoundVolume(mAppPreferences.getSoundVolume());

        } catch (final Exception e) {
            // ignore
        }
    }

    public void setSoundEnable(boolean enable){
        mAppPreferences.setSoundEnable(enable);
    }

    public void setSongEnable(boolean enable){
        // The flag is stored before playSongMusic runs, because that method starts the song only
        // when the stored flag is true.
        mAppPreferences.setSongEnable(enable);
        if (enable){
            playSongMusic();
        } else{
            if (mSong != null){
                mSong.pause();
            }
        }
    }

    public void setSongVolume(float volume){
        if (mSong != null){
            mSong.setVolume(volume);
        }
        mAppPreferences.setSongVolume(volume);
    }

    public void setSoundVolume(float volume){
        mButtonSound.setVolume(volume);
        // The player-one chip and new-message sounds get 0.6 more than the others: with volume 0.4
        // they are set to 1.0 while the rest get 0.4. Only the unadjusted value is saved.
        mChipPlayerOneSound.setVolume(volume+0.6f);
        mChipPlayerTwoSound.setVolume(volume);
        mWinSound.setVolume(volume);
        mLooseSound.setVolume(volume);
        mNewMsgSound.setVolume(volume+0.6f);
        mAppPreferences.setSoundVolume(volume);
    }

    public void playButtonSound(){
        playSound(mButtonSound);
    }

    public void playWinSound(){
        playSound(mWinSound);
    }

    public void playLoozeSound(){
        playSound(mLooseSound);
    }

    public void playPlayerOneSound(){
        playSound(mChipPlayerOneSound);
    }

    public void playPlayerTwoSound(){
        playSound(mChipPlayerTwoSound);
    }

    public void playNewMsgSound(){
        playSound(mNewMsgSound);
    }

    private void playSound(Sound sound){
        // Sounds play only when sound is enabled, at the volume that setSoundVolume set.
        if (sound != null && mAppPreferences.isSoundEnable()) {
            sound.play();
        }
    }

    private void playSongMusic(){
        // The isPlaying check stops a repeated call, such as onResume while the song is already
        // running, from starting it again.
        if (mSong != null && mAppPreferences.isSongEnable() && !mSong.isPlaying()){
            mSong.play();
        }
    }

    public void startSongMusic(){
        playSongMusic();
        // Applies the saved song volume after starting, which also rewrites that value to the
        // preferences.
        setSongVolume(mAppPreferences.getSongVolume());
    }

    public void onResume(){
        playSongMusic();
    }

    public void onPause(){
        if (mSong != null) {
            // The song is paused rather than released, so onResume can start it again through
            // playSongMusic.
            mSong.pause();
        }
    }

    public void stopMusic(){
        if (mSong != null) {
            mSong.pause();
        }
    }
}
