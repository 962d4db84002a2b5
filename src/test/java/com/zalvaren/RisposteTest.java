/*
 * Checks the replies that MainActivity streams from the test voice server through
 * StreamingMediaPlayer. Each utterance goes in through Ospite.di, and voce returns the file name
 * of the streamed clip. casuale replaces the activity's random source and the clock constants fix
 * SystemClock, so replies that depend on a draw or on the date are repeatable. risposte takes
 * utterances and expected files in pairs.
 */
package com.zalvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

/** Jobs 17, 18 and 21: the replies streamed from the voice server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RisposteTest {

	/**
	 * Epoch milliseconds given to SystemClock.setCurrentTimeMillis for the replies that depend on
	 * the date.
	 */
	static final long GIUGNO = 1813060800000L, DIECI_DICEMBRE = 1828440000000L, NATALE = 1829736000000L;

	private Ospite o;

	/** A Random whose nextInt(n) is always valore, or n - 1 for a negative valore. */
	static Random casuale(final int valore) {
		return new Random() {
			@Override
			public int nextInt(int n) {
				// A negative valore always picks the last option, so casuale(-1) with nextInt(5)
				// gives 4.
				return valore < 0 ? n - 1 : valore;
			}
		};
	}

	private void risposte(String... comandiERisposte) throws InterruptedException {
		// Arguments must come in pairs; each utterance is followed by the file expected from voce.
		for (int n = 0; n < comandiERisposte.length; n += 2) {
			o.di(comandiERisposte[n]);
			assertEquals(comandiERisposte[n], comandiERisposte[n + 1], o.voce());
		}
	}

	@Test
	public void ciaoScaricaSuonaEAnimaLaVoce() throws Exception {
		o = new Ospite();
		risposte("ciao", "ciaoamico.mp3");
		// The cached copy must be as long as the source, so the whole stream was written, not just
		// the playback threshold.
		assertEquals(new File("stubs/voci/ciaoamico.mp3").length(), new File(o.kitt.getCacheDir(), "ciaoamico.mp3").length());
		// Right after the start, one of the six animation frames shows; once the 1.5 s clip ends,
		// voce7 shows.
		assertTrue(Arrays.asList("voce1", "voce2", "voce3", "voce4", "voce5", "voce6").contains(o.immagine(R.id.voce)));
		o.attendi(2000);
		assertEquals("voce7", o.immagine(R.id.voce));
	}

	@Test
	public void unaNuovaRispostaInterrompeLaPrima() throws Exception {
		o = new Ospite();
		risposte("ciao", "ciaoamico.mp3");
		OmbraLettore primo = OmbraLettore.ultimo;
		// A second reply must release the first player, not merely stop it.
		assertEquals(ShadowMediaPlayer.State.STARTED, primo.getState());
		risposte("chi sei", "kitt1.mp3");
		assertEquals(ShadowMediaPlayer.State.END, primo.getState());
	}

	@Test
	public void unaClipCheIlServerNonHaNonSuonaELAppVaAvanti() throws Exception {
		o = new Ospite();
		// A URL the server doesn't have, with a 20 KB threshold: nothing plays, the image stays
		// voce7, and a later reply still streams.
		new StreamingMediaPlayer(o.kitt, (ImageView) o.kitt.findViewById(R.id.voce), "20")
				.startStreaming("https://kitt.example/voci/mancante.mp3", 11000L, 216);
		assertNull(o.voce());
		assertEquals("voce7", o.immagine(R.id.voce));
		risposte("buongiorno", "buongiorno.mp3");
	}

	@Test
	public void risposteATurnoESeguiti() throws Exception {
		o = new Ospite();
		// Repeated commands walk through fixed sequences: the jokes wrap after five, and some
		// replies depend on the one before; a later si with nothing pending falls through to the
		// not-understood clip.
		risposte("barzelletta", "barzeletta1.mp3", "barzelletta", "barzeletta2.mp3", "raccontami una barzelletta", "barzeletta3.mp3",
				"barzelletta", "barzeletta4.mp3", "barzelletta", "barzeletta5.mp3", "barzelletta", "barzeletta1.mp3",
				"scusa", "seisolounessereumano.mp3", "scusa", "benecrederti.mp3",
				"ci vediamo", "fuorisolo.mp3", "si", "lotemevo.mp3",
				"sono arrabbiato", "livellostress.mp3", "allora", "ridere.mp3");
		o.di("si");
		assertEquals("nonmemorizzo", Ospite.clip.get(Ospite.clip.size() - 1));
	}

	@Test
	public void nomiDiRagazzaCambianoLaRisposta() throws Exception {
		o = new Ospite();
		// A girl's name changes the reply, and the capitalised Chiara still matches.
		risposte("ti presento giulia", "moltolieto.mp3", "ti presento marco", "lietoconoscerla.mp3",
				"ospiti Chiara stasera", "ospitareragazza.mp3", "esco con sara", "sidirebbepiaccia.mp3");
	}

	@Test
	public void parlaProponeEANataleFaGliAuguriUnaVolta() throws Exception {
		o = new Ospite();
		SystemClock.setCurrentTimeMillis(GIUGNO);
		// casuale(-1) picks the last option and casuale(4) the fifth joke; at the Christmas clock
		// the greeting plays once, then the usual pick returns.
		o.kitt.casuale = casuale(-1);
		risposte("parla", "recita.mp3", "proponi qualcosa", "recita.mp3");
		o.kitt.casuale = casuale(4);
		risposte("parla", "barzeletta5.mp3");
		SystemClock.setCurrentTimeMillis(NATALE);
		o.kitt.casuale = casuale(-1);
		risposte("parla", "buonnatale.mp3", "parla", "recita.mp3");
	}

	@Test
	public void aDicembreLaVoceCasualeParlaDeiRegali() throws Exception {
		// With random voices on, nothing plays within 30 s, but a reply about gifts plays by 45 s,
		// and cosa then gets its follow-up.
		SchermoTest.impostazioni().putBoolean("attivarandom", true).commit();
		o = new Ospite();
		SystemClock.setCurrentTimeMillis(DIECI_DICEMBRE);
		o.attendi(30000);
		assertNull(o.voce());
		o.attendi(15000);
		assertEquals("regalianatele.mp3", o.voce());
		risposte("cosa", "quellocheconta.mp3");
	}
}
