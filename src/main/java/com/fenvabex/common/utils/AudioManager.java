/*
 * Plays sounds and looping background music fetched from GoodLogic.resourceLoader, and honours
 * sound and music on/off flags kept in libGDX Preferences. All state is static. The flags are
 * loaded when the class is first initialised. One current music track is tracked together with its
 * volume and a paused flag, so a repeated playMusic call for the same track does nothing. Pausing
 * keeps the track remembered and stopping forgets it. resumeMusic goes through playMusic, which
 * stops the paused track and plays it again.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;

public class AudioManager {
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    private static String currentMusic;
    private static float musicVolume = 1.0F;
    private static boolean musicPaused;
    private static Preferences preferences;

    static {
        // Runs when the class is first initialised, so Gdx.app must already exist the first time
        // AudioManager is used.
        loadSettings();
    }

    public static void playSound(String filename) {
        playSound(filename, 1.0F);
    }

    public static void playSound(String filename, float volume) {
        if (soundEnabled) {
            Sound sound = GoodLogic.resourceLoader.getResource(filename, Sound.class);
            // A missing resource is skipped silently.
            if (sound != null) {
                sound.play(volume);
            }
        }
    }

    public static void playMusic(String filename) {
        playMusic(filename, 1.0F);
    }

    public static void playMusic(String filename, float volume) {
        if (musicEnabled) {
            // Restarts only when the file, the volume or the paused state differs. A second call
            // with the same file and volume while the track is playing does nothing.
            if (currentMusic == null || !currentMusic.equals(filename) || volume != musicVolume || musicPaused) {
                stopMusic();
                Music music = GoodLogic.resourceLoader.getResource(filename, Music.class);
                // If the resource is missing, the state stays as stopMusic left it, with no
                // current track.
                if (music != null) {
                    music.setVolume(volume);
                    music.setLooping(true);
                    music.play();
                    currentMusic = filename;
                    musicVolume = volume;
                    musicPaused = false;
                }
            }
        }
    }

    public static void stopMusic() {
        if (currentMusic != null) {
            stopMusicTrack(currentMusic);
        }
    }

    private static void stopMusicTrack(String filename) {
        Music music = GoodLogic.resourceLoader.getResource(filename, Music.class);
        if (music != null) {
            music.stop();
            // The state is reset only when the track resource is found.
            currentMusic = null;
            musicVolume = 1.0F;
            musicPaused = false;
        }
    }

    private static void pauseMusicTrack(String filename) {
        Music music = GoodLogic.resourceLoader.getResource(filename, Music.class);
        if (music != null) {
            music.pause();
            musicPaused = true;
        }
    }

    public static void pauseMusic() {
        if (currentMusic != null) {
            pauseMusicTrack(currentMusic);
        }
    }

    public static void resumeMusic() {
        if (currentMusic != null) {
            playMusic(currentMusic, musicVolume);
        }
    }

    public static void enableSound() {
        PreferencesUtils.setBoolean(preferences, GameConstants.SOUND_ON_KEY, true, true);
        soundEnabled = true;
    }

    public static void disableSound() {
        PreferencesUtils.setBoolean(preferences, GameConstants.SOUND_ON_KEY, false, true);
        soundEnabled = false;
    }

    public static void enableMusic() {
        PreferencesUtils.setBoolean(preferences, GameConstants.MUSIC_ON_KEY, true, true);
        musicEnabled = true;
    }

    /**
     * This only blocks later playMusic calls; a track that is already playing keeps playing.
     */
    public static void disableMusic() {
        PreferencesUtils.setBoolean(preferences, GameConstants.MUSIC_ON_KEY, false, true);
        musicEnabled = false;
    }

    private static void loadSettings() {
        // The preferences name is built from GameConstants.DEFAULT_PREFIX. Both flags default to
        // true when they have never been stored.
        preferences = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameSetting");
        soundEnabled = PreferencesUtils.getBoolean(preferences, GameConstants.SOUND_ON_KEY, true);
        musicEnabled = PreferencesUtils.getBoolean(preferences, GameConstants.MUSIC_ON_KEY, true);
    }
}
