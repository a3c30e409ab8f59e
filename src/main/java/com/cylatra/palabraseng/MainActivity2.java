/*
 * Runs the solver screen: the user types letters, with at most one '*' joker, and Search starts a
 * search task while a spinner is shown. finBusca then takes the resulting word set, files it into
 * sections by length through rellena, and shows them. onStop writes the result list and the typed
 * letters to a private file, and onStart parses them back, so they survive the activity being
 * stopped. Unless the user leaves through the Exit menu item, onStop also posts a persistent
 * notification that reopens this activity partly transparent. onCreate sets up a banner ad, a
 * time-gated interstitial and a one-time consent dialog.
 */
package com.cylatra.palabraseng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity2 extends Activity {
	EditText letras;
	Button Bborrar;
	SeekBar Transcontrol;
	SeparatedListAdapter adapter;
	String letraComodin;
	Iterator<String> it;
	HashSet<String>[] palabras;
	Button Bgenerar = null;
	String[] from = { "name" };
	int[] to = { android.R.id.text1 };
	ListView resultados;
	ProgressDialog dialog;
	RelativeLayout todo;
	boolean sal;
	List<Map<String, String>>[] data;
	private InterstitialAd interstitial;
	static SharedPreferences.Editor editor = null;
	SharedPreferences settings;


	Dialog acercaDe;
	public static MainActivity2 currentInstance = null;
	NotificationManager mNotificationManager;
	android.app.Notification notification;
	/**
	 * rellena checks this cap before each add with the test size <= 29, so one length bucket can
	 * hold up to 30 words.
	 */
	final int maxResults = 29;

	int urlWebValue = 0;
	MenuItem urlWeb;
	AdView adView;
	boolean trans;

	
	@Override
	protected void onStop() {
		BufferedWriter writer = null;
		try {
			// Opening the file with MODE_PRIVATE and closing it at once leaves savedgame empty,
			// which truncates anything written to it earlier.
			FileOutputStream fos = openFileOutput("savedgame",
					Context.MODE_PRIVATE);
			fos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		;
		// Each row goes on its own line, followed by the letters after a '+' marker. onStart
		// relies on this layout: a line containing {name is a row, a leading '+' marks the
		// letters, and any other line is a section header.
		try {
			writer = new BufferedWriter(new FileWriter(getFilesDir().getPath()
					+ "/savelist"));
			for (int e = 0; e < adapter.getCount(); e++)
				writer.write(adapter.getItem(e) + "\n");
			writer.write("+" + letras.getText() + "\n");
		} catch (IOException ex) {
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		// Only the Exit menu item sets sal, so leaving any other way keeps the reopen
		// notification.
		if (!sal)
			showNotification();

		super.onStop();
	}

	@Override
	protected void onStart() {
		// The adapter is rebuilt from the file on every start. If the file is missing, the
		// FileNotFoundException lands in the catch and the list stays empty.
		adapter = new SeparatedListAdapter(this);
		try {

			String linCab = null;
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();

			InputStream ins = new FileInputStream(new File(getFilesDir()
					.getPath() + "/savelist"));
			BufferedReader br = new BufferedReader(new InputStreamReader(ins),
					8192);
			String line = br.readLine();
			while (line != null) {
				// A header line or a '+' line closes the section gathered so far under the
				// previous header. Example: the lines '3 LETRAS', '{name=CAT - 5 pts}', '+CAT'
				// give one section '3 LETRAS' holding 'CAT - 5 pts', and the letters are restored
				// to 'CAT'.
				if (line.indexOf("{name") < 0) {
					if (linCab != null) {
						adapter.addSection(linCab,
								new MiAdaptador(this, data));
						if (line.indexOf("+") == 0)
							letras.setText(line.substring(1));
						else {
							data = new ArrayList<Map<String, String>>();
							linCab = line;
						}
					} else if (line.indexOf("+") == 0)
						// Only the letters were saved, with no list before them.
						letras.setText(line.substring(1));
					else
						linCab = line;

				} else {
					if (line.substring(1, 1) == "+") {
						adapter.addSection(linCab,
								new MiAdaptador(this, data));
						letras.setText(line.substring(2));
					} else {
						Map<String, String> item = new HashMap<String, String>();
						// Drops the six-character '{name=' prefix and the closing '}', so
						// '{name=CAT - 5 pts}' becomes 'CAT - 5 pts'.
						item.put("name", line.substring(6, line.length() - 1));
						data.add(item);
					}
				}
				line = br.readLine();
			}
			br.close();

		} catch (IOException e) {
			e.printStackTrace();

		}

		// The adapter is attached even when reading failed, so the list then shows the new empty
		// adapter.
		resultados.setAdapter(adapter);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static void setCurrent(MainActivity2 current) {
		currentInstance = current;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity2.setCurrent(this);
		setContentView(R.layout.main);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
 		// cargarIntersital only prepares an interstitial. rellena shows it later, once it has
 		// finished loading.
 		cargarIntersital();
 		MsgCookies();

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");

		Bgenerar = (Button) findViewById(R.id.btnGenerar);
		Bgenerar.setTypeface(typeFace);
		Bborrar = (Button) findViewById(R.id.btnBorrar);
		Bborrar.setTypeface(typeFace);
		final Button btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setTypeface(typeFace);
		letras = (EditText) findViewById(R.id.editChars);
		letras.setTypeface(typeFace);
		resultados = (ListView) findViewById(R.id.resultado);

		Transcontrol = (SeekBar) findViewById(R.id.barrica);
		Transcontrol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress below 20 is raised to 20, so the layout's alpha never drops under 0.2.
				// A progress of 76 gives alpha 0.76.
				progress = progress < 20 ? 20 : progress;
				todo.setAlpha(progress * 0.01f);
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openOptionsMenu();
			};
		});

		resultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void
			onItemClick(final AdapterView<?> parent, final View view, final int position,

			final long id) {
				// A row prints as "{name=CA*T - 5 pts}". Splitting on " - " and then on "name="
				// and dropping the joker's '*' leaves "CAT".
				final String palabro = resultados.getItemAtPosition(position)
						.toString().split(" - ")[0].split("name=")[1].replace("*", "");

				if (palabro.split(" - ") != null) {

					String choices[] = { "Search definition", "Copy" };

					new AlertDialog.Builder(view.getContext())

					.setTitle("Word: " + palabro).setItems(choices,

					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							// Choice 0 opens a dictionary lookup for the lowercased word in the
							// browser. Choice 1 copies the lowercased word to the clipboard.
							switch (which) {
							case 0:
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://dictionary.reference.com/browse/"
														+ palabro
																.toLowerCase())));
								break;
							case 1:
								ClipboardManager ClipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								ClipMan.setText(palabro.toLowerCase());
								break;

							}
						}

					}

					).show();
				}

			}

		});
		todo = (RelativeLayout) findViewById(R.id.tot);
		// Extras are present when the activity is launched from the notification, whose intent
		// carries the 'T' extra. A reopened window therefore starts at 0.76 opacity, while a
		// normal launch starts fully opaque.
		if (getIntent().getExtras() != null) {
			todo.setAlpha(0.76f);
			Transcontrol.setProgress(76);
		} else
			Transcontrol.setProgress(100);

		Bborrar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				letras.setText("");
			};
		});

		Bgenerar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Counts jokers as the length lost by removing every '*'. 'CA*T*' is 5 long and
				// 'CAT' is 3, so its 2 jokers are refused.
				if (letras.getText().toString().length()
						- letras.getText().toString().replaceAll("\\*", "")
								.length() > 1) {
					Toast.makeText(MainActivity2.this,
							"You can only put one joker!",
							Toast.LENGTH_LONG).show();
				} else {
					letras.setText(letras.getText().toString().toUpperCase());
					// The button stays disabled, and the non-cancelable spinner stays up, until
					// finBusca re-enables the one and dismisses the other.
					Bgenerar.setEnabled(false);
					dialog = new ProgressDialog(MainActivity2.this);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage("Searching...");
					dialog.setCancelable(false);
					dialog.show();
					new tareaGenerar().execute(letras.getText().toString());

				}

			};
		});

	}

	/**
	 * Rebuilds the adapter field from a word set. Words are bucketed by length, each bucket is
	 * sorted by orden's score, and sections are added from 15 letters down to 1, so longer words
	 * come first. A pending interstitial is shown first if it has loaded.
	 */
	private void rellena(HashSet<String> pal) {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}

		// The buckets are indexed by word length 1 to 15. Slot 0 is never filled and 16 is out of
		// range, so every word in pal must have 1 to 15 letters.
		HashSet<String>[] palabras = new HashSet[16];
		data = new ArrayList[16];
		adapter = new SeparatedListAdapter(this);

		for (int i = 1; i < 16; i++) {
			palabras[i] = new HashSet<String>();
			data[i] = new ArrayList<Map<String, String>>();
		}

		for (final String x : pal) {
			// A word is filed by its letters: the joker's '*' mark and a '-' suffix don't count.
			int largo = x.replace("*", "").split("-")[0].length();
			// 'CA*T-S' is filed under length 3 ('CAT'). Once a bucket holds 30 words, later words
			// of that length are dropped; since pal is a HashSet, which words are kept is not
			// fixed.
			if (palabras[largo].size() <= maxResults)
				palabras[largo].add(x);
		}

		for (int i = 15; i >= 1; i--) {
			data[i].clear();
			if (!palabras[i].isEmpty()) {
				List<String> list = new ArrayList<String>(palabras[i]);
				Collections.sort(list, new orden());

				for (String x : list) {
					String puntos;

					// The score is taken from the full entry before the '-' suffix is cut off, so
					// letters after '-' lower it. 'CAT-S' scores 3+1+1-1 = 4 and is shown as 'CAT
					// - 4 pts'.
					puntos = String.valueOf(orden.getValor(x));
					if (x.indexOf('-') > 0)
						x = x.substring(0, x.indexOf('-'));
					x = x.concat(" - ").concat(puntos.concat(" pts"));
					Map<String, String> item = new HashMap<String, String>();
					item.put("name", x);
					data[i].add(item);

				}

				// Headers read like '5 LETRAS'. A length with no words gets no section.
				adapter.addSection(String.valueOf(i).concat(" LETRAS"),
						new MiAdaptador(this, data[i]));

			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The item ids given here are the cases that onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Help").setIcon(R.drawable.ic_info_outline_white_24dp)
				.setAlphabeticShortcut('A');
		menu.add(1, 1, 1, "Rate this app").setIcon(R.drawable.ic_star_rate_white_18dp)
				.setAlphabeticShortcut('P');

		menu.add(3, 3, 3, "¡Simon Animal!").setIcon(R.drawable.encuadrado)
				.setAlphabeticShortcut('M');

		menu.add(4, 4, 4, "Exit").setIcon(R.drawable.ic_exit_to_app_white_24dp).setAlphabeticShortcut('E');

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 0:

			acercaDe = new Dialog(this);
			acercaDe.setContentView(R.layout.acercade);
			acercaDe.setTitle("Aworded Solver");
			TextView text = (TextView) acercaDe.findViewById(R.id.text);
			text.setText(
					"This application will help you when playing Aworded.\n\n" +
							"Simply enter the letters and hit Search. If you have a joker, enter it as an asterisk *.\n" +
							(BuildConfig.DEBUG ? "\nDebugging Enabled" : "\n"));
			ImageView image = (ImageView) acercaDe.findViewById(R.id.image);
			image.setImageResource(R.drawable.icon50);
			acercaDe.show();
			break;

		case 1:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.cylatra.palabraseng")));
			break;
		case 2:
			break;
		case 3:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.cowknow.simonanimal")));
			break;
		case 4:

			// Exit cancels the notification by the same id, 14129, that showNotification posts it
			// with. It also sets sal, so the onStop that follows finish does not post the
			// notification again.
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			mNotificationManager.cancel(14129);
			sal = true;
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * FLAG_NO_CLEAR keeps the notification from being removed by a clear-all. Tapping it starts
	 * this activity with the 'T' extra, which onCreate treats as a reopen.
	 */
	private void showNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon50;
		CharSequence tickerText = "Swype here to reopen Aworded Solver";
		long when = System.currentTimeMillis();
		Context context = getApplicationContext();
		CharSequence contentTitle = "Angry Words Solver";
		CharSequence contentText = "Reopen (Menu->Exit to close)";
		Intent notificationIntent = new Intent(this, MainActivity2.class);
		notificationIntent.putExtra("T", "T");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification = new android.app.Notification(icon, tickerText, when);
		notification.flags = android.app.Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		mNotificationManager.notify(14129, notification);
	}

	/**
	 * Strips spaces from the letters, rebuilds and attaches the sections, then undoes what the
	 * Search button did. If no view has focus, getCurrentFocus returns null and the catch absorbs
	 * the resulting exception.
	 */
	public void finBusca(HashSet<String> pal) {
		letras.setText(letras.getText().toString().replace(" ", ""));
		rellena(pal);
		resultados.setAdapter(adapter);
		Bgenerar.setEnabled(true);
		try {
			if (dialog != null)
				dialog.dismiss();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
		}
	}

	/**
	 * The stored 'time' defaults to 1 as a first-run marker, which is replaced by the current
	 * time, so the very first start loads no ad. After that, an ad loads only when the current
	 * time is more than 17*3*60*1000 = 3,060,000 ms (51 minutes) past the stored time, which then
	 * moves to the current time. Without a load, interstitial stays null and rellena shows
	 * nothing.
	 */
	private void cargarIntersital() {
		settings = getSharedPreferences("palabras", Context.MODE_PRIVATE);

		Date fechaAndroid = new Date(System.currentTimeMillis());
		Date fechaUltimoAcceso;
		fechaUltimoAcceso = new Date(settings.getLong("time", 1));
		if (fechaUltimoAcceso.getTime() == 1) {
			editor = settings.edit();
			editor.putLong("time", fechaAndroid.getTime());
			editor.commit();
			fechaUltimoAcceso = fechaAndroid;
		}

		if (fechaAndroid.getTime() > fechaUltimoAcceso.getTime() + (17 * 3 * 60 * 1000)) {

			
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

		
			
			editor = settings.edit();
			editor.putLong("time", fechaAndroid.getTime());
			editor.commit();
		}
	}
	
	/**
	 * The OK button stores isFirstRunCookies=false in its own preferences file. The decline button
	 * finishes the activity without storing anything, so the dialog returns on the next start. The
	 * message is HTML from resources with clickable links.
	 */
	public void MsgCookies() {

		final SharedPreferences settings = getSharedPreferences(
				"localPreferencesENG", Context.MODE_PRIVATE);
		if (settings.getBoolean("isFirstRunCookies", true)) {
	        TextView tv = new TextView(this);
	        tv.setMovementMethod(LinkMovementMethod.getInstance());
	        tv.setText(Html.fromHtml(this.getString(R.string.cookies)));
	        tv.setPadding(12, 6, 12, 0);

			// creates a new AlertDialog

			AlertDialog d = new AlertDialog.Builder(this)
					.setTitle(R.string.titlecookies)
					.setView(tv)
					.setNeutralButton(R.string.cookiesOK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									settings.edit()
											.putBoolean("isFirstRunCookies",
													false).commit();

								}
							})
					.setNegativeButton(R.string.cookiesKO,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									finish();
								}
							}).create();
			d.show();
		}
	}

}
