/*
 * Runs a voice assistant screen: a button starts speech recognition, and the top result goes into
 * comando, where comandi and then comandi2 match it by keyword. A match either plays a spoken
 * reply or starts an intent that calls, texts, mails, searches, navigates, sets an alarm or opens
 * an app. Bundled clips play through the single MediaPlayer suono; a Visualizer bound to its
 * session animates the voice image, and mUpdateTimeTask polls every 100 ms to restore the idle
 * frame once playback ends. A self-reposting casvoci tick speaks an unprompted line through
 * voccasuale after enough silence, if the preference allows it. Contacts and a name list load on
 * first use into fields that later commands reuse, and precedente keeps the previous command so
 * some replies depend on it.
 */
package com.zalvaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity {


	/**
	 * Passed to startActivityForResult in startVoiceRecognitionActivity; onActivityResult acts
	 * only on a result carrying this code with RESULT_OK.
	 */
	private static final int REQUEST_CODE = 1234;
	
	/**
	 * Bound in onCreate; voice also receives the frames picked by the Visualizer listener and by
	 * mUpdateTimeTask.
	 */
	private ImageView voice,air,oil,p1,p2,p3,p4,s1,s2;
	private RelativeLayout sfond;
	/**
	 * Every candidate of the last recognition; only the first becomes comando.
	 */
	ArrayList<String>  matches;
	ArrayList<String> mycontact;
	ArrayList<String> indemail;
	String dimen;
	Integer dim;
	/**
	 * Per-command rotation counters: each branch increments its own and wraps it, so repeating a
	 * command cycles through its replies.
	 */
	int contab=0;
	int contas=0;
	/**
	 * Shared by the scusa, vacanza, grazie and fatto-male branches, so saying one of them also
	 * moves the alternation of the others.
	 */
	int contasc=0;
	int controllac=0;
	int contap=0;
	int contanon=0;
	int turbo=0;
	/**
	 * The command before the current one, set in onActivityResult; follow-up branches test it.
	 */
	String precedente="";
	private AdView adView;
	/**
	 * The text both dispatchers read. It is set by recognition, by casvoci ("parla") and by
	 * changeimm ("accensione"), and voccasuale rewrites it to a marker such as "pomusica" that the
	 * next command then sees as precedente. Several branches also strip words from it in place.
	 */
	String comando="";
	/**
	 * Last valid index in parole once nomi has loaded the name file; -1 for an empty file.
	 */
	int contare;
	/**
	 * The one player for bundled clips; replaced only through nuovosuono and read by
	 * mUpdateTimeTask and the Visualizer listener.
	 */
	MediaPlayer suono;
	/**
	 * Step of the intro sequence, advanced by cambiaimmagine; it goes from 0 to 6 and then stays
	 * there.
	 */
	Integer contaseq=0;
	/**
	 * The streamed reply currently in use; startStreamingAudio replaces it.
	 */
	private StreamingMediaPlayer audioStreamer;
	private Visualizer mVisualizer;
    Cursor c;
    /**
     * All three handlers are built during activity construction on the main thread, so their
     * runnables can touch views directly: mHandler runs mUpdateTimeTask, threadimm the intro
     * steps, and casuale_voci the one-second casvoci tick.
     */
    private Handler mHandler = new Handler();
    private Handler threadimm = new Handler();
    private Handler casuale_voci =new Handler();
    /**
     * Seconds left before an unprompted line may start; recognition raises it to 40, then to 45
     * once a result arrives.
     */
    int contaattesa=0;
    /**
     * Minimum gap, in ticks, since the last unprompted line; it and contaattesa must both reach 0.
     */
    int containdietro=20;
    Integer containd=0;
 	/**
 	 * True while an unprompted line counts as running; casvoci clears it once contaattesa reaches
 	 * 0.
 	 */
 	boolean avviatavoce=false;
 	/**
 	 * When true, casvoci keeps ticking but never speaks. It follows the attivarandom preference
 	 * and is forced on by onPause and onStop.
 	 */
 	boolean stopcas=false;
 	/**
 	 * Stays true until chiaman or messaggio load at least one phone row, so an empty address book
 	 * is queried again on the next command.
 	 */
 	boolean primachiamata=true;
 	/**
 	 * True while the chooser from visrisultati is pending; it blocks the direct call or message in
 	 * chiaman and messaggio.
 	 */
 	boolean inscelta = false;
 	/**
 	 * Message body kept for the chooser's click handler, which runs after messaggio has returned.
 	 */
 	String corpomex="";
 	
 	/**
 	 * Mail-account preference; the value "Gmail" selects the label search for "gmail" in the
 	 * read-mail branch.
 	 */
 	String acemail="";
    /**
     * Parallel arrays filled by chiaman and messaggio; valid indices run from 0 to ultimocontatto.
     */
    String[] contatti= new String[10000];
    Integer[] ident = new Integer[10000];
    String[] numeri= new String[10000];
    /**
     * -1 means nothing is loaded; the lookup loops bounded by y<=ultimocontatto then run zero
     * times.
     */
    Integer ultimocontatto = -1;
    Integer durata = 0;
    /**
     * Frame number the Visualizer listener showed last (1 to 5, or 7); 7 matches the idle frame
     * voce7.
     */
    Integer precimm=7;
    boolean bottone; 	//flag per vedere se e' stato premuto un bottone
    /**
     * Launcher activities queried once in onCreate; the read-mail branch searches their labels.
     */
    List<ResolveInfo> appIntentList;
    PackageManager pacchetti;	
    
    /**
     * Name dictionary filled by nomi; valid from 0 to contare.
     */
    String[] parole=new String[2000];
    boolean primanomi=true;					//flag per controllare se il dizionario dei nomi e' gia' stato caricato
    boolean auguri=false;					//flag per controllare se il messaggio di auguri e' stato riprodotto
    boolean disvoci=true;					//flag per controllare se i suoni sono attivi
    boolean istruzioni=true;				//flag per controllare se bisogna mostrare le istruzioni
    
    boolean attrandom=false;				//flag per stabilire se la selezione vocale casuale e' attiva o no
 	Random casuale = new Random();			
 	String istruzionimex;					//messaggio di istruzioni
 	Boolean fatto = false;					//serve per capire se KITT ha portato a termine un'azione
 
	 
 	/**
 	 * Turns a spoken number from 0 to 60 in Italian words, or a string of digits, into an int;
 	 * anything else gives -1, which the alarm branch treats as not understood. Each word is
 	 * compared exactly, so the caller must already have removed spaces: "trenta" gives 30, "8"
 	 * gives 8 and "mezza" gives -1. Because the alarm branch removes all spaces first, "zerozero"
 	 * is the form that arrives there rather than "zero zero".
 	 */
 	public int orastoorai(String n){
 		int orai=-1;
 		
 		if(n.equals("zero") || n.equals("zerozero") || n.equals("zero zero") ){
			orai=0;
		}else if(n.equals("uno") || n.equals("una")){
			orai=1;
		}else if(n.equals("due")){
			orai=2;
		}else if(n.equals("tre")){
			orai=3;
		}else if(n.equals("quattro")){
			orai=4;
		}else if(n.equals("cinque")){
			orai=5;
		}else if(n.equals("sei")){
			orai=6;
		}else if(n.equals("sette")){
			orai=7;
		}else if(n.equals("otto")){
			orai=8;
		}else if(n.equals("nove")){
			orai=9;
		}else if(n.equals("dieci")){
			orai=10;
		}else if(n.equals("undici")){
			orai=11;
		}else if(n.equals("dodici")){
			orai=12;
		}else if(n.equals("tredici")){
			orai=13;
		}else if(n.equals("quattordici")){
			orai=14;
		}else if(n.equals("quindici")){
			orai=15;
		}else if(n.equals("sedici")){
			orai=16;
		}else if(n.equals("diciassette")){
			orai=17;
		}else if(n.equals("diciotto")){
			orai=18;
		}else if(n.equals("diciannove")){
			orai=19;
		}else if(n.equals("venti")){
			orai=20;
		}else if(n.equals("ventuno")){
			orai=21;
		}else if(n.equals("ventidue")){
			orai=22;
		}else if(n.equals("ventitre")){
			orai=23;
		}else if(n.equals("ventiquattro")){
			orai=24;
		}else if(n.equals("venticinque")){
			orai=25;
		}else if(n.equals("ventisei")){
			orai=26;
		}else if(n.equals("ventisette")){
			orai=27;
		}else if(n.equals("ventotto")){
			orai=28;
		}else if(n.equals("ventinove")){
			orai=29;
		}else if(n.equals("trenta")){
			orai=30;
		}else if(n.equals("trentuno")){
			orai=31;
		}else if(n.equals("trentadue")){
			orai=32;
		}else if(n.equals("trentatre")){
			orai=33;
		}else if(n.equals("trentaquattro")){
			orai=34;
		}else if(n.equals("trentacinque")){
			orai=35;
		}else if(n.equals("trentasei")){
			orai=36;
		}else if(n.equals("trentasette")){
			orai=37;
		}else if(n.equals("trentotto")){
			orai=38;
		}else if(n.equals("trentanove")){
			orai=39;
		}else if(n.equals("quaranta")){
			orai=40;
		}else if(n.equals("quarantuno")){
			orai=41;
		}else if(n.equals("quarantadue")){
			orai=42;
		}else if(n.equals("quarantatre")){
			orai=43;
		}else if(n.equals("quarantaquattro")){
			orai=44;
		}else if(n.equals("quarantacinque")){
			orai=45;
		}else if(n.equals("quarantasei")){
			orai=46;
		}else if(n.equals("quarantasette")){
			orai=47;
		}else if(n.equals("quarantotto")){
			orai=48;
		}else if(n.equals("quarantanove")){
			orai=49;
		}else if(n.equals("cinquanta")){
			orai=50;
		}else if(n.equals("cinquantuno")){
			orai=51;
		}else if(n.equals("cinquantadue")){
			orai=52;
		}else if(n.equals("cinquantatre")){
			orai=53;
		}else if(n.equals("cinquantaquattro")){
			orai=54;
		}else if(n.equals("cinquantacinque")){
			orai=55;
		}else if(n.equals("cinquantasei")){
			orai=56;
		}else if(n.equals("cinquantasette")){
			orai=57;
		}else if(n.equals("cinquantotto")){
			orai=58;
		}else if(n.equals("cinquantanove")){
			orai=59;
		}else if(n.equals("sessanta")){
			orai=60;
		}else{
			// Digits fall back to Integer.valueOf; a parse failure is swallowed and leaves -1, so
			// "" also gives -1.
			try{
				orai=Integer.valueOf(n);
			}catch(Exception e){}
		}

	return orai;
}

private Runnable mUpdateTimeTask = new Runnable() {	//gestisce l'immagine KITT che parla
	   public void run() {
		   // fatto is true once an external activity has been launched; the task then returns
		   // without reposting and leaves the player alone until onRestart clears it.
		   if(!fatto){
			   // Button sounds never enable the Visualizer, so on this path the player is only
			   // reset once it has finished.
			   if(bottone){
				   if(!suono.isPlaying()){
				       suono.reset();
				   }else{
					   // Reposts itself every 100 ms until playback ends; each aggiorna call
					   // starts one such chain.
					   mHandler.postDelayed(this, 100);
				   }
			   }else{
				   if(suono.isPlaying()){
					   mHandler.postDelayed(this, 100);
				   }else{
					   // Capture is disabled and the idle frame voce7 shown only if a reply had
					   // enabled the Visualizer.
					   if(mVisualizer.getEnabled()){
						   mVisualizer.setEnabled(false);
						   voice.setImageResource(R.drawable.voce7); 
					   }
					   suono.reset();
				   }
			   }
		   }
	   }
};


private Runnable casvoci = new Runnable() {	//stabilisce quando KITT deve cominciare a parlare
	   public void run() {
		   // Runs once a second; both counters drop by one per tick and can go negative while
		   // waiting. Example after onResume: contaattesa 40 and containdietro 20, so the first
		   // line fires on the 40th tick. The counters then become 20 and 40, so the next line
		   // comes 40 ticks later unless recognition pushes contaattesa up again.
		   contaattesa--;
		   containdietro--;
		   if(contaattesa <= 0){
			   avviatavoce=false;
		   }
		   // All four must hold: the wait and the gap are over, no line is flagged as running, and
		   // the preference allows speaking.
		   if(contaattesa <=0 && containdietro <= 0 && avviatavoce==false && stopcas==false){
			   avviatavoce=true;
			   containdietro=40;
			   contaattesa = 20;
		       // "parla" matches no branch in comandi, falls through to comandi2 and from there
		       // reaches voccasuale.
		       comando = "parla";
			   comandi(); //per rispondere usa la globale comando
			   aggiorna();
		   }
		   // Reposts on every tick whatever happened above; only onDestroy removes it.
		   casuale_voci.postDelayed(this, 1000); //controlla ogni secondo               
	   }
};


/**
 * primanomi turns false before the file is opened, so a failed read is not retried on later calls.
 * Example: "ti presento giulia" is cleaned to "tigiulia", which gives true if a line of nomi.txt
 * is "giulia". An empty file leaves contare at -1 and the result false.
 */
public boolean nomi(String n){	//al primo uso carica il dizionario dei nomi in parole, poi controlla se n contiene uno dei nomi
	boolean verifica=false;

	if(primanomi){
		primanomi=false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open("nomi.txt")));
			String line = null;
			contare = -1;
			while ((line = reader.readLine()) != null) {
				contare++;
				// Spaces are removed from each name because the text compared against it loses its
				// spaces as well.
				line= line.replaceAll(" ","");
				parole[contare]=line;
			}
		} catch (IOException e) {
		  Log.e("Lettura File", "Errore nella lettura file nomi.txt", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e2) {}
			}
		}
	} 

	for(int i = 0; i<=contare ; i++){
		parole[i]=parole[i].replaceAll(" ","");
		// The keywords are removed before the spaces so that "esco con" still matches as written;
		// the stripping sits inside the loop and reruns for every name.
		n=n.toLowerCase().replaceFirst("presento","").replaceFirst("ospitiamo","").replaceFirst("ospi","");
		n=n.toLowerCase().replaceFirst("ospiamo","").replaceFirst("ospiti","").replaceFirst("salire","");
		n=n.toLowerCase().replaceFirst("esco con","").replaceAll(" ","");//pulitura n
		// Containment, not equality: a name anywhere inside the joined text counts.
		if (n.toLowerCase().indexOf(parole[i].toLowerCase())>=0) {
			verifica=true;
		}
	}

	return verifica;
}

