/*
 * Stand-in for the phone's contacts, which the host registers for the authority
 * com.android.contacts: it answers the app's phone and email queries (content://com.android.contacts
 * /data/phones and /data/emails, columns _id, display_name, data1) from stubs/rubrica.txt.
 */
package rubrica;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Rubrica extends ContentProvider {

	private final List<String[]> contatti = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		try (BufferedReader lettore = new BufferedReader(new InputStreamReader(
				Rubrica.class.getResourceAsStream("/rubrica.txt"), "UTF-8"))) {
			String riga;
			while ((riga = lettore.readLine()) != null) {
				if (!riga.startsWith("#") && !riga.trim().isEmpty()) {
					contatti.add(riga.split(";"));
				}
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Selection and its arguments are ignored, so every contact is returned, unlike the contacts
	 * provider, which filters by them; any sort starting with display_name gives a
	 * case-insensitive name order, and other orders keep file order.
	 */
	@Override
	public Cursor query(Uri uri, String[] colonne, String selezione, String[] argomenti, String ordine) {
		// data1 is the number for data/phones and the address for data/emails
		int dato = uri.getPath().endsWith("/emails") ? 2 : 1;
		List<String[]> righe = new ArrayList<String[]>(contatti);
		if (ordine != null && ordine.startsWith("display_name")) {
			righe.sort(Comparator.comparing((String[] contatto) -> contatto[0].toLowerCase()));
		}
		MatrixCursor cursore = new MatrixCursor(colonne);
		for (String[] contatto : righe) {
			Object[] riga = new Object[colonne.length];
			for (int c = 0; c < colonne.length; c++) {
				if (colonne[c].equals("_id")) {
					riga[c] = contatti.indexOf(contatto) + 1;
				} else if (colonne[c].equals("display_name")) {
					riga[c] = contatto[0];
				} else if (colonne[c].equals("data1")) {
					riga[c] = contatto[dato];
				}
			}
			cursore.addRow(riga);
		}
		return cursore;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues valori) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selezione, String[] argomenti) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues valori, String selezione, String[] argomenti) {
		return 0;
	}
}
