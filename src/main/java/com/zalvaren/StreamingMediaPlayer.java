/*
 * Downloads an audio file into the cache directory on a worker thread and plays it on the main
 * looper once enough of it has arrived, cycling the voice image at random while it plays.
 * startStreaming starts the thread that runs scarica. scarica calls riproduci at most once, and
 * riproduci posts the player setup and the animazione loop to mHandler. The volatile flag
 * interrotto is shared by all of them and by interrupt, and it stops every later step: further
 * reads, a pending playback and the next animation frame.
 */
package com.zalvaren;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

/**
 * Plays a voice clip from the voice server. A background thread downloads it into the app's cache
 * directory; once dimen KB are in, or the stream has ended, the file plays on the main thread, and
 * the voice image moves among voce1..voce6 while it plays and shows voce7 when it ends.
 */
public class StreamingMediaPlayer {

	private static final int[] LIVELLI = {R.drawable.voce1, R.drawable.voce2, R.drawable.voce3,
			R.drawable.voce4, R.drawable.voce5, R.drawable.voce6};

	private Context context;
	private ImageView voice;
	private int dimen;						//KB da scaricare prima di riprodurre
	private MediaPlayer lettore;
	private Thread scaricamento;
	/**
	 * Volatile because interrupt writes it on the caller's thread, while the download thread and
	 * the main-looper runnables read it.
	 */
	private volatile boolean interrotto=false;
	/**
	 * Bound to the main looper, so the MediaPlayer and the ImageView are touched only there,
	 * whichever thread calls riproduci.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Random casuale = new Random();

	public StreamingMediaPlayer(Context context, ImageView voice, String dimen) {
		this.context = context;
		this.voice = voice;
		// A non-numeric string throws NumberFormatException here, before any download starts.
		this.dimen = Integer.valueOf(dimen);
	}

	/**
	 * The two lengths are not needed: the download goes on until the stream ends.
	 */
	public void startStreaming(String mediaUrl, long mediaLengthInKb, int mediaLengthInSeconds) throws IOException {
		final URL url = new URL(mediaUrl);
		// Named after the URL's last path segment, so .../voci/ciaoamico.mp3 becomes
		// cacheDir/ciaoamico.mp3; a later stream with the same name overwrites it.
		final File file = new File(context.getCacheDir(), new File(url.getPath()).getName());
		scaricamento = new Thread(new Runnable() {
			public void run() {
				try {
					scarica(url, file);
				} catch (IOException e) {
					// Network failures are only logged; no playback is posted, so the image keeps
					// whatever it showed.
					Log.e(getClass().getName(), "Errore nello scaricare " + url, e);
				}
			}
		});
		scaricamento.start();
	}

	private void scarica(URL url, File file) throws IOException {
		boolean avviato=false;
		// Try-with-resources closes both streams before the fallback below, so a short clip plays
		// from a fully written file.
		try (InputStream in = url.openStream(); FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[16384];
			int letti;
			long totale=0;
			while (!interrotto && (letti = in.read(buf)) > 0) {
				out.write(buf, 0, letti);
				totale+=letti;
				// The byte count is computed in long, and avviato makes the threshold fire once;
				// with dimen 20 and 16384-byte reads, the second read brings totale to 32768 ≥
				// 20480, so playback starts while the download goes on.
				if (!avviato && totale >= dimen * 1024L) {
					avviato=true;
					// Flushed so the player, which opens the file by path, sees every byte read so
					// far.
					out.flush();
					riproduci(file);
				}
			}
		}
		// A clip shorter than the threshold plays here, after it is fully written; an interrupted
		// download plays nothing.
		if (!avviato && !interrotto) {
			riproduci(file);
		}
	}

	private void riproduci(final File file) {
		mHandler.post(new Runnable() {
			public void run() {
				// Checked again here because interrupt may run between the post and this runnable.
				if (interrotto) {
					return;
				}
				lettore = new MediaPlayer();
				lettore.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						voice.setImageResource(R.drawable.voce7);
					}
				});
				try {
					lettore.setDataSource(file.getAbsolutePath());
					lettore.prepare();
					lettore.start();
					mHandler.post(animazione);
				} catch (IOException e) {
					Log.e(getClass().getName(), "Errore nel riprodurre " + file, e);
				}
			}
		});
	}

	private Runnable animazione = new Runnable() {	//KITT parla finche' il lettore suona
		public void run() {
			// Reposts itself every 100 ms and ends once playback stops or the flag is set;
			// completion then shows voce7.
			if (!interrotto && lettore.isPlaying()) {
				voice.setImageResource(LIVELLI[casuale.nextInt(LIVELLI.length)]);
				mHandler.postDelayed(this, 100);
			}
		}
	};

	public void interrupt() {
		interrotto=true;
		if (scaricamento != null) {
			scaricamento.interrupt();
		}
		mHandler.removeCallbacks(animazione);
		if (lettore != null) {
			if (lettore.isPlaying()) {
				lettore.stop();
			}
			// The field is cleared so a second interrupt skips this block.
			lettore.release();
			lettore = null;
			voice.setImageResource(R.drawable.voce7);
		}
	}
}