/**
 * Reads every contact email row, splits testo into recipient, subject and body at the first
 * "mail", "oggetto" and "testo", matches the recipient against the rows, and opens a send chooser.
 * Example: "mail luca oggetto cena testo alle otto" gives contatto " luca ", oggetto " cena " and
 * corpo " alle otto", and "luca" is then looked up.
 */
public void inviaemail(String testo){
    mycontact = new ArrayList<String>();
    indemail = new ArrayList<String>();
    
	Context context = getBaseContext();
	ContentResolver cr = context.getContentResolver();
	String[] PROJECTION = new String[] {
	    ContactsContract.Data._ID,
	    ContactsContract.Data.DISPLAY_NAME,
	    ContactsContract.CommonDataKinds.Email.DATA,};
	int indexName = 1;
	int indexEmail = 2;

	// One row per address, so a contact with several addresses appears several times; the same
	// index links mycontact and indemail.
	Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,PROJECTION,null,null,null);
	// containd ends as the last index of both lists, or -1 when there are no rows.
	containd=-1;
	// No contact with an email gives an empty cursor: the lists stay empty.
	if(cur.moveToFirst()) do {
	    String name = cur.getString(indexName);
	    String emlAddr = cur.getString(indexEmail);
	    // Names are lowercased and stripped of spaces so they compare with the spoken recipient,
	    // which gets the same treatment below.
	    name = name.toLowerCase();
	    name = name.replaceAll(" ","");
	    emlAddr = emlAddr.replaceAll(" ","");
	    
        mycontact.add(name);
        indemail.add(emlAddr);
     	containd++;
	} while (cur.moveToNext());   
	cur.close();
	int posmail = testo.indexOf("mail");
	int posoggetto = testo.indexOf("oggetto");
	int postesto = testo.indexOf("testo");
	String oggetto ="";
	String corpo ="";
	String contatto = "";
	int y,trovato;
	
	// Which keyword comes first decides the ranges: each part runs from just after its keyword (4,
	// 7 and 5 are the lengths of "mail", "oggetto" and "testo") to the next keyword or to the end.
	if(posoggetto>=0){
		if(postesto>=0){
			if(posoggetto > postesto){
				contatto = testo.substring (posmail+ 4, postesto);
				oggetto = testo.substring(posoggetto + 7);
				corpo = testo.substring(postesto + 5, posoggetto);
			}else{
				contatto = testo.substring (posmail+ 4, posoggetto);
				oggetto = testo.substring(posoggetto + 7, postesto);
				corpo = testo.substring(postesto + 5);
			}
		}else{
			contatto = testo.substring (posmail+ 4, posoggetto);
			oggetto = testo.substring(posoggetto + 7);
		}
	}else{
		if(postesto>=0){
   			contatto = testo.substring (posmail+ 4, postesto);
			corpo = testo.substring(postesto + 5);
		}else{
   			contatto = testo.substring (posmail+ 4);
		}
	}
	contatto=contatto.toLowerCase().replaceAll(" ", "");
	trovato = -1;
	
	// Up to three passes, each run only if the previous one found nothing: exact name, then name
	// and recipient containing one another, then the address containing the recipient. The first
	// hit in list order wins. An empty recipient skips matching.
	if(!contatto.equals("")){
		y = 0;
		while(y<=containd & trovato == -1){	//match esatto nomi
			if(mycontact.get(y).equals(contatto)){
				trovato = y;
			}
			y++;
		}
		
		if(trovato==-1){
			y = 0;
			while(y<=containd & trovato == -1){	//il nome contatto nella rubrica contiene la stringa contatto
				if((mycontact.get(y).indexOf(contatto)>=0)||(contatto.indexOf(mycontact.get(y))>=0)){
					trovato = y;
				}
			y++;
			}
		}
		
		
		if(trovato==-1){
			y = 0;
			while(y<=containd & trovato == -1){	//l'email nella rubrica contiene la stringa contatto
				if((indemail.get(y).toLowerCase().indexOf(contatto)>=0)||(contatto.indexOf(mycontact.get(y).toLowerCase())>=0)){
					trovato = y;
				}
			y++;
			}
		}
	}


	// With no match the address extra holds one empty string, so the user types the address in the
	// mail app.
	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("plain/text");
    if (trovato !=-1) {
    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{indemail.get(trovato)});
    }else{
    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
    }
    
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, oggetto);
    emailIntent.putExtra(Intent.EXTRA_TEXT,corpo);
    try {
        // The confirmation clip plays only if startActivity did not throw.
        startActivity(Intent.createChooser(emailIntent, "Invia email"));
        if(disvoci){
       	   suono = nuovosuono(R.raw.daccordo);
    	   suono.start();
        }
    }catch (ActivityNotFoundException ex) {
        Toast.makeText(this, "impossibile trovare un client di posta", Toast.LENGTH_SHORT).show();
    }
}





/*
 * Risposta vocale casuale: KITT propone un argomento scelto a caso;
 * a Natale fa gli auguri e a dicembre parla dei regali di Natale.
 */
