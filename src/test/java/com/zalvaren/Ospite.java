/*
 * Sets up the emulated phone and starts MainActivity as the launcher would, then offers helpers to
 * press buttons, speak through the recognizer result, advance the main looper and read the shown
 * images. The setup order matters: the clip log is cleared, and the media info, contacts provider,
 * mail app and voice server are all in place before the activity is built. di records the clip
 * count so that voce looks only at clips started after that utterance.
 */
package com.zalvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rubrica.Rubrica;
import voci.ServerVoci;

/**
 * The host's part, as the phone and its launcher do it: media info for the media player, the
 * contacts stand-in, one launcher app labelled Gmail and the voice server's stand-in; then
 * MainActivity started from the launcher and idled past its startup sequence.
 */
class Ospite {

	/**
	 * The same list object as OmbraLettore.avviate, so clearing it clears the shadow's log.
	 */
	static final List<String> clip = OmbraLettore.avviate;
	final ActivityController<MainActivity> controllo;
	final MainActivity kitt;
	final ShadowActivity schermo;
	/**
	 * Clip count at the last di call; voce scans from this index.
	 */
	private int prima;

	Ospite() throws Exception {
		this(4000);
	}

	/** Started, then idled for avvio ms of the startup sequence. */
	Ospite(long avvio) throws Exception {
		clip.clear();
		// Every source reports a 1500 ms duration, which is why tests wait 2 s to see a clip end.
		ShadowMediaPlayer.setMediaInfoProvider(sorgente -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		Robolectric.setupContentProvider(Rubrica.class, ContactsContract.AUTHORITY);
		installa("com.google.android.gm", "Gmail");
		ServerVoci.avvia();
		controllo = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		kitt = controllo.get();
		schermo = shadowOf(kitt);
		attendi(avvio);
	}

	static void installa(String pacchetto, String etichetta) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName app = new ComponentName(pacchetto, pacchetto + ".Avvio");
		// The label is set on the application info of the added activity, so a lookup by label
		// finds this entry.
		pm.addActivityIfNotPresent(app).applicationInfo.nonLocalizedLabel = etichetta;
		IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
		filtro.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, filtro);
	}

	void attendi(long ms) {
		// Advances the main looper's clock by ms, running every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void premi(int bottone) {
		kitt.findViewById(bottone).performClick();
	}

	/** AIR, and the recognizer answers with testo. */
	void di(String testo) {
		prima = clip.size();
		premi(R.id.air);
		// The result is later delivered to this same intent; the next call removes the recognizer
		// from the plain started list, so avviata sees only what the command itself starts.
		Intent riconoscitore = schermo.getNextStartedActivityForResult().intent;
		schermo.getNextStartedActivity();
		Intent risultato = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(testo)));
		schermo.receiveResult(riconoscitore, Activity.RESULT_OK, risultato);
	}

	/** The first streamed clip started since the last di(), waited for up to 3 s; else null. */
	String voce() throws InterruptedException {
		// Polls 150 times every 20 ms of real time because the download runs on a real thread,
		// draining the main looper each pass so that a posted playback can start; only names
		// ending in .mp3 count.
		for (int volte = 0; volte < 150; volte++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String c : clip.subList(prima, clip.size())) {
				if (c.endsWith(".mp3")) {
					return c;
				}
			}
		}
		return null;
	}

	String immagine(int vista) {
		ImageView v = kitt.findViewById(vista);
		// Gives the resource entry name the drawable was created from, such as voce7.
		return nome(shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	String sfondo() {
		return nome(shadowOf(kitt.findViewById(R.id.sfondo).getBackground()).getCreatedFromResId());
	}

	static String nome(int risorsa) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(risorsa);
	}
}
