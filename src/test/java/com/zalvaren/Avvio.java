/*
 * Runs the app from the launcher under Robolectric and replays a scripted session, printing after
 * each step what changed on screen and in sound. avvia drives Ospite one step at a time. racconta
 * keeps three counters so that each report lists only the dialogs, toasts and clips that are new
 * since the previous report. descrivi renders each started intent with its extras, including
 * nested intents.
 */
package com.zalvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the app as the launcher starts it, in Robolectric. Each step of -Dpassi (split at
 * ';') is a button's name (air, oil, p1, p2, p3, p4, s1, s2), which clicks it, or else words that
 * are spoken; after each step it prints what a user would see and hear.
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

	private Ospite o;
	/**
	 * Counts of dialogs, toasts and clips already printed; racconta moves each one forward after
	 * its report.
	 */
	private int dialoghi, avvisi, suoni;

	@Test
	public void avvia() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());	// the phone's clock: today
		o = new Ospite();
		racconta("avvio");
		List<String> bottoni = Arrays.asList("air", "oil", "p1", "p2", "p3", "p4", "s1", "s2");
		// With passi unset, the split yields one empty string, which is skipped, so only the start
		// is reported.
		for (String passo : System.getProperty("passi", "").split(";")) {
			passo = passo.trim();
			if (passo.isEmpty()) {
				continue;
			}
			if (bottoni.contains(passo)) {
				// Turns a button name into its view id by resource lookup; the list above keeps
				// this to names that have an id.
				o.premi(o.kitt.getResources().getIdentifier(passo, "id", "com.zalvaren"));
			} else {
				o.di(passo);
			}
			// Waits up to 3 s of real time for a streamed reply, then idles 2 s of looper time so
			// that playback and animation settle before the report.
			o.voce();
			o.attendi(2000);
			racconta(passo);
		}
	}

	private void racconta(String passo) {
		System.out.println("\n== " + passo);
		List<Dialog> mostrati = ShadowDialog.getShownDialogs();
		// Only dialogs shown since the last report; each is cast to AlertDialog, and its items are
		// printed only when it has a list view.
		for (Dialog d : mostrati.subList(dialoghi, mostrati.size())) {
			ShadowAlertDialog a = shadowOf((AlertDialog) d);
			System.out.println("finestra: " + a.getTitle() + (TextUtils.isEmpty(a.getMessage()) ? "" : "\n  " + a.getMessage())
					+ (((AlertDialog) d).getListView() != null ? "\n  voci: " + Arrays.toString(a.getItems()) : ""));
		}
		dialoghi = mostrati.size();
		// Only the latest toast text is printed, even if a step showed several toasts.
		if (ShadowToast.shownToastCount() > avvisi) {
			System.out.println("avviso: " + ShadowToast.getTextOfLatestToast());
		}
		avvisi = ShadowToast.shownToastCount();
		// Drains every started intent; a settings screen is also built from its intent so that
		// each preference's title and summary can be printed.
		for (Intent i; (i = o.schermo.getNextStartedActivity()) != null; ) {
			System.out.println("avviata: " + descrivi(i));
			if (i.getComponent() != null && i.getComponent().getClassName().equals(impostazioni.class.getName())) {
				PreferenceScreen opzioni = Robolectric.buildActivity(impostazioni.class, i).setup().get().getPreferenceScreen();
				for (int n = 0; n < opzioni.getPreferenceCount(); n++) {
					System.out.println("  " + opzioni.getPreference(n).getTitle() + ": " + opzioni.getPreference(n).getSummary());
				}
			}
		}
		for (String c : Ospite.clip.subList(suoni, Ospite.clip.size())) {
			System.out.println("suono: " + c);
		}
		suoni = Ospite.clip.size();
		System.out.println("sfondo: " + o.sfondo() + ", voce: " + o.immagine(R.id.voce)
				+ (o.kitt.isFinishing() ? ", app chiusa" : ""));
	}

	private static String descrivi(Intent i) {
		StringBuilder s = new StringBuilder(i.getAction() != null ? i.getAction() : "");
		if (i.getData() != null) {
			s.append(" ").append(i.getData());
		}
		if (i.getComponent() != null) {
			s.append(" ").append(i.getComponent().getClassName());
		}
		Bundle extra = i.getExtras();
		// A null bundle iterates an empty set, so extra.get is never reached with extra null.
		for (String chiave : extra != null ? extra.keySet() : new java.util.HashSet<String>()) {
			Object v = extra.get(chiave);
			// Nested intents recurse, and object arrays print element by element.
			s.append("\n    ").append(chiave).append(" = ").append(v instanceof Intent ? descrivi((Intent) v)
					: v instanceof Object[] ? Arrays.toString((Object[]) v) : String.valueOf(v));
		}
		return s.toString();
	}
}