public void voccasuale(){		
	// Draws 1 to 7; the date checks below can force it to 0, which skips every numbered branch.
	int sceltaprop = casuale.nextInt(7)+1;							
	SimpleDateFormat sdfDateTime = new SimpleDateFormat("MM-dd", Locale.ITALY);	//recupero mese e giorno
	// Both December cases set auguri, so within one activity instance at most one of the greeting
	// and the gift proposal plays, and only once. The dates are read as "MM-dd", for example
	// "12-25".
	if((sdfDateTime.format(new Date(System.currentTimeMillis()))).equals("12-25") && auguri==false){	//vede se e' natale
		// dimen is set before startStreamingAudio, which hands it to the new StreamingMediaPlayer;
		// every streamed reply keeps this order.
		dimen="16";
	    startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/buonnatale.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
		auguri=true;
		sceltaprop = 0;
	}
	
	SimpleDateFormat sdfDateTime1= new SimpleDateFormat("MM", Locale.ITALY);		//recupero solo il mese
	// Any December day without a greeting in this call; sceltaprop!=0 keeps it from following the
	// Christmas greeting.
	if(((sdfDateTime1.format(new Date(System.currentTimeMillis()))).equals("12"))&& (sceltaprop!=0) && auguri==false){  //propone regali di natale
		dimen="33";
	    startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/regalianatele.mp3", 11000L, 216);
			// comando is set only if startStreaming returned without IOException. onActivityResult
			// later moves it into precedente, so the "regalinatale" branch in comandi2 can answer
			// a following "cosa" or "come".
			comando="regalinatale";
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
		sceltaprop = 0;
		auguri=true;
	}
	
	
	if(sceltaprop==1){		//KITT propone di ascoltare musica
		dimen="26";
	    startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/unpomusica.mp3", 11000L, 216);
			// Same marker pattern: a following "ok" finds "pomusica" in precedente and opens the
			// music player in comandi.
			comando="pomusica";
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(sceltaprop==2){	//KITT dice che si sta annoiando
		dimen="16";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/mistoannoiando.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(sceltaprop==3){//KITT dice che sei silenzioso
		dimen="20";
		startStreamingAudio();
		try {			
			audioStreamer.startStreaming("https://kitt.example/voci/seimoltosilenzioso.mp3", 11000L, 216);
		} catch (IOException e) {
			Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if(sceltaprop==4){	//KITT nota uno strano tono nella tua voce
		// The one choice that uses a bundled clip. It plays only with sounds on, and the
		// Visualizer is rebuilt after nuovosuono because it binds to the new player's session.
		if(disvoci){
			suono = nuovosuono(R.raw.stranotononellatuavoce);
  		    suono.start();
			setupVisualizerFxAndUI();
		    mVisualizer.setEnabled(true);
		}
	}else if(sceltaprop==5){	//KITT racconta una barzelletta scelta a caso
		// Jokes are random here, whereas the barzelletta command walks them in order with contab.
		int barzcas = casuale.nextInt(5)+1;
		if (barzcas == 1){
			dimen="70";
		    startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta1.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if (barzcas == 2){
			dimen="110";
		    startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta2.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if (barzcas == 3){
			dimen="170";
		    startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta3.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if (barzcas == 4){
			dimen="140";
		    startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta4.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else{
			dimen="82";
		    startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta5.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}
	}else if(sceltaprop==6){	//KITT canta
		dimen="83";			
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/canta.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if (sceltaprop==7){	//KITT recita 
		dimen="138";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/recita.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}
}


/**
 * Fallback, reached only when no branch of comandi matched; here too the first matching test wins,
 * so order settles overlaps.
 */
public void comandi2(){

	if (comando.toLowerCase().indexOf("indovina") >= 0){
		dimen="51";
	    startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nonsapreiindovino.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if((comando.toLowerCase().indexOf("parla") >= 0) ||	(comando.toLowerCase().indexOf("proponi") >= 0) ){//RISPOSTA CASUALE
	    voccasuale();
	}else if (comando.toLowerCase().indexOf("cosa") >= 0 && comando.toLowerCase().indexOf("vuoi") >= 0){
		dimen="28";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/vorreiunpodicredito.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if (comando.toLowerCase().indexOf("buon") >= 0 && comando.toLowerCase().indexOf("natale") >= 0){
		dimen="16";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/buonnatale.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if (comando.toLowerCase().indexOf("regalo") >= 0 || comando.toLowerCase().indexOf("regali") >= 0){
		dimen="83";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/cosadesideri.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("come") >= 0 && (comando.toLowerCase().indexOf("trovi") >= 0 || comando.toLowerCase().indexOf("sono") >= 0 )){
		dimen="33";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/preferirtirock.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if (precedente.toLowerCase().indexOf("regalinatale") >= 0 && (comando.toLowerCase().indexOf("cosa") >= 0 || comando.toLowerCase().indexOf("come") >= 0)){
		dimen="71";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/quellocheconta.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else{ //comando non riconosciuto: KITT risponde a turno con una frase diversa
		// Unknown commands cycle through seven clips: contanon runs 1 to 7 and wraps from 8 back
		// to 1. Example from 0: the first miss plays nonmemorizzo, the seventh
		// stranotononellatuavoce, and the eighth nonmemorizzo again.
		contanon++;
		if (contanon==8){
			contanon=1;
		}
		if (contanon==1){
			// Each clip replaces suono, so the Visualizer is rebuilt and enabled after start for
			// every one.
			if(disvoci){
	       	   suono = nuovosuono(R.raw.nonmemorizzo);
	    	   suono.start();
	    	   setupVisualizerFxAndUI();
	    	   mVisualizer.setEnabled(true);
			}
		}else if(contanon==2){
			if(disvoci){
		       suono = nuovosuono(R.raw.questanonlamemorizzo);
		       suono.start();
		       setupVisualizerFxAndUI();
		       mVisualizer.setEnabled(true);
			}
		}else if(contanon==3){
			if(disvoci){
		       suono = nuovosuono(R.raw.noncomputerizzo);
		       suono.start();
		       setupVisualizerFxAndUI();
	    	   mVisualizer.setEnabled(true);
			}
		}else if(contanon==4){	
			if(disvoci){
   		       suono = nuovosuono(R.raw.computerizzare);
   		       suono.start();
   		       setupVisualizerFxAndUI();
	    	   mVisualizer.setEnabled(true);
			}
		}else if(contanon==5){
			if(disvoci){
		       suono = nuovosuono(R.raw.ripetereprego);
		       suono.start();
		       setupVisualizerFxAndUI();
	    	   mVisualizer.setEnabled(true);
			}
		}else if(contanon==6){
			if(disvoci){
		       suono = nuovosuono(R.raw.nontilt);
		       suono.start();
		       setupVisualizerFxAndUI();
		       mVisualizer.setEnabled(true);
			}
		}else{			
			if(disvoci){
				suono = nuovosuono(R.raw.stranotononellatuavoce);
		       suono.start();
		       setupVisualizerFxAndUI();
		       mVisualizer.setEnabled(true);
			}
		}
	}

}


/**
 * Lowercased containment tests run in a fixed order and the first hit acts, so a phrase with
 * several keywords goes to the earliest branch. For example, "leggi mail" is tested before plain
 * "mail", "persona" before "cerca", and "presento" with a known name before "presento" without
 * one. Text that matches nothing goes to comandi2.
 */
public void comandi(){
	dimen="30";
	if(comando.toLowerCase().indexOf("chiudi") >= 0 ){
		// fatto stops mUpdateTimeTask from touching the player while the activity finishes.
		fatto=true;
		finish();
	}else if (comando.toLowerCase().indexOf("leggi") >= 0 && comando.toLowerCase().indexOf("mail") >= 0 ){  //LEGGI EMAIL
		// The "Gmail" preference picks the first launcher app whose label contains "gmail"; any
		// other value picks the first whose label contains "mail" but not "gmail".
		if (acemail.equals("Gmail")){
			boolean trovato=false;
			int q;
			// Seeded with the first entry so cliccatoinfo is always assigned; the loop stops right
			// after a hit, leaving cliccatoinfo on the matching app.
			ResolveInfo cliccato = appIntentList.get(0);
			ActivityInfo cliccatoinfo = cliccato.activityInfo;
			for (q=0; q<appIntentList.size() && trovato==false; q++){	    
				cliccato = appIntentList.get(q);
				cliccatoinfo = cliccato.activityInfo;
				// Labels are lowercased and their spaces removed before the test, so a label
				// written "G Mail" also counts.
				String nomeapp=pacchetti.getApplicationLabel(cliccatoinfo.applicationInfo).toString();
				nomeapp=nomeapp.toLowerCase();
				nomeapp=nomeapp.replaceAll(" ","");
				if(nomeapp.indexOf("gmail")>=0){
					trovato=true;
				} 
			}
			if(trovato){//se la trovo
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Starts the app's launcher activity in a new task, as a home screen would.
				intent.setClassName(cliccatoinfo.applicationInfo.packageName, cliccatoinfo.name);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
		                Intent.FLAG_ACTIVITY_NEW_TASK);
			
				try {
					if(disvoci){
			       	   suono = nuovosuono(R.raw.daccordo);
			    	   suono.start();
					}
		      	   startActivity(intent);	  
			    } catch (ActivityNotFoundException ex) {
			        Toast.makeText(this, "impossibile avviare il client di posta", Toast.LENGTH_SHORT).show();
			    }
			} //if trovato		
		} else{  //altro client di posta
			boolean trovato=false;
			int q;
			ResolveInfo cliccato = appIntentList.get(0);
			ActivityInfo cliccatoinfo = cliccato.activityInfo;
			for (q=0; q<appIntentList.size() && trovato==false; q++){	    
				cliccato = appIntentList.get(q);
				cliccatoinfo = cliccato.activityInfo;
				String nomeapp=pacchetti.getApplicationLabel(cliccatoinfo.applicationInfo).toString();
				nomeapp=nomeapp.toLowerCase();
				nomeapp=nomeapp.replaceAll(" ","");
				if((nomeapp.indexOf("gmail")<0)&&(nomeapp.indexOf("mail")>=0)){
				   trovato=true;
				}  
			}
			if(trovato){
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName(cliccatoinfo.applicationInfo.packageName, cliccatoinfo.name);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
  		                Intent.FLAG_ACTIVITY_NEW_TASK);
			
				try {
					if(disvoci){
			       	   suono = nuovosuono(R.raw.daccordo);
			    	   suono.start();
					}
		      	   startActivity(intent);	  
			    } catch (ActivityNotFoundException ex) {
			        Toast.makeText(this, "impossibile avviare il client di posta", Toast.LENGTH_SHORT).show();
			    }
			} else {
				Toast.makeText(this, "impossibile trovare un client di posta", Toast.LENGTH_SHORT).show();
			}
		}
	}else if (comando.toLowerCase().indexOf("mail") >= 0){	//INVIA EMAIL
		inviaemail(comando);
	}else if (comando.toLowerCase().indexOf("dove") >= 0 && (comando.toLowerCase().indexOf("sono") >= 0 || comando.indexOf("siamo") >= 0 )){
		if(disvoci){
	        suono = nuovosuono(R.raw.bene);
		    suono.start();
 		}
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps"));
		intent.setComponent(new ComponentName("com.google.android.apps.maps",
		"com.google.android.maps.MapsActivity"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
	        Toast.makeText(this, "impossibile trovare maps", Toast.LENGTH_SHORT).show();
		}
	}else if(comando.toLowerCase().indexOf("percorso") >= 0 || comando.toLowerCase().indexOf("strada") >= 0 ){
	    comando=comando.toLowerCase();
	    comando=comando.replaceFirst("traccia","");
		comando=comando.replaceFirst("percorso","");
		comando=comando.replaceFirst("strada","");
		// "per" goes only as a word, so it cuts neither "percorso" nor a place such as perugia.
		// "strada per roma" ends as " roma" once the first space is removed.
		comando=comando.replaceFirst("\\bper\\b","");
		comando=comando.replaceFirst(" ","");
		if(!comando.trim().equals("")){
			if(disvoci){
				suono = nuovosuono(R.raw.daccordo);	
		    	suono.start();
			}
		    
			// What remains of comando becomes the daddr destination of a driving-directions URL,
			// opened by the navigation activity named below.
			StringBuilder url = new StringBuilder();
			url.append("http://maps.google.com/maps?f=d&hl=en");		 
			url.append("&daddr=" + comando);
			url.append("&dirflg=d&nav=1");		 
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url.toString()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setClassName("com.google.android.apps.maps",
			"com.google.android.maps.driveabout.app.NavigationActivity");
			try {
				startActivity(intent);		
			} 
			catch (ActivityNotFoundException e) {Toast.makeText(this, "impossibile avviare il navigatore", Toast.LENGTH_SHORT).show();}
		}
	}else if (comando.toLowerCase().indexOf("persona") >= 0){

		    // Only the first "cerca", "persona" and space are removed: "cerca persona mario rossi"
		    // becomes " mario rossi", which is appended to a people-search page address.
		    comando=comando.toLowerCase();
		    comando=comando.replaceFirst("cerca","");
			comando=comando.replaceFirst("persona","");
			comando=comando.replaceFirst(" ","");
			if(!comando.trim().equals("")){
				fatto=true;
				if(disvoci){
	 			    suono = nuovosuono(R.raw.controllosubito);
				    suono.start();
				}
				try{
		      	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/search/results.php?q="+comando));
		      	    startActivity(intent);
				}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare il browser", Toast.LENGTH_SHORT).show();}
			}
	}else if(comando.toLowerCase().indexOf("cerca") >= 0 ){
	    // "cerca ricette pasta" becomes "ricette pasta" and is passed as the query of a web-search
	    // intent.
	    comando=comando.toLowerCase();
	    comando=comando.replaceFirst("cerca","");
		comando=comando.replaceFirst(" ","");
		if(!comando.trim().equals("")){
			fatto=true;
			if(disvoci){
 			   suono = nuovosuono(R.raw.ricerca);
			   suono.start();
			}
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, comando);
			try{
	      	   startActivity(intent);
			}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare il browser", Toast.LENGTH_SHORT).show();}
		}
	}else if(comando.toLowerCase().indexOf("chiama") >= 0 ){		//CHIAMA
		// chiaman and messaggio receive the recognised text unchanged, in its original case.
		chiaman(comando);
	}else if(comando.toLowerCase().indexOf("messaggio") >= 0 ){		//MESSAGGIO
		messaggio(comando);
	}else if (comando.toLowerCase().indexOf("registra") >= 0){		//REGISTRA
		if(disvoci){
 		   suono = nuovosuono(R.raw.daccordo);	
		   suono.start();
		}
 		// fatto is set before launching so mUpdateTimeTask stops; onRestart clears it when the
 		// user comes back.
 		fatto=true;
 		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION); 
 		try{
 		   startActivity(intent);
 		}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare il registratore", Toast.LENGTH_SHORT).show();}
	
	}else if (comando.toLowerCase().indexOf("fai") >= 0 && comando.toLowerCase().indexOf("video") >= 0){  //CATTURA FILMATO	
		if(disvoci){
			suono = nuovosuono(R.raw.bene);	
			suono.start();
		}
 		fatto=true;
 		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
 		try{
 		   startActivity(intent);
 		}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare la fotocamera", Toast.LENGTH_SHORT).show();}
	}else if (comando.toLowerCase().indexOf("scatta") >= 0 && comando.toLowerCase().indexOf("foto") >= 0){  //CATTURA FOTO
		if(disvoci){
			suono = nuovosuono(R.raw.bene);					
 			suono.start();
		}
 		fatto=true;
 		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 		try{
 		   startActivity(intent);
 		}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare la fotocamera", Toast.LENGTH_SHORT).show();}
	}else if (comando.toLowerCase().indexOf("inserisci") >= 0 || comando.toLowerCase().indexOf("evento") >= 0){  //INSERISCI EVENTO 
		// Opens the calendar's new-event editor by MIME type, with no fields filled in.
		Intent intent = new Intent(Intent.ACTION_EDIT); 
		intent.setType("vnd.android.cursor.item/event");
		if(disvoci){
			suono = nuovosuono(R.raw.bene);	
		    suono.start();
		}
 		fatto=true;
 		try{
 			startActivity(intent);
 		}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare il calendario", Toast.LENGTH_SHORT).show();}
	}else if (comando.toLowerCase().indexOf("imposta") >= 0 && comando.toLowerCase().indexOf("sveglia") >= 0){  //IMPOSTA SVEGLIA 
	    comando=comando.toLowerCase().replaceFirst("imposta","");
	    comando=comando.toLowerCase().replaceFirst("impostare","");
		comando=comando.toLowerCase().replaceFirst("sveglia","");
		comando=comando.toLowerCase().replaceFirst("alle","");
		// The word "e" becomes "+" before the spaces go, so an "e" inside a number word such as
		// "sette" stays. Example: "imposta sveglia alle 8 e 30" becomes "8+30" after the keywords
		// and all spaces are removed. The "+" splits it: ore "8", minuti "30". Without the word
		// "e" the whole text is the hour and minuti is "0".
		comando=comando.replaceFirst("\\be\\b","+");
		comando=comando.replaceAll(" ","");
		int finale=comando.indexOf("+");
		String ore,minuti;
		if (finale<0){
			finale=comando.length();
			minuti="0";
		}else{
			// minuti takes everything after "+"; "8+" yields "", which orastoorai turns into -1,
			// so no alarm is set.
			if(finale+1<=comando.length()){	
				minuti=comando.substring(finale+1,comando.length());
			}else{
				minuti="0";
			}
		}
		ore=comando.substring(0,finale);
		// An hour or minutes of -1 play noncomputerizzo and set no alarm.
		if(orastoorai(ore)!=-1 && orastoorai(minuti)!=-1){
			Intent intent = new Intent(); 
	    	intent.setAction(AlarmClock.ACTION_SET_ALARM);
	    	// The toast repeats the converted values, so 8 and 0 show as "8:0".
	    	intent.putExtra(AlarmClock.EXTRA_HOUR, orastoorai(ore));
	    	intent.putExtra(AlarmClock.EXTRA_MINUTES, orastoorai(minuti));
	    	if(disvoci){
	    		suono = nuovosuono(R.raw.daccordo);
	    	    suono.start();
	    	}
	    	Toast.makeText(this, "sveglia impostata alle "+String.valueOf(orastoorai(ore))+":" +String.valueOf(orastoorai(minuti)),Toast.LENGTH_LONG).show();
	    	try{
	    		startActivity(intent);
	    	}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile settare la sveglia", Toast.LENGTH_SHORT).show();}
		}else{
			if(disvoci){
	    	    suono = nuovosuono(R.raw.noncomputerizzo);
	    	    suono.start();
			}
		}
	}
	
	else if (comando.toLowerCase().indexOf("meteo") >= 0 || comando.toLowerCase().indexOf("previsioni") >= 0 || comando.toLowerCase().indexOf("tempo") >= 0){  //METEO
	    comando=comando.toLowerCase();
	    comando=comando.replaceFirst("meteo","");
		comando=comando.replaceFirst("previsioni","");
		comando=comando.replaceFirst("\\bper\\b","");
		comando=comando.replaceFirst("tempo","");
		comando=comando.replaceFirst("\\bche\\b","");
		comando=comando.replaceFirst("\\bfa\\b","");
		// "per", "che", "fa" and "a" go only as words, so a city such as perugia or fano keeps
		// its letters and "che tempo fa a venezia" ends as "venezia" once trimmed.
		comando=comando.replaceFirst("\\ba\\b","");
		comando=comando.trim();
		// If only spaces remain, no city was given and nothing happens.
		if(!comando.replaceAll(" ","").equals("")){
			fatto=true;
			if(disvoci){
    	 	   suono = nuovosuono(R.raw.ricerca);	
    		   suono.start();
			}
	      	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ilmeteo.it/meteo/"+comando));
	      	try{
	      	   startActivity(intent);
	      	 }catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile avviare il browser", Toast.LENGTH_SHORT).show();}
		}
		
	}else if(comando.toLowerCase().indexOf("ciao") >= 0 ){	//CITAZIONE CIAO AMICO
		dimen="20";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/ciaoamico.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if(comando.toLowerCase().indexOf("chi sei") >= 0){	//CITAZIONE KITT 1
		dimen="110";
		startStreamingAudio();
	    try {			
	    	audioStreamer.startStreaming("https://kitt.example/voci/kitt1.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("come stai") >= 0 || comando.toLowerCase().indexOf("come ti senti") >= 0 ||comando.toLowerCase().indexOf("come va") >= 0){	//CITAZIONE STATO
		dimen="37";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/misentoeuforico.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if(comando.toLowerCase().indexOf("puoi") >= 0 || comando.toLowerCase().indexOf("potresti") >= 0){	//POSSIBILITA'
		dimen="70";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/certocheposso.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if(comando.toLowerCase().indexOf("buongiorno") >= 0){	//CITAZIONE BUONGIORNO
		dimen="7";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/buongiorno.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if(comando.toLowerCase().indexOf("scusa") >= 0){//SCUSA
		// contasc alternates: from 0, the first "scusa" raises it to 1 and plays
		// seisolounessereumano, and the next wraps it to 0 and plays benecrederti.
		contasc++;
		if(contasc>1){
			contasc=0;
		}
		if(contasc == 0){
			dimen="30";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/benecrederti.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else{
			dimen="34";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/seisolounessereumano.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}
	}else if(comando.toLowerCase().indexOf("stupido")>=0 || comando.toLowerCase().indexOf("fai schifo")>=0 || comando.toLowerCase().indexOf("maledetto")>=0|| comando.toLowerCase().indexOf("bastardo")>=0){	//STUPIDO
		// contas cycles 1, 2, 0: seidotatodimoltafantasia, then moltodivertente, then sonooffeso.
		contas++;
		if(contas>2){
			contas=0;
		}
		if(contas == 0){
			dimen="20";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/sonooffeso.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if(contas == 1){
			dimen="31";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/seidotatodimoltafantasia.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else{
			dimen="24";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/moltodivertente.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}
	}else if(comando.toLowerCase().indexOf("canta") >= 0){	//CANTA
		// controllac is only ever incremented, so only the first "canta" after launch refuses and
		// every later one sings.
		controllac++;
		if(controllac == 1){
			dimen="30";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/preferireinonobbedire.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else{
			dimen="83";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/canta.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
	  	}		
	}else if(comando.toLowerCase().indexOf("vacanza") >= 0){	//VACANZA
		// Uses the shared contasc: 1 plays cosavacanza and 0 plays pocoproduttivo.
		contasc++;
		if(contasc>1){
			contasc=0;
		}
		if(contasc == 0){
			dimen="27";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/pocoproduttivo.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else{
			dimen="16";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/cosavacanza.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}
	}else if(comando.toLowerCase().indexOf("non sa fare") >= 0 || comando.toLowerCase().indexOf("non sai fare") >= 0){	//NON SA FARE
		dimen="22";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nonimpegnato.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("cosa sai fare") >= 0){	//PROBLEMI
		dimen="70";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/risolvereproblemi.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if((comando.toLowerCase().indexOf("pensi") >= 0 || comando.toLowerCase().indexOf("ti piace") >= 0) && comando.toLowerCase().indexOf("foto") >= 0){	//FOTO
		dimen="42";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/fotogradevole.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("piace") >= 0 && (comando.toLowerCase().indexOf("volare") >= 0 || comando.toLowerCase().indexOf("volo") >= 0)){	//VOLARE
		dimen="59";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/volare.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if((comando.toLowerCase().indexOf("piace") >= 0 ||comando.toLowerCase().indexOf("piacciono") >= 0) && (comando.toLowerCase().indexOf("moda") >= 0 || comando.toLowerCase().indexOf("vestiti") >= 0)){	//MODA
		dimen="59";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/campomoda.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("piace") >= 0 && comando.toLowerCase().indexOf("mare") >= 0){	//DETESTOLACQUASALATA
		dimen="40";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/detestolacquasalata.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("pensi") >= 0 && comando.toLowerCase().indexOf("siri") >= 0){	//PROTOTIPO
		dimen="65";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/prototipo.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("cosa") >= 0 && comando.toLowerCase().indexOf("pensi") >= 0 && comando.toLowerCase().indexOf("fai") >= 0){	//OBBLIGATO
		dimen="20";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nonsonoobbligatoarispondere.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("cosa") >= 0 && comando.toLowerCase().indexOf("piace") >= 0){	//CIRCUITO
		dimen="113";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/iotrovobellouncircuito.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }
	}else if(comando.toLowerCase().indexOf("piace") >= 0){	//PIACERE
		// contap cycles 1, 2, 3: vuoischerzare, negativo, naturalmente.
		contap++;
		if(contap>3){
			contap=1;
		}
		if(contap == 1){
			dimen="15";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/vuoischerzare.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }	
		}else if(contap == 2){
			dimen="20";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/negativo.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }		
		}else{
			dimen="16";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/naturalmente.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }		
		}
	}else if(comando.toLowerCase().indexOf("pursuit") >= 0 || comando.toLowerCase().indexOf("super") >= 0){	//PURSUIT
		if(disvoci){
	   	   suono = nuovosuono(R.raw.pursuit);
		   suono.start();
		}
	}else if((comando.toLowerCase().indexOf("musica") >= 0 || comando.toLowerCase().indexOf("canzon") >= 0) || (comando.toLowerCase().indexOf("ok") >= 0 && precedente.toLowerCase().indexOf("pomusica") >= 0)){//PLAY MUSICA	
		if(disvoci){
	   	    suono = nuovosuono(R.raw.cheprogrammapreferisci);
		    suono.start();
		}
		Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER); 
 		try{
 		   startActivity(intent);
 		}catch(ActivityNotFoundException ex){Toast.makeText(this, "impossibile trovare player musicale", Toast.LENGTH_SHORT).show();}
	}else if (comando.toLowerCase().indexOf("turbo") >= 0){ //citazioni
		// turbo alternates boost1 and boost2, starting with boost1.
		turbo++;
		if(turbo>2){
			turbo=1;
		}
		if(turbo==1){
			if(disvoci){
 	   	       suono = nuovosuono(R.raw.boost1);
		       suono.start();
			}
		} else{

			if(disvoci){
		 	    suono = nuovosuono(R.raw.boost2);	
			    suono.start();
			}
		}	
	}else if((comando.toLowerCase().indexOf("chi") >= 0  && comando.toLowerCase().indexOf("creato") >= 0 ) || comando.toLowerCase().indexOf("tuo padre") >= 0){	//WILTON
		dimen="13";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/wilton.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if(comando.toLowerCase().indexOf("poesia") >= 0 || comando.toLowerCase().indexOf("recita") >= 0){	//POESIA
		dimen="138";
		startStreamingAudio();
	    try {			
	    	audioStreamer.startStreaming("https://kitt.example/voci/recita.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("barzelletta") >= 0 || comando.toLowerCase().indexOf("barzeletta") >= 0 ){
		// contab walks the five jokes in order and wraps from 5 back to 1.
		contab++;
		if(contab>5){
			contab=1;
		}
		if(contab == 1){
			dimen="70";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta1.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if(contab == 2){
			dimen="110";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta2.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if(contab == 3){
			dimen="170";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta3.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else if(contab == 4){
			dimen="140";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta4.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}else {
			dimen="82";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/barzeletta5.mp3", 11000L, 216);
		    } catch (IOException e) {
		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
		    }
		}
	}else if (comando.toLowerCase().indexOf("accensione") >= 0){
		if(disvoci){
 	   	   suono = nuovosuono(R.raw.accensione);
		   suono.start();
		}
	}else if (comando.toLowerCase().indexOf("sto male") >= 0 || (comando.toLowerCase().indexOf("non mi") >= 0 && comando.toLowerCase().indexOf("bene") >= 0)){ //citazioni
		    dimen="41";
			startStreamingAudio();
 		    try {			
 				audioStreamer.startStreaming("https://kitt.example/voci/haiilpolsoaccelleratoelapressioneesalita.mp3", 11000L, 216);
 		    } catch (IOException e) {
 		        Log.e(getClass().getName(), "Error starting to stream audio.", e);
 		    }
	}else if (comando.toLowerCase().indexOf("non") >= 0 && comando.toLowerCase().indexOf("umorismo") >= 0 ){ 
	    dimen="40";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nonpuoidirlo.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("stai bene") >= 0 ){ 
	    dimen="30";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nonstobene.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("come") >= 0 && comando.toLowerCase().indexOf("faccio") >= 0){ 
	    dimen="20";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/usareistinto.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("facciamo") >= 0 && comando.toLowerCase().indexOf("allenamento") >= 0){
	    dimen="22";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/energiasprecata.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("perder") >= 0 && comando.toLowerCase().indexOf("vista") >= 0){
	    dimen="39";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/nontiperdovista.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("ti lascio") >= 0 || comando.toLowerCase().indexOf("ci vediamo") >= 0 || comando.toLowerCase().indexOf("parchegg") >= 0){	//CI VEDIAMO
		dimen="32";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/fuorisolo.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if ((comando.toLowerCase().indexOf("si") >= 0 || comando.toLowerCase().indexOf("certo") >= 0) && (precedente.toLowerCase().indexOf("ti lascio") >= 0 || precedente.toLowerCase().indexOf("ci vediamo") >= 0 || precedente.toLowerCase().indexOf("parchegg") >= 0)){	//CONFERMA CI VEDIAMO
		dimen="10";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/lotemevo.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if (comando.toLowerCase().indexOf("presento") >= 0 && nomi(comando)==true){	//OSPITI
		dimen="87"; 
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/moltolieto.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
			}
	}else if (comando.toLowerCase().indexOf("presento") >= 0 && nomi(comando)==false){	//LIETO
		dimen="16";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/lietoconoscerla.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if ((comando.toLowerCase().indexOf("ospit") >= 0 || comando.toLowerCase().indexOf("salire") >= 0) && nomi(comando)==true){	//OSPITA
		dimen="47";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/ospitareragazza.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("fammi") >= 0 && comando.toLowerCase().indexOf("auguri") >= 0){	//BOCCALUPO
		dimen="10";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/boccalupo.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if (comando.toLowerCase().indexOf("democrazia") >= 0){	//DEMOCRAZIA
		dimen="126";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/democrazia.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
	}else if (comando.toLowerCase().indexOf("grazie") >= 0){//GRAZIE
		// Uses the shared contasc: 1 plays eunpiacereeseguireuntuoordine and 0 plays statopiacere.
		contasc++;
		if(contasc>1){
			contasc=0;
		}
		if(contasc==0){
			dimen="12";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/statopiacere.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
			}
		}else{
			dimen="45";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/eunpiacereeseguireuntuoordine.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
			}	
		}
	}else if (comando.toLowerCase().indexOf("aspetta") >= 0){//ASPETTAMI
		dimen="13";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/dovevuoivada.mp3", 11000L, 216);
	    } catch (IOException e) {
	        Log.e(getClass().getName(), "Error starting to stream audio.", e);
	    }	
	}else if ((comando.toLowerCase().indexOf("esco con") >= 0  || comando.toLowerCase().indexOf("vado") >= 0) && nomi(comando)==true){//VADO
		dimen="28";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/sidirebbepiaccia.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("fermiamoci") >= 0 || comando.toLowerCase().indexOf("fermati") >= 0){
		dimen="43";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/umanofemminile.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("vinto") >= 0 || comando.toLowerCase().indexOf("ho passato") >= 0 || comando.toLowerCase().indexOf("sono divertito") >= 0 || comando.toLowerCase().indexOf("preso un bel voto") >= 0){
		dimen="14";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/contentoperte.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("bravo") >= 0 || comando.toLowerCase().indexOf("forte") >= 0 || comando.toLowerCase().indexOf("auguri") >= 0 || comando.toLowerCase().indexOf("buon anno") >= 0 || comando.toLowerCase().indexOf("buona pasqua") >= 0 || comando.toLowerCase().indexOf("anche a te") >= 0){
		dimen="6";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/grazie.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("quante") >= 0 && comando.toLowerCase().indexOf("funzioni") >= 0){
		dimen="110";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/milionidifunzioni.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("sono") >= 0 && (comando.toLowerCase().indexOf("arrabbiato") >= 0 || comando.toLowerCase().indexOf("arrabiato") >= 0)){
		dimen="63";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/livellostress.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if ((comando.toLowerCase().indexOf("cosa") >= 0 || comando.toLowerCase().indexOf("allora") >= 0) && ((precedente.toLowerCase().indexOf("arrabiato") >= 0 || precedente.toLowerCase().indexOf("arrabbiato") >= 0))){
		dimen="204";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/ridere.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}else if (comando.toLowerCase().indexOf("rilassarti") >= 0 || comando.toLowerCase().indexOf("rilassati") >= 0){
		dimen="26";
		startStreamingAudio();
	    try {			
			audioStreamer.startStreaming("https://kitt.example/voci/cosarilassarsi.mp3", 11000L, 216);
	    } catch (IOException e) {
	    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}	
	}
	else if (comando.toLowerCase().indexOf("fatto") >= 0 && comando.toLowerCase().indexOf("male") >= 0){
		// Uses the shared contasc: 1 plays maioniente and 0 plays midispiace.
		contasc++;
		if(contasc>1){
			contasc=0;
		}
		if(contasc==1){
			dimen="17";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/maioniente.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
			}
		}else{
			dimen="11";
			startStreamingAudio();
		    try {			
				audioStreamer.startStreaming("https://kitt.example/voci/midispiace.mp3", 11000L, 216);
		    } catch (IOException e) {
		    	Log.e(getClass().getName(), "Error starting to stream audio.", e);
			}	
		}
	}
	else{ //altri comandi
		comandi2();
	}
}


/**
 * Loads phone contacts once, then strips "chiama" and the spaces from utente and looks up the
 * rest. An exact case-insensitive match wins; otherwise every name that contains the text, or is
 * contained in it, is collected. One hit places the call, several open the chooser, and none plays
 * a negative reply with a toast. Example: "chiama marco" against "Marco Rossi" and "Marco Bianchi"
 * finds no exact match, collects both and shows the chooser.
 */
public void chiaman(String utente){
	String conttemporaneo2;
	int trovato;
	   	 //CHIAMA
		if(primachiamata){ //recupero i contatti se non l ho gia fatto
			// Rows are sorted by display name, one per phone number, so a contact with two numbers
			// fills two slots and can appear twice in the chooser.
			c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {ContactsContract.Data._ID, ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, "display_name COLLATE LOCALIZED ASC");
			int contaco = c.getCount();
			if (contaco > 0){
				c.moveToFirst();
				ultimocontatto = -1;
				    do {
				    	ultimocontatto++;
				    	contatti[ultimocontatto] = c.getString(1);
				    	ident[ultimocontatto] = c.getInt(0);
				    	numeri[ultimocontatto] = c.getString(2);
				    } while (c.moveToNext());
				    // Set only when at least one row arrived.
				    primachiamata=false;
		    }else{
		    	Toast.makeText(this, "Nessun contatto trovato", Toast.LENGTH_SHORT).show();
		    }
			c.close();
		}
   			
		
		// conttemporaneo2 keeps its spaces for the not-found toast; only conttemporaneo is
		// compared.
		conttemporaneo2=utente.replaceAll("chiama","").replaceAll("Chiama","");
		String conttemporaneo = conttemporaneo2.replaceAll(" ","");
		inscelta=false;
		if(!conttemporaneo.equals("")){
			int y = 0;
			trovato = -1; 
			while(y<=ultimocontatto & trovato == -1){
				String conttemp=contatti[y].replaceAll(" ","");
				if(conttemp.toLowerCase().equals(conttemporaneo.toLowerCase())){
					trovato=y;
		   		}
		   		y++;
			}
			// The containment pass scans every row, so trovato ends on the last hit; that index is
			// used only when there is a single hit.
			if(trovato==-1){
				ArrayList<Integer> risultati = new ArrayList<Integer>();
				ArrayList<String> risnomi = new ArrayList<String>();
				y = 0;
				while(y <= ultimocontatto){ //il nome in rubrica contiene la parola chiave o viceversa
					String conttemp=contatti[y].replaceAll(" ","");
					if((conttemporaneo.toLowerCase().indexOf(conttemp.toLowerCase())>=0)||(conttemp.toLowerCase().indexOf(conttemporaneo.toLowerCase())>=0)){
						trovato=y;
						risultati.add(y);
						risnomi.add(contatti[y]);
					}
					y++;
				}
				
				// With several hits the chooser takes over, and trovato is cleared so neither the
				// call nor the not-found reply runs here.
				if(risultati.size()>1){ 		//ho trovato piu contatti con il nome
					inscelta=true;
					visrisultati(risultati,risnomi,true);
					trovato = -1;
				}
			}
			
			if(inscelta==false){	//esegui solo se inscelta e' false
				if(trovato!=-1){
					fatto=true;
					// ACTION_CALL dials at once and requires the call permission; any exception it
					// raises is caught below and shown as a toast.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + numeri[trovato]));
					if(disvoci){
		 		    	   suono = nuovosuono(R.raw.daccordo);
					       suono.start();
					}
					try{
		      	    	startActivity(callIntent);
					}catch(Exception ex){Toast.makeText(this, "impossibile avviare la chiamata", Toast.LENGTH_SHORT).show();}
				}else{ //se non trovato
					if(disvoci){
		 				   suono = nuovosuono(R.raw.lemieindaginisononegative);
					       suono.start();
					}
					Toast.makeText(this, "Contatto "+ conttemporaneo2 +" non trovato nella rubrica", Toast.LENGTH_SHORT).show();
				}
			}
		}else{ //conttemporaneo vuoto
			if(disvoci){
 				   suono = nuovosuono(R.raw.noncomputerizzo);
			       suono.start();
			}
			Toast.makeText(this, "Pronunciare il nome del contatto da chiamare", Toast.LENGTH_SHORT).show();
		}	
}


/**
 * Same contact load and lookup as chiaman, but the name lies between "messaggio" and "testo", and
 * the text after "testo" becomes the SMS body. The view intent opens the messaging app with the
 * body already filled in.
 */
public void messaggio(String testo){//MESSAGGIO
	String conttemporaneo2;
	String conttemp;
	int trovato;
		if(primachiamata){//recupero i contatti se non l ho gia fatto
			// Same load as in chiaman; whichever of the two runs first fills the shared arrays for
			// both.
			c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {ContactsContract.Data._ID, ContactsContract.Contacts.DISPLAY_NAME,        ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, "display_name COLLATE LOCALIZED ASC");
			int contaco = c.getCount();
			if (contaco > 0){
			 c.moveToFirst();
		 	 ultimocontatto = -1;
			 	    do {
			 	    	ultimocontatto++;
			 	    	contatti[ultimocontatto] = c.getString(1);
			 	    	ident[ultimocontatto] = c.getInt(0);
			 	    	numeri[ultimocontatto] = c.getString(2);
			 	    } while (c.moveToNext());
			 	    primachiamata=false;
		    }else{
		    	Toast.makeText(this, "Nessun contatto trovato", Toast.LENGTH_SHORT).show();
		    }
			c.close();
		}


		int mes=testo.toLowerCase().indexOf("messaggio");
		// Removing "messaggio" shifts what follows left by its nine letters, so s.substring(mes,
		// mex) starts where the keyword stood. Example: "messaggio luca testo buongiorno" gives
		// mes 0, s " luca testo buongiorno" and mex 6, so the name is " luca " and the body starts
		// at mex+6 = 12, giving "buongiorno".
		String s=testo.toLowerCase().replaceFirst("messaggio","");
		int mex=s.toLowerCase().indexOf("testo");
		inscelta=false;
		// Without "testo" the user is asked for both the name and the text.
		if(mex>=0){
			conttemporaneo2=s.substring(mes,mex); //conttemporaneo2 e' con gli spazi, conttemporaneo no
			String conttemporaneo = conttemporaneo2.replaceAll(" ","").toLowerCase();
			if(!conttemporaneo.equals("")){
				trovato=-1;
				int y = 0;	
				while(y<=ultimocontatto & trovato == -1){
					conttemp=contatti[y].replaceAll(" ","");
					if(conttemp.toLowerCase().equals(conttemporaneo.toLowerCase())){
						trovato=y;
					}
					y++;
				}
				if(trovato==-1){
					ArrayList<Integer> risultati = new ArrayList<Integer>();
					ArrayList<String> risnomi = new ArrayList<String>();
					y = 0;
					while(y <= ultimocontatto){ //il nome in rubrica contiene la parola chiave o viceversa
						conttemp=contatti[y].replaceAll(" ","");
						if((conttemporaneo.toLowerCase().indexOf(conttemp.toLowerCase())>=0)||(conttemp.toLowerCase().indexOf(conttemporaneo.toLowerCase())>=0)){
							trovato=y;
							risultati.add(y);
							risnomi.add(contatti[y]);
						}
					y++;
					}
					
					if(risultati.size()>1){ //ho trovato piu contatti con il nome
						inscelta=true;
						// With several hits the body goes into corpomex before the chooser opens,
						// because its handler runs after this method has returned.
						if(mex+6<s.length()){
							s=s.substring(mex+6,s.length());
						}else{
							s="";
						}
						corpomex=s;
						visrisultati(risultati,risnomi,false);
						trovato = -1;
					}
				}

				if(inscelta==false){ //esegui solo se inscelta e' false
					if(trovato != -1){	
						String s1;
						// mex+6 skips "testo" and one space; a command ending at "testo" gives an
						// empty body.
						if(mex+6<s.length()){
							s1=s.substring(mex+6,s.length());
						}else{
							s1="";
						}
						fatto=true;
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setData(Uri.parse("sms:"+numeri[trovato]));
						sendIntent.putExtra("sms_body", s1); 
						if(disvoci){	
			 		   		suono = nuovosuono(R.raw.daccordo);
			 		   		suono.start();
						}
						try{
							startActivity(sendIntent);
						}catch(Exception ex){Toast.makeText(this, "impossibile aprire app messaggi", Toast.LENGTH_SHORT).show();}
					}else{
						if(disvoci){	
			 				   suono = nuovosuono(R.raw.lemieindaginisononegative);
						       suono.start();
						}
						  Toast.makeText(this, "Contatto "+ conttemporaneo2 +" non trovato nella rubrica", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if(disvoci){	
	 				   suono = nuovosuono(R.raw.noncomputerizzo);
				       suono.start();
				}
				  Toast.makeText(this, "Pronunciare il testo", Toast.LENGTH_SHORT).show();
			}
		}else{
			if(disvoci){	
 				   suono = nuovosuono(R.raw.noncomputerizzo);
			       suono.start();
			}
			  Toast.makeText(this, "Pronunciare nome contatto e il testo da inviare", Toast.LENGTH_SHORT).show();
		}
}


/**
 * Only the mobile and Wi-Fi types are checked; a connection of any other type counts as offline.
 */
public static Boolean isDeviceConnected(Context ctx) {
    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    // A phone without mobile radio or without Wi-Fi gives null for that type.
    if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
            || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
        return true;
    }else{
        return false;
    }
}

/**
 * When offline, shows a dialog that cannot be dismissed: retry reruns this check and shows the
 * dialog again if still offline, exit finishes the activity. When online, requests a banner ad and
 * prints failures to stderr.
 */
public void controllaconn(){	
	   if(isDeviceConnected(this)==false){
		    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("non connesso")
		       .setCancelable(false)
		       .setIcon(R.drawable.ic_launcher)
		       .setMessage("Connessione a Internet non presente attiva la connessione dati o il wifi e clicca su riprova")
		       .setNeutralButton("riprova", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		        	   controllaconn();
		           }
		       })
		       .setNegativeButton("esci", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                MainActivity.this.finish();
		                dialog.cancel();
		           }
		           });
		       final AlertDialog istr = builder.create();
		       istr.show();
	}else{
	    // The ad is requested only once a connection is present, on the first check or on a
	    // successful retry.
	    AdRequest adRequest = new AdRequest();
	    adView.loadAd(adRequest);
	    adView.setAdListener(new AdListener() {
	        @Override
	        public void onReceiveAd(Ad ad) {}
	        @Override
	        public void onDismissScreen(Ad ad) {}
	        @Override
	        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	            System.err.println("Ad failed: " + ad.toString() + errorCode.toString());
	        }
	        @Override
	        public void onLeaveApplication(Ad ad) {}
	        @Override
	        public void onPresentScreen(Ad ad) {}
	    });
	}
}

/**
 * Each streamed reply sets dimen, calls this, then calls startStreaming on the new object. The
 * earlier streamer gets interrupt before being replaced, and the new one receives the activity,
 * the voice image and dimen with spaces removed.
 */
private void startStreamingAudio() {
   if (audioStreamer != null) {
        audioStreamer.interrupt();
   }
   dimen=dimen.replaceAll(" ","");
   audioStreamer = new StreamingMediaPlayer(this, voice, dimen);
}


@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		voice = findViewById(R.id.voce);
		air = findViewById(R.id.air);
		oil = findViewById(R.id.oil);
		p1 = findViewById(R.id.p1);
		p2 = findViewById(R.id.p2);
		p3 = findViewById(R.id.p3);
		p4 = findViewById(R.id.p4);
		s1 = findViewById(R.id.s1);
		s2 = findViewById(R.id.s2);
		sfond = findViewById(R.id.sfondo);
		adView = findViewById(R.id.ad);
		
		istruzionimex="Per funzionare questa app ha bisogno di una connessione internet per il riconoscimento vocale."
+ "\nPer pronunciare un comando premere uno fra i tasti AIR o P1."
+ "\nKitt potrebbe a volte metterci un po a rispondere."
+ "\nI tasti S1 S2 P3 servono per cambiare la visualizzazione nel modo auto, normal, pursuit."
+ "\nIl tasto P4 visualizza di nuovo le istruzioni."
+ "\nIl tasto P2 visualizza il menu impostazioni."
+ "\nIl tasto OIL riproduce il suono dello scanner di kitt."
+ "\nRipetendo lo stesso comando in momenti diversi, kitt pu\u00f2 rispondere in modo differente."
+ "\nI comandi vocali disponibili sono: "
+ "\n- ciao / buongiorno"
+ "\n- chi sei?"
+ "\n- 'chiudi' si chiude l'applicazione"
+ "\n- chiama [nome contatto]?"
+ "\n- cerca [parola da cercare]?"
+ "\n- persona [nome o/e cognome della persona da cercare]"
+ "\n- dove sono?"
+ "\n- strada per [posto dove andare]"
+ "\n- 'messaggio' [nome contatto] 'testo' [testo da inviare] prepara la schermata di invio del messaggio"
+ "\nesempio: messaggio luca testo buongiorno"
+ "\n- scatta una foto"
+ "\n- fai un video"
+ "\n- leggi email"
+ "\n- inserisci evento (apre la schermata per inserire un evento nel calendario)"
+ "\n- imposta sveglia alle [ora] e [minuti] es: imposta sveglia alle 8 e 30 o imposta sveglia alle 8 e 0"
+ "\n- 'registra' apre registratore suoni"
+ "\n- 'musica' (apre il player musicale)"
+ "\n-  previsioni per [nome citt\u00e0] o che tempo fa a [nome citt\u00e0] es: che tempo fa a Venezia"
+ "\n- quante funzioni hai?"
+ "\n- 'sono arrabiato' dopo che kitt ha risposto dire 'cosa' oppure 'allora'"
+ "\n- come stai? / come ti senti? / come va?"
+ "\n- mi hai fatto male"
+ "\n- scusa"
+ "\n- stupido / fai schifo "
+ "\n- canta"
+ "\n- racconta una barzeletta"
+ "\n- andiamo in vacanza?"
+ "\n- 'rilassiamoci' o 'vuoi rilassarti?'"
+ "\n- non sai fare [parola chiave]"
+ "\n- cosa sai fare?"
+ "\n- ti piace volare?"
+ "\n- cosa pensi di questa foto?"
+ "\n- ti piace il mare?"
+ "\n- ti piace [parola chiave]?"
+ "\n- cosa pensi? / cosa fai?"
+ "\n- cosa ti piace?"
+ "\n- chi \u00e8 tuo padre"
+ "\n- recita"
+ "\n- sto male"
+ "\n- non hai il senso dell umorismo"
+ "\n- stai bene?"
+ "\n- come faccio a [parola chiave]"
+ "\n- facciamo allenamento?"
+ "\n- non perdermi di vista"
+ "\n- ci vediamo / ti lascio dopo che kitt ha risposto rispondere 'si' o 'certo'"
+ "\n- ti presento [nome persona]"
+ "\n- ospiti [nome di una ragazza]?"
+ "\n- fammi gli auguri"
+ "\n- cosa \u00e8 la democrazia?"
+ "\n- grazie"
+ "\n- aspettami"
+ "\n- esco con [nome persona]"
+ "\n- fermati / fermiamoci"
+ "\n- ho vinto / ho passato un esame"
+ "\n- bravo / forte / auguri / buon natale"
+ "\n- come sono / come mi trovi"
+ "\n- indovina..."
+ "\n- parla tu / proponi"
+ "\n- parliamo di regali";	

		// suono must exist before setupVisualizerFxAndUI, which binds the Visualizer to its audio
		// session.
		suono = nuovosuono(R.raw.nonmemorizzo);
		fatto = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		acemail=prefs.getString("account", "Gmail"); 
		// disvoci gates every clip: true, the default of disattivasuoni, means clips play.
		disvoci=prefs.getBoolean("disattivasuoni", true);
		istruzioni=prefs.getBoolean("attivaistruzioni", true);	
		pacchetti = getPackageManager();
		// Listed once here; the read-mail branch searches these labels.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    appIntentList = getPackageManager().queryIntentActivities(intent, 0);
				
		setupVisualizerFxAndUI();	// crea il Visualizer e lo collega al media player
		AdBuddiz.getInstance().cacheAds(this);
		//visualizza immagine di caricamento
		changeimm();
		
		// stopcas is the inverse of attivarandom, which defaults to false, so unprompted lines
		// start disabled.
		attrandom=prefs.getBoolean("attivarandom", false);
		if(attrandom){
			stopcas=false;
		}else{
			stopcas=true;
		}
		
		// Starts the one-second tick, which keeps running even while stopcas is true.
		casuale_voci.postDelayed(casvoci, 100); 
		
		
		// COMANDO VOCALE
		air.setOnClickListener(new OnClickListener() {
			// Button sounds set bottone so that mUpdateTimeTask only resets the player;
			// recognition opens even with sounds off.
			public void onClick(View v) {
			   if(disvoci){
				   suono = nuovosuono(R.raw.beep2);
			       suono.start();
				   bottone = true;
			       aggiorna();
			   }
			   startVoiceRecognitionActivity();
			}
		});
		
		//TASTO OIL
		oil.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			   if(disvoci){
				   suono = nuovosuono(R.raw.scanner);
			       suono.start();
				   bottone = true;
			       aggiorna();
			   }
			}
		});
		
		
		// COMANDO VOCALE
		p1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			   if(disvoci){
				   suono = nuovosuono(R.raw.beep2);
			       suono.start();
				   bottone = true;
			       aggiorna();
			   }
			   startVoiceRecognitionActivity();
			}
		});
		
		//IMPOSTAZIONI
		p2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			   if(disvoci){
			      suono = nuovosuono(R.raw.beep2);
			      suono.start();
				  bottone = true;
			      aggiorna();
			   }
			   // An interstitial ad is shown each time before the settings screen opens.
			   AdBuddiz.getInstance().showAd();
			   try{
				   startActivity(new Intent(v.getContext(), impostazioni.class));
			   }catch(Exception ex){Toast.makeText(v.getContext(), "impossibile avviare impostazioni", Toast.LENGTH_SHORT).show();}
			}
		});
		
		//PURSUIT
		p3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			   if(disvoci){
				   suono = nuovosuono(R.raw.pursuit);
			       suono.start();
				   bottone = true;
			       aggiorna();
			   }
			   // P3, S1 and S2 only swap the background drawable.
			   sfond.setBackgroundResource(R.drawable.voiceboxpursuit);
			}
		});
		
		//ISTRUZIONI
		p4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			   if(disvoci){
		          suono = nuovosuono(R.raw.beep2);
		          suono.start();
			   }
			   final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("Istruzioni")
			       .setMessage(istruzionimex)
			       .setCancelable(false)
			       .setIcon(R.drawable.ic_launcher)
			       .setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			           });
			       final AlertDialog istr = builder.create();
			       istr.show();
			       	if(disvoci){
			       		bottone = true;
			       		aggiorna();
			       	}
	            }
			});
		
		s1.setOnClickListener(new OnClickListener(){							//AUTO
			@Override
			public void onClick(View v) {
				   if(disvoci){
					   suono = nuovosuono(R.raw.beep1);
				       suono.start();
					   bottone = true;
				       aggiorna();
				   }
				sfond.setBackgroundResource(R.drawable.voiceboxauto);
			}
		});
		
		s2.setOnClickListener(new OnClickListener(){							//NORMAL
			@Override
			public void onClick(View v) {
				   if(disvoci){
					   suono = nuovosuono(R.raw.beep2);
				       suono.start();
					   bottone = true;
				       aggiorna();
				   }
				sfond.setBackgroundResource(R.drawable.voiceboxnormal);
			}
		});
		
	}
	
/**
 * Releases the previous player, so that only one is held, and creates the one for clip. Every
 * clip played through suono is created here.
 */
private MediaPlayer nuovosuono(int clip){
	if(suono!=null){
		suono.release();
	}
	return MediaPlayer.create(getBaseContext(), clip);
}

/**
 * Starts one mUpdateTimeTask chain 100 ms later; the chain ends when suono stops or when fatto is
 * true.
 */
public void aggiorna(){
    mHandler.postDelayed(mUpdateTimeTask, 100); //animazione
}


/**
 * Intro sequence advanced by cambiaimmagine every 700 ms. Step 0 hides all buttons and plays the
 * power-on clip through comandi; steps 1 to 4 reveal buttons in pairs; step 5, about 3.5 s in,
 * shows the instructions if enabled, makes voice visible and checks the connection. The post after
 * step 5 runs cambiaimmagine once more, which raises contaseq to 6, matches nothing, and so ends
 * the chain.
 */
public void changeimm(){ 
	if(contaseq==0){
		voice.setVisibility(View.INVISIBLE);
		comando="accensione";
		// bottone makes the startup clip's polling reset the player without touching the image.
		bottone=true;
		comandi();
		aggiorna();
		air.setVisibility(View.INVISIBLE);
		oil.setVisibility(View.INVISIBLE);
		p1.setVisibility(View.INVISIBLE);
		p2.setVisibility(View.INVISIBLE);
		p3.setVisibility(View.INVISIBLE);
		p4.setVisibility(View.INVISIBLE);
		s1.setVisibility(View.INVISIBLE);
		s2.setVisibility(View.INVISIBLE);
	} else if(contaseq==5){
		if(istruzioni){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Istruzioni")
			.setMessage(istruzionimex)
			.setCancelable(false)
			.setIcon(R.drawable.ic_launcher)
	    	.setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int id) {
		    		dialog.cancel();
		    	}
		   });
		    final AlertDialog istr = builder.create();
	       	istr.show();
		}
		voice.setVisibility(View.VISIBLE);
 		controllaconn();
	}
	threadimm.postDelayed(cambiaimmagine, 700);
}

