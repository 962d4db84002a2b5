/*
 * Speaks commands to MainActivity through Ospite.di, which answers the speech recognizer with the
 * given text, and then checks the intent started, the toast or dialog shown and the clip played.
 * avviata pairs one utterance with the next started intent, or with null when the command starts
 * nothing. ultimaClip reads the last entry of the shared clip log. Each test builds a fresh
 * Ospite; some also change preferences or the contacts provider before or during the test, so the
 * order of steps within a test matters.
 */
package com.zalvaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import rubrica.Rubrica;

/** Jobs 5-16, 19 and 20: the spoken commands, through the recognizer's result. */
@RunWith(RobolectricTestRunner.class)
public class ComandiTest {

	private Ospite o;

	/**
	 * Pops the next started activity, so each call consumes exactly one intent; null means the
	 * command started none.
	 */
	private Intent avviata(String testo) {
		o.di(testo);
		return o.schermo.getNextStartedActivity();
	}

	private String ultimaClip() {
		return Ospite.clip.get(Ospite.clip.size() - 1);
	}

	@Test
	public void chiudiChiudeLApp() throws Exception {
		o = new Ospite();
		o.di("chiudi");
		assertTrue(o.kitt.isFinishing());
		// After the activity is torn down and 3 s more pass, nothing may remain scheduled;
		// Robolectric reports an empty queue as Duration.ZERO.
		o.controllo.pause().stop().destroy();
		o.attendi(3000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void leggiEmailApreGmailOLAltroClient() throws Exception {
		// Installed before the start, so the app can find it once the account preference switches
		// to another client.
		Ospite.installa("com.example.posta", "Mail");
		o = new Ospite();
		assertEquals("com.google.android.gm", avviata("leggi email").getComponent().getPackageName());
		SchermoTest.impostazioni().putString("account", "Altro client di posta").commit();
		// The pause/resume cycle is what lets the changed account preference take effect before
		// the next command.
		o.controllo.pause().resume();
		assertEquals("com.example.posta", avviata("leggi la mail").getComponent().getPackageName());
	}

	@Test
	public void leggiEmailSenzaClientAvvisa() throws Exception {
		// Committed before the start, with only the default mail app installed, so no other client
		// is found and a toast shows instead.
		SchermoTest.impostazioni().putString("account", "Altro client di posta").commit();
		o = new Ospite();
		assertNull(avviata("leggi email"));
		assertEquals("impossibile trovare un client di posta", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailApreLaSceltaConContattoOggettoETesto() throws Exception {
		o = new Ospite();
		// Each case lists the utterance, recipient, subject and body; the text between keywords
		// keeps its spaces, so "oggetto ciao testo a domani" gives " ciao " and " a domani", and
		// the two keywords may come in either order.
		String[][] casi = {{"mail luca oggetto ciao testo a domani", "luca.verdi@example.com", " ciao ", " a domani"},
				{"mail marco rossi testo a presto oggetto cerca casa", "marco.rossi@example.com", " cerca casa", " a presto "}};
		for (String[] caso : casi) {
			Intent scelta = avviata(caso[0]);
			assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
			assertEquals("Invia email", scelta.getStringExtra(Intent.EXTRA_TITLE));
			Intent mail = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
			assertArrayEquals(new String[] {caso[1]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertEquals(caso[2], mail.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(caso[3], mail.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("daccordo", ultimaClip());
		}
		// Replaces the contacts provider for the rest of the test, so the same name now yields one
		// empty recipient.
		Robolectric.setupContentProvider(RubricaVuota.class, ContactsContract.AUTHORITY);
		Intent senza = avviata("mail luca oggetto ciao").getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {""}, senza.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** A phone with no contacts. */
	public static class RubricaVuota extends Rubrica {
		@Override
		public boolean onCreate() {
			return true;
		}
	}

	@Test
	public void mappeRicercaEPersona() throws Exception {
		o = new Ospite();
		assertEquals("http://maps.google.com/maps", avviata("dove sono").getDataString());
		// Trimmed because the parameter keeps the space that follows the spoken keyword.
		assertEquals("roma", avviata("strada per roma").getData().getQueryParameter("daddr").trim());
		assertEquals("perugia", avviata("percorso perugia").getData().getQueryParameter("daddr").trim());
		Intent ricerca = avviata("cerca gatti");
		assertEquals(Intent.ACTION_WEB_SEARCH, ricerca.getAction());
		assertEquals("gatti", ricerca.getStringExtra(SearchManager.QUERY));
		Uri persona = avviata("cerca persona mario rossi").getData();
		assertEquals("www.facebook.com/search/results.php", persona.getHost() + persona.getPath());
		assertEquals("mario rossi", persona.getQueryParameter("q").trim());
		assertEquals("controllosubito", ultimaClip());
	}

	@Test
	public void chiamaIlContattoGiusto() throws Exception {
		o = new Ospite();
		assertEquals("tel:3331112233", avviata("chiama luca verdi").getDataString());
		// Two contacts match, so nothing starts yet; a chooser lists both in order, and item 1
		// calls the second.
		assertNull(avviata("chiama marco"));
		ShadowAlertDialog scelta = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Scegli contatto", scelta.getTitle());
		assertEquals("[Marco Bianchi, Marco Rossi]", Arrays.toString(scelta.getItems()));
		scelta.clickOnItem(1);
		assertEquals(Intent.ACTION_CALL, o.schermo.peekNextStartedActivity().getAction());
		assertEquals("tel:3337778899", o.schermo.getNextStartedActivity().getDataString());
		// An unknown name gives a toast whose double space comes from the spoken remainder, plus
		// the clip for a failed search.
		assertNull(avviata("chiama giovanni"));
		assertEquals("Contatto  giovanni non trovato nella rubrica", ShadowToast.getTextOfLatestToast());
		assertEquals("lemieindaginisononegative", ultimaClip());
		assertNull(avviata("chiama"));
		assertEquals("Pronunciare il nome del contatto da chiamare", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messaggioAlContattoConIlTesto() throws Exception {
		o = new Ospite();
		Intent sms = avviata("messaggio luca testo buongiorno");
		assertEquals("sms:3331112233", sms.getDataString());
		assertEquals("buongiorno", sms.getStringExtra("sms_body"));
		// Two matches again; item 0 picks the first, and the words after testo become sms_body.
		assertNull(avviata("messaggio marco testo a stasera"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		sms = o.schermo.getNextStartedActivity();
		assertEquals("sms:3334445566", sms.getDataString());
		assertEquals("a stasera", sms.getStringExtra("sms_body"));
		assertNull(avviata("messaggio luca"));
		assertEquals("Pronunciare nome contatto e il testo da inviare", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registratoreFotocameraECalendario() throws Exception {
		o = new Ospite();
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, avviata("registra").getAction());
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, avviata("fai un video").getAction());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, avviata("scatta una foto").getAction());
		Intent evento = avviata("inserisci evento");
		assertEquals(Intent.ACTION_EDIT, evento.getAction());
		assertEquals("vnd.android.cursor.item/event", evento.getType());
	}

	@Test
	public void svegliaAllOraDetta() throws Exception {
		o = new Ospite();
		// Hour and minute come from digits or number words: "8 e 30" gives 8:30, and "sette e
		// trenta" gives 7:30.
		Intent sveglia = avviata("imposta sveglia alle 8 e 30");
		assertEquals(AlarmClock.ACTION_SET_ALARM, sveglia.getAction());
		assertEquals(8, sveglia.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
		assertEquals(30, sveglia.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
		assertEquals("sveglia impostata alle 8:30", ShadowToast.getTextOfLatestToast());
		sveglia = avviata("imposta sveglia alle sette e trenta");
		assertEquals(7, sveglia.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
		assertEquals(30, sveglia.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
		// An unreadable hour or minute starts nothing and plays the clip checked below.
		assertNull(avviata("imposta sveglia alle 8 e boh"));
		assertNull(avviata("imposta sveglia alle boh"));
		assertEquals("noncomputerizzo", ultimaClip());
	}

	@Test
	public void orastooraiLeggeParoleECifre() throws Exception {
		o = new Ospite();
		// Digits pass through unchecked, so "99" gives 99, and number words are mapped, so
		// "sessanta" gives 60; unreadable text, including a trailing "e", gives -1.
		String[] ore = {"zero zero", "una", "diciassette", "sessanta", "8", "99", "boh", "otto e"};
		int[] valori = {0, 1, 17, 60, 8, 99, -1, -1};
		for (int n = 0; n < ore.length; n++) {
			assertEquals(ore[n], valori[n], o.kitt.orastoorai(ore[n]));
		}
	}

	@Test
	public void meteoEMusica() throws Exception {
		o = new Ospite();
		assertEquals("http://www.ilmeteo.it/meteo/venezia", avviata("che tempo fa a venezia").getDataString());
		assertEquals("http://www.ilmeteo.it/meteo/roma", avviata("previsioni per roma").getDataString());
		assertEquals("http://www.ilmeteo.it/meteo/perugia", avviata("che tempo fa a perugia").getDataString());
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, avviata("metti un po' di musica").getAction());
		// On its own, ok starts nothing; after parla has proposed music, ok opens the player.
		assertNull(avviata("ok"));
		// Every draw returns 0 and the clock is fixed, so parla's pick is repeatable.
		o.kitt.casuale = RisposteTest.casuale(0);
		SystemClock.setCurrentTimeMillis(RisposteTest.GIUGNO);
		o.di("parla");
		assertEquals("unpomusica.mp3", o.voce());
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, avviata("ok").getAction());
		assertEquals("cheprogrammapreferisci", ultimaClip());
	}

	@Test
	public void pursuitETurboAlternato() throws Exception {
		o = new Ospite();
		String[] comandi = {"pursuit", "turbo", "turbo", "turbo"};
		String[] clip = {"pursuit", "boost1", "boost2", "boost1"};
		for (int n = 0; n < comandi.length; n++) {
			// Saved before the command, because each new clip must leave the previous player
			// released, in the END state.
			OmbraLettore prima = OmbraLettore.ultimo;
			o.di(comandi[n]);
			assertEquals(clip[n], ultimaClip());
			assertEquals(ShadowMediaPlayer.State.END, prima.getState());
		}
	}

	@Test
	public void nonCapitoASturnoEKittParlaColVisualizer() throws Exception {
		o = new Ospite();
		String[] clip = {"nonmemorizzo", "questanonlamemorizzo", "noncomputerizzo", "computerizzare", "ripetereprego",
				"nontilt", "stranotononellatuavoce", "nonmemorizzo"};
		for (String attesa : clip) {
			// Each utterance that is not understood plays the next clip of a rotation of seven,
			// wrapping to the first; the previous Visualizer must be released, so getEnabled
			// throws.
			Visualizer prima = OmbraVisualizer.ultimo.reale;
			o.di("xyz");
			assertEquals(attesa, ultimaClip());
			assertThrows(IllegalStateException.class, prima::getEnabled);
		}
		// The waveform is 1024 bytes, and only sample 512 changes; the expected frames show that a
		// repeated 127 gives a different frame from the first one.
		byte[] onda = new byte[1024];
		OmbraVisualizer.ultimo.setSource(new OmbraVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] bytes) {
				System.arraycopy(onda, 0, bytes, 0, bytes.length);
				return 0;
			}
		});
		int[] livelli = {-128, -100, 0, 100, 127, 127};
		String[] immagini = {"voce6", "voce5", "voce3", "voce2", "voce1", "voce2"};
		for (int n = 0; n < livelli.length; n++) {
			onda[512] = (byte) livelli[n];
			OmbraVisualizer.ultimo.triggerDataCapture();
			assertEquals(immagini[n], o.immagine(R.id.voce));
		}
		// The clip lasts 1500 ms, so after 2 s it has ended and voce7 shows.
		o.attendi(2000);
		assertEquals("voce7", o.immagine(R.id.voce));
	}

	@Test
	public void senzaSuoniIlComandoLavoraInSilenzio() throws Exception {
		// Storing false in disattivasuoni turns sounds off: commands still act, but no clip is
		// added.
		SchermoTest.impostazioni().putBoolean("disattivasuoni", false).commit();
		o = new Ospite();
		int prima = Ospite.clip.size();
		assertEquals("tel:3331112233", avviata("chiama luca").getDataString());
		o.di("xyz");
		assertEquals(prima, Ospite.clip.size());
	}
}
