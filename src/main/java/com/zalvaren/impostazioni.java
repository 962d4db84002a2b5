/*
 * Shows a settings screen built from the preferenze XML resource and keeps each entry's title,
 * summary text and check state in step with the default shared preferences. onCreate looks up the
 * account, sound, instructions and random entries once. onResume refreshes them and registers the
 * activity as a change listener. onPause unregisters it, and each change made while the screen is
 * visible runs the same refresh again.
 */
package com.zalvaren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class impostazioni extends PreferenceActivity

implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	SharedPreferences prefs;
	private ListPreference lingua;
	public static final String IMPOSTAZIONI = "impostazioni";
	public static final String NOTIFICA = "true";
	private ListPreference accountemail;
	private CheckBoxPreference disvoci;
	private CheckBoxPreference istruzioni;
	private CheckBoxPreference attrandom;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferenze);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The casts assume preferenze declares these keys as one ListPreference and three
		// CheckBoxPreferences; a missing key leaves the field null, and onResume would then throw.
		accountemail = (ListPreference)getPreferenceScreen().
				findPreference("account");
		
		disvoci = (CheckBoxPreference)getPreferenceScreen().
				findPreference("disattivasuoni");
		
		istruzioni = (CheckBoxPreference)getPreferenceScreen().
				findPreference("attivaistruzioni");
		
		attrandom = (CheckBoxPreference)getPreferenceScreen().
				findPreference("attivarandom");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		accountemail.setTitle("Seleziona account email");
		disvoci.setTitle("Stato voci");
		
		istruzioni = (CheckBoxPreference)getPreferenceScreen().
				findPreference("attivaistruzioni");
		
		// Until an account has been stored, the summary falls back to showing Gmail.
		accountemail.setSummary("L' account email attuale è " +
				prefs.getString("account", "Gmail"));
		
		// An unset key counts as true, so on a first run the box is checked and the summary reads
		// that voices and sounds are active.
		if (prefs.getBoolean("disattivasuoni", true)) {
			disvoci.setSummary("Voci e suoni attivi");
			disvoci.setChecked(true);
		}
			else {
				disvoci.setSummary("Voci e suoni disattivati");
				disvoci.setChecked(false);
			}
		
		if (prefs.getBoolean("attivaistruzioni", true)) {
			istruzioni.setSummary("Istruzioni visualizzate all'avvio");
			istruzioni.setChecked(true);
		}
			else {
				
				istruzioni.setSummary("Istruzioni disattivate all'avvio");
				istruzioni.setChecked(false);
			}
		// Unlike the other two boxes, random voices default to off when the key is unset.
		if (prefs.getBoolean("attivarandom", false)) {
			attrandom.setSummary("Random voci attivato");
			attrandom.setChecked(true);
		}
			else {
				attrandom.setSummary("Random voci disattivato");
				attrandom.setChecked(false);
			}
		
		// The listener is registered only after the summaries are filled in, and it is removed
		// again in onPause, so updates happen only while the screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener
		(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener
		(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String chiave) {
		accountemail.setTitle("Seleziona account email");
		disvoci.setTitle("Stato voci");
		
		
		
		accountemail.setSummary("L' account email attuale è " +
				prefs.getString("account", "Gmail"));
		
		if (prefs.getBoolean("disattivasuoni", true)) {
			disvoci.setSummary("Voci e suoni attivi");
			disvoci.setChecked(true);
		}
			else {
				disvoci.setSummary("Voci e suoni disattivati");
				disvoci.setChecked(false);
			}
		
		if (prefs.getBoolean("attivaistruzioni", true)) {
			istruzioni.setSummary("Istruzioni visualizzate all'avvio");
			istruzioni.setChecked(true);
		}
			else {
				
				istruzioni.setSummary("Istruzioni disattivate all'avvio");
				istruzioni.setChecked(false);
			}
		if (prefs.getBoolean("attivarandom", false)) {
			attrandom.setSummary("Random voci attivato");
			attrandom.setChecked(true);
		}
			else {
				attrandom.setSummary("Random voci disattivato");
				attrandom.setChecked(false);
			}
	}

}