private Runnable cambiaimmagine = new Runnable() {	//gestisce l'effetto di entrata kitt
	   public void run() {
		   // Each step increments contaseq before calling changeimm, which posts this runnable
		   // again.
		   contaseq++;
		   if(contaseq==1){
				air.setVisibility(View.VISIBLE);
				s1.setVisibility(View.VISIBLE);
				changeimm();
		   }else if(contaseq==2){
				oil.setVisibility(View.VISIBLE);
				s2.setVisibility(View.VISIBLE);
				changeimm();
			}else if(contaseq==3){
				p1.setVisibility(View.VISIBLE);
				p3.setVisibility(View.VISIBLE);
				changeimm();
			}else if(contaseq==4){
				p2.setVisibility(View.VISIBLE);
				p4.setVisibility(View.VISIBLE);
				changeimm();
			}else if(contaseq==5){
				changeimm();
			}
	   }
	};



/**
 * Creates the Visualizer object and attaches it to the media player.
 */
private void setupVisualizerFxAndUI() {
    // Bound to the audio session of the current suono, so it must be rebuilt after each
    // nuovosuono. Every caller assigns suono first. The previous Visualizer is released first.
    if(mVisualizer!=null){
    	mVisualizer.release();
    }
    mVisualizer = new Visualizer(suono.getAudioSessionId()); //effetto KITT
    mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
    // The listener receives only waveform data (the last two flags), at half the maximum capture
    // rate, and sets the voice frame on each capture.
    mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate){
        	int immcorr;
        	// The sample at index 512 plus 128 (0 to 255 from a signed byte) picks the frame: 0
        	// gives voce6, under 40 voce5, under 150 voce3, under 240 voce2, otherwise voce1.
        	// Example: a byte of 20 gives 148, so voce3.
        	if (bytes[512] + 128 == 0){
        		immcorr=5;
        		voice.setImageResource(R.drawable.voce6);
        	}else if ((bytes[512] + 128) < 40){
        		immcorr=4;
        		voice.setImageResource(R.drawable.voce5);
        	}else{
        		if ((bytes[512] + 128) < 150){
        			immcorr=3;
        			voice.setImageResource(R.drawable.voce3);
        		}else{
        			if ((bytes[512] + 128) < 240){
        				immcorr=2;
        				voice.setImageResource(R.drawable.voce2);
        			}else{
        				immcorr=1;
        				voice.setImageResource(R.drawable.voce1);
        			}	
        		}	
        	}
        	// The same frame twice in a row is swapped: a repeated 1 becomes 2, and any other
        	// repeat becomes 1.
        	if(precimm==immcorr){ //cambio colore per evitare che rimanga fisso il primo per troppo tempo
        		if(immcorr==1){
        			immcorr=2;
        			voice.setImageResource(R.drawable.voce2);
        		}else{
        			immcorr=1;
        			voice.setImageResource(R.drawable.voce1);
        		}
        	}
        	// Once suono has stopped, the idle frame overrides the choice and precimm becomes 7.
        	if(!suono.isPlaying()){
        		voice.setImageResource(R.drawable.voce7); 
        		immcorr=7;
        	}
        	precimm=immcorr;
        }
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,int samplingRate)
        {
        }
    }, Visualizer.getMaxCaptureRate() / 2, true, false);
}


