/*
 * Holds MIDI players for menu and level music and for the death and completion jingles, plus
 * vibration, all gated by saved settings. The constructor probes playback at zero volume and turns
 * music or effects off if a probe fails. playMenu or playWorld then load the music player, and
 * playTrack switches between it and the jingles by name. State lives in static fields shared by
 * every instance.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	private static Player currentPlayer;
    private static Player deathPlayer;
    private static Player completePlayer;
    static boolean audioReady;
    static boolean musicEnabled;
    static boolean sfxEnabled;
	static boolean vibrationEnabled;
	/**
	 * Index 0 records a failed music probe and index 1 a failed effects probe.
	 */
	static boolean[] failures = new boolean[4];

	public SoundManager() {
        musicEnabled = SaveData.flags[0];
        sfxEnabled = SaveData.flags[1];
        vibrationEnabled = SaveData.flags[2];
        try {
            // First probe: fully start a muted Death.mid and then close it, so any I/O, media or
            // permission error turns music off.
            currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
            currentPlayer.realize();
            currentPlayer.prefetch();
 			VolumeControl volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
			volumeControl.setLevel(0);
            currentPlayer.start();
            currentPlayer.close();
        } catch (IOException e) {
            failures[0] = true;
            musicEnabled = false;
        } catch (MediaException e) {
            failures[0] = true;
            musicEnabled = false;
        } catch (SecurityException e) {
            failures[0] = true;
            musicEnabled = false;
        }
        try {
            // The second probe starts a muted current player and a muted death player together.
            // The death player is then closed and cleared, and currentPlayer is left running
            // silently.
            currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
			deathPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
            currentPlayer.realize();
            currentPlayer.prefetch();
            deathPlayer.realize();
            deathPlayer.prefetch();
 			VolumeControl volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
			volumeControl.setLevel(0);
 			VolumeControl volumeControlDeath = (VolumeControl) deathPlayer.getControl("VolumeControl");
			volumeControlDeath.setLevel(0);
			currentPlayer.start();
            deathPlayer.start();
            deathPlayer.close();
			deathPlayer = null;
        } catch (IOException e) {
            failures[1] = true;
            sfxEnabled = false;
        } catch (MediaException e) {
            failures[1] = true;
            sfxEnabled = false;
        } catch (SecurityException e) {
            failures[1] = true;
            sfxEnabled = false;
        }
        failures[3] = true;
    }

    public final void playMenu() {
        if (!audioReady || !musicEnabled) {
            return;
        }
        try {
            // A player that is already running is stopped before it is replaced.
            if (currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
                currentPlayer.stop();
            }
            currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Menu.mid"), "audio/midi");
            currentPlayer.realize();
            currentPlayer.prefetch();
 			VolumeControl volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
 			volumeControl.setLevel(90);
            // The menu track is prepared at volume 90 to loop up to 1000 times, but it is not
            // started here.
            currentPlayer.setLoopCount(1000);
        } catch (IOException e) {
        } catch (MediaException e) {
        }
    }

    public final void playWorld() {
        if (!audioReady || !musicEnabled) {
            return;
        }
        try {
            currentPlayer.stop();
            currentPlayer.close();
            currentPlayer = null;
            currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/World1.mid"), "audio/midi");
            // Jingle players are created once and deallocated on later calls, which frees their
            // resources until playTrack prepares them again.
            if (deathPlayer == null) {
                deathPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Death.mid"), "audio/midi");
            } else {
				deathPlayer.deallocate();
            }
            if (completePlayer == null) {
				completePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/MIDI/Complete.mid"), "audio/midi");
			} else {
				completePlayer.deallocate();
			}
            currentPlayer.setLoopCount(1000);
        } catch (IOException e) {
        } catch (MediaException e) {
        }
    }

	/**
	 * Matches the track by name: Music, Death or Complete. Any other name does nothing, and a null
	 * name throws NullPointerException. Each branch first deallocates currentPlayer, then
	 * realizes, prefetches and starts the chosen player.
	 */
	static void playTrack(String track) {
        if (!audioReady || !musicEnabled) {
            return;
        }
		if (track.equals("Music")) {
			try {
				// Deallocating and then realizing again drops the player back to the REALIZED
				// state before it starts.
				currentPlayer.deallocate();
				currentPlayer.realize();
				currentPlayer.prefetch();
				currentPlayer.start();
			} catch (MediaException e) {
			}
		}
        if (track.equals("Death")) {
            try {
                currentPlayer.deallocate();
				deathPlayer.realize();
                deathPlayer.prefetch();
                deathPlayer.start();
            } catch (MediaException e) {
            }
		}
		if (track.equals("Complete")) {
			try {
				currentPlayer.deallocate();
				completePlayer.realize();
				completePlayer.prefetch();
				completePlayer.start();
			} catch (MediaException e) {
			}
		}
    }

    static void stopTrack(String track) {
		// Only the Music name is handled; other names are ignored.
		if (track.equals("Music")) {
			try {
				if (currentPlayer != null) {
					currentPlayer.stop();
					currentPlayer.deallocate();
				}
			} catch (MediaException e) {
			}
        }
    }

    static void vibrate(int time) {
        if (!vibrationEnabled) {
            return;
        }
        // The duration is in milliseconds and goes to the display's vibrate call.
        MIDletB.display.vibrate(time);
    }
}
