/*
 * Covers the startup sequence, the connectivity check and the buttons. Some tests start Ospite
 * with 0 ms of idling, so they can step through the sequence themselves. impostazioni edits the
 * default shared preferences; a setting must be committed before Ospite is built to apply at
 * start. COPPIE lists the button pairs that appear together, and titolo reads the latest alert
 * dialog's title.
 */
package com.zalvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Jobs 1-4: the startup sequence and the buttons. */
@RunWith(RobolectricTestRunner.class)
public class SchermoTest {

	/**
	 * Pairs shown together during startup, in the order they appear.
	 */
	private static final int[][] COPPIE = {{R.id.air, R.id.s1}, {R.id.oil, R.id.s2}, {R.id.p1, R.id.p3}, {R.id.p2, R.id.p4}};

	static SharedPreferences.Editor impostazioni() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static String titolo() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void avvioMostraIBottoniADueADuePoiIstruzioniEPubblicita() throws Exception {
		// Standard error is captured because the ad failure is printed there, and the finally
		// block restores it even if an assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream errori = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errori, true));
		try {
			// Not idled, so the first check sees the state right after setup: the start clip
			// played and every button hidden.
			Ospite o = new Ospite(0);
			assertEquals("accensione", Ospite.clip.get(0));
			// One pass more than there are pairs: on pass p the first p pairs are visible, so pair
			// k shows by 700*(k+1) ms; the instructions dialog follows at 3500 ms and the ad
			// failure at 3600 ms.
			for (int passo = 0; passo <= COPPIE.length; passo++) {
				for (int c = 0; c < COPPIE.length; c++) {
					for (int bottone : COPPIE[c]) {
						assertEquals(c < passo ? View.VISIBLE : View.INVISIBLE, o.kitt.findViewById(bottone).getVisibility());
					}
				}
				assertTrue(ShadowDialog.getShownDialogs().isEmpty());
				o.attendi(passo < COPPIE.length ? 700 : 0);
			}
			o.attendi(700);
			assertEquals("Istruzioni", titolo());
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("P4 visualizza"));
			o.attendi(100);
			assertTrue(errori.toString().contains("Ad failed"));
		} finally {
			System.setErr(err);
		}
	}

	@Test
	public void senzaIstruzioniNessunaFinestra() throws Exception {
		impostazioni().putBoolean("attivaistruzioni", false).commit();
		new Ospite();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void nonConnessoRiprovaOEsce() throws Exception {
		Ospite o = new Ospite(0);
		ConnectivityManager cm = (ConnectivityManager) o.kitt.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected mobile network; after 4 s the check shows the non connesso dialog.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		o.attendi(4000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("non connesso", titolo());
		// With still no network info, the retry button leads to a fresh dialog with the same
		// title; the negative button then closes the app.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		o.attendi(0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != d);
		assertEquals("non connesso", titolo());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		o.attendi(0);
		assertTrue(o.kitt.isFinishing());
	}

	@Test
	public void airEP1ApronoIlRiconoscimentoVocale() throws Exception {
		Ospite o = new Ospite();
		for (int bottone : new int[] {R.id.air, R.id.p1}) {
			o.premi(bottone);
			assertEquals("beep2", Ospite.clip.get(Ospite.clip.size() - 1));
			ShadowActivity.IntentForResult r = o.schermo.getNextStartedActivityForResult();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.intent.getAction());
			// Both buttons play beep2 and start the recognizer with request code 1234.
			assertEquals(1234, r.requestCode);
		}
		// From here on, starting an activity with no handler fails, so AIR shows the toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		o.premi(R.id.air);
		assertEquals("Riconoscimento vocale non trovato. Installare un riconoscimento vocale", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottoniIstruzioniSfondiEScanner() throws Exception {
		Ospite o = new Ospite();
		// Clears the dialogs from startup, so the latest dialog is the one P4 opens.
		ShadowDialog.reset();
		o.premi(R.id.p4);
		assertEquals("Istruzioni", titolo());
		int[] bottoni = {R.id.s1, R.id.s2, R.id.p3, R.id.oil};
		// Expected background and sound per button: p3 and oil share the pursuit background, but
		// oil plays scanner.
		String[] sfondi = {"voiceboxauto", "voiceboxnormal", "voiceboxpursuit", "voiceboxpursuit"};
		String[] suoni = {"beep1", "beep2", "pursuit", "scanner"};
		for (int b = 0; b < bottoni.length; b++) {
			o.premi(bottoni[b]);
			assertEquals(sfondi[b], o.sfondo());
			assertEquals(suoni[b], Ospite.clip.get(Ospite.clip.size() - 1));
		}
	}

	@Test
	public void senzaSuoniIBottoniNonSuonano() throws Exception {
		impostazioni().putBoolean("disattivasuoni", false).commit();
		Ospite o = new Ospite();
		int prima = Ospite.clip.size();
		o.premi(R.id.s1);
		o.premi(R.id.oil);
		// With sounds off, the buttons still change the background.
		assertEquals("voiceboxauto", o.sfondo());
		assertEquals(prima, Ospite.clip.size());
	}

	@Test
	public void impostazioniMostranoIValoriEKittLiRilegge() throws Exception {
		Ospite o = new Ospite();
		o.premi(R.id.p2);
		Intent aperta = o.schermo.getNextStartedActivity();
		assertEquals(impostazioni.class.getName(), aperta.getComponent().getClassName());
		// Built from the intent that p2 started, so its summaries reflect the current preferences.
		PreferenceActivity schermata = Robolectric.buildActivity(impostazioni.class, aperta).setup().get();
		ListPreference account = (ListPreference) schermata.findPreference("account");
		assertEquals("L' account email attuale è Gmail", account.getSummary());
		assertEquals("Voci e suoni attivi", schermata.findPreference("disattivasuoni").getSummary());
		assertEquals("Istruzioni visualizzate all'avvio", schermata.findPreference("attivaistruzioni").getSummary());
		assertEquals("Random voci disattivato", schermata.findPreference("attivarandom").getSummary());
		account.setValue("Altro client di posta");
		// Summaries must follow changes made through the ListPreference as well as those written
		// straight to shared preferences.
		impostazioni().putBoolean("disattivasuoni", false).putBoolean("attivaistruzioni", false).putBoolean("attivarandom", true).commit();
		assertEquals("L' account email attuale è Altro client di posta", account.getSummary());
		assertEquals("Voci e suoni disattivati", schermata.findPreference("disattivasuoni").getSummary());
		assertEquals("Istruzioni disattivate all'avvio", schermata.findPreference("attivaistruzioni").getSummary());
		assertEquals("Random voci attivato", schermata.findPreference("attivarandom").getSummary());
		// After a full stop/restart, MainActivity must apply the new values: silent buttons, the
		// other mail client and random voices on.
		o.controllo.pause().stop().restart().resume();
		int prima = Ospite.clip.size();
		o.premi(R.id.oil);
		assertEquals(prima, Ospite.clip.size());
		assertEquals("Altro client di posta", o.kitt.acemail);
		assertTrue(o.kitt.attrandom);
	}
}