private void startVoiceRecognitionActivity() {
    contaattesa=40; //rimanda la voce casuale
	try {
	        // Free-form model; no language is set here.
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    	        startActivityForResult(intent, REQUEST_CODE);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, "Riconoscimento vocale non trovato. Installare un riconoscimento vocale", Toast.LENGTH_SHORT).show();
	    }
	}



@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed recognition leaves comando and precedente unchanged.
    if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
           matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
           dim=matches.size();
           // The outgoing command becomes precedente before the new one is read, which lets a
           // follow-up such as "ok" after "pomusica" work.
           precedente = comando;
           comando="";
           // Only the top candidate is acted on.
           comando=comando + matches.get(0);
           contaattesa=45;	//rimanda la voce casuale
           comandi();
		   bottone = false; //serve per terminare i beep
		   aggiorna();
	}
	super.onActivityResult(requestCode, resultCode, data);
}


@Override
protected void onRestart() { //rientra nella pagina
	super.onRestart();
	// Clears fatto so that polling works again after an action opened another app.
	fatto = false;
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	acemail=prefs.getString("account", "Gmail"); 
	disvoci=prefs.getBoolean("disattivasuoni", true);
	istruzioni=prefs.getBoolean("attivaistruzioni", true);	
	
	attrandom=prefs.getBoolean("attivarandom", false);
	if(attrandom){
		stopcas=false;
	}else{
		stopcas=true;
	}
	   
	// Counter reset: no unprompted line for about 40 ticks after the user returns.
	containdietro=20;
	contaattesa=40;     
}


@Override
public void onResume() {//rilegge le impostazioni
	super.onResume();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	acemail=prefs.getString("account", "Gmail"); 
	disvoci=prefs.getBoolean("disattivasuoni", true);
	istruzioni=prefs.getBoolean("attivaistruzioni", true);	
	
	attrandom=prefs.getBoolean("attivarandom", false);
	if(attrandom){
		stopcas=false;
	}else{
		stopcas=true;
	}
	   
	// onResume also runs after onCreate and after onRestart, so these values are in place every
	// time the screen shows.
	containdietro=20;
	contaattesa=40;	
}

@Override
public void onPause(){
	super.onPause();
	// casvoci keeps ticking but stays silent while stopcas is true; onResume restores it from the
	// preference.
	stopcas=true;
}

@Override
public void onStop(){
	super.onStop();
	stopcas=true;
}

@Override
public void onDestroy(){
	super.onDestroy();
	// casvoci reposts itself every second; a closed activity stops it here.
	casuale_voci.removeCallbacks(casvoci);
}


@Override
public void onStart(){
    super.onStart();
    AdBuddiz.getInstance().onStart(this);
}


public void visrisultati(ArrayList<Integer> risultati, ArrayList<String> risnomi, boolean chiamata){//se chiamata e' true sono in chiama altrimenti in messaggio
	AlertDialog.Builder findialogo = new AlertDialog.Builder(this);
	findialogo.setIcon(R.drawable.ic_launcher);
	findialogo.setTitle("Scegli contatto");
	// List rows follow risnomi, so the clicked position maps through risultati to the index into
	// numeri.
	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,risnomi);
	findialogo.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
	   @Override  
	   public void onClick(DialogInterface dialog, int which) {
		   dialog.dismiss();
		   // Cancelling clears the pending choice and any saved body.
		   inscelta=false;
		   corpomex="";
	   }
	});
	findialogo.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which){
		   Integer contatto = risultati.get(which);
		   if(chiamata){
			    fatto=true;
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + numeri[contatto]));
				if(disvoci){
					   suono = nuovosuono(R.raw.daccordo);
					   suono.start();
				}
				try{
	      	    	startActivity(callIntent);
				}catch(Exception ex){Toast.makeText(getBaseContext(), "impossibile avviare la chiamata", Toast.LENGTH_SHORT).show();}
		   }else{
			    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			    sendIntent.setData(Uri.parse("sms:"+ numeri[contatto]));
			    // The body saved by messaggio is used here and then cleared.
			    sendIntent.putExtra("sms_body", corpomex); 
				corpomex="";
				inscelta=false;
				if(disvoci){
					suono = nuovosuono(R.raw.daccordo);
					suono.start();
			}
			try{
				startActivity(sendIntent);
			}catch(Exception ex){Toast.makeText(getBaseContext(), "impossibile aprire app messaggi", Toast.LENGTH_SHORT).show();}
	   	}
	   dialog.dismiss();
	   }
	});
	findialogo.show();
}
}
