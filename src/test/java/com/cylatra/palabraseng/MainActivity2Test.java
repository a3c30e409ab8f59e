/*
 * Runs MainActivity2 through Robolectric's activity lifecycle and checks what the user sees:
 * views, dialogs, toasts, the list rows, started intents, the clipboard, notifications and stored
 * preferences. abre stores the cookie choice first so that most tests start past the notice. busca
 * and espera drive a search and pump the main looper until it finishes. filas reads the list back
 * as text. Every test builds its own activity, and Robolectric resets preferences between tests.
 */
package com.cylatra.palabraseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** One test for each thing the app does, run through MainActivity2 as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	/**
	 * The id the app posts its notification under; the menu and notification tests look it up by
	 * this value.
	 */
	static final int NOTIFICACION = 14129;

	static SharedPreferences preferencias(String nombre) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE);
	}

	/** Opens the app as its launcher does, past the cookie notice. */
	static ActivityController<MainActivity2> abre() {
		// commit writes synchronously, so onCreate already sees the stored choice and shows no
		// cookie dialog. That is why ShadowDialog.getLatestDialog in later tests only finds
		// dialogs the test itself caused.
		preferencias("localPreferencesENG").edit().putBoolean("isFirstRunCookies", false).commit();
		return Robolectric.buildActivity(MainActivity2.class).setup();
	}

	static void busca(MainActivity2 actividad, String letras) throws InterruptedException {
		actividad.letras.setText(letras);
		actividad.Bgenerar.performClick();
		espera(actividad);
	}

	/** Lets the search run until finBusca enables Search again. */
	static void espera(MainActivity2 actividad) throws InterruptedException {
		// The search runs in tareaGenerar's background step. Each pass sleeps briefly and then
		// runs the tasks posted to the main looper, which is where Search comes back on. There is
		// no timeout, so a search that never ends hangs the test.
		while (!actividad.Bgenerar.isEnabled()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The rows of the list as the screen shows them. */
	static List<String> filas(MainActivity2 actividad) {
		// Every position is rendered with a null convertView. The cast assumes that both header
		// and row views are TextViews, so the text is what the screen shows, with jokers' stars
		// already removed.
		ListAdapter lista = actividad.resultados.getAdapter();
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++)
			filas.add(((TextView) lista.getView(i, null, actividad.resultados)).getText().toString());
		return filas;
	}

	static NotificationManager notificaciones() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void abreLaPantallaPrincipal() {
		MainActivity2 actividad = abre().get();

		Typeface fuente = actividad.letras.getTypeface();
		assertNotEquals(Typeface.DEFAULT, fuente);
		String[] textos = { "Search", "Clear", "Menu" };
		int[] botones = { R.id.btnGenerar, R.id.btnBorrar, R.id.btnMenu };
		for (int i = 0; i < botones.length; i++) {
			Button boton = (Button) actividad.findViewById(botones[i]);
			assertEquals(textos[i], boton.getText().toString());
			assertSame(fuente, boton.getTypeface());
		}
		for (int id : new int[] { R.id.editChars, R.id.btnGenerar, R.id.btnBorrar, R.id.btnMenu,
				R.id.barrica, R.id.resultado, R.id.adView })
			assertSame(actividad.todo, actividad.findViewById(id).getParent());
	}

	/**
	 * Follows three launches. The first shows the notice, and declining it finishes the activity
	 * without storing a choice. The second therefore shows a new notice, and accepting it stores
	 * false. The third shows no dialog at all, so the latest dialog is still the one from the
	 * second launch.
	 */
	@Test
	public void avisoDeCookiesHastaQueSeAcepta() {
		ActivityController<MainActivity2> primera = Robolectric.buildActivity(MainActivity2.class).setup();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(primera.get().getString(R.string.titlecookies), shadowOf(aviso).getTitle());
		TextView texto = (TextView) shadowOf(aviso).getView();
		assertTrue(texto.getMovementMethod() instanceof LinkMovementMethod);
		Spanned html = (Spanned) texto.getText();
		// The notice text is HTML with exactly one link, made tappable by LinkMovementMethod.
		assertEquals(1, html.getSpans(0, html.length(), URLSpan.class).length);

		aviso.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(primera.get().isFinishing());

		Robolectric.buildActivity(MainActivity2.class).setup();
		AlertDialog otra = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(aviso, otra);
		otra.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preferencias("localPreferencesENG").getBoolean("isFirstRunCookies", true));

		Robolectric.buildActivity(MainActivity2.class).setup();
		assertSame(otra, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Searches for CAT* and checks the grouping: one header per word length, and rows ordered by
	 * score within each group.
	 */
	@Test
	public void buscaPalabrasAgrupadasPorLargoYPuntos() throws InterruptedException {
		MainActivity2 actividad = abre().get();
		actividad.letras.setText("c a t*");
		actividad.Bgenerar.performClick();
		// Search turns off and a progress dialog shows as soon as the search starts, before any
		// result exists.
		assertFalse(actividad.Bgenerar.isEnabled());
		ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(espera.isShowing());
		assertEquals("Searching...", shadowOf(espera).getMessage().toString());

		espera(actividad);
		assertFalse(espera.isShowing());
		// The input comes back upper-cased with its spaces removed: "c a t*" becomes "CAT*".
		assertEquals("CAT*", actividad.letras.getText().toString());

		List<String> filas = filas(actividad);
		assertEquals("4 LETRAS", filas.get(0));
		assertTrue(filas.contains("CAT - 5 pts"));
		// largo starts at 16, so any first header below 16 passes the strictly-decreasing check.
		// Each header resets puntos to the maximum, so scores only have to be non-increasing
		// within a group.
		int largo = 16, puntos = 0, enGrupo = 0, mayorGrupo = 0;
		for (String fila : filas) {
			if (fila.endsWith(" LETRAS")) {
				int n = Integer.parseInt(fila.split(" ")[0]);
				assertTrue(n < largo);
				largo = n;
				puntos = Integer.MAX_VALUE;
				enGrupo = 0;
			} else {
				String[] partes = fila.split(" - ");
				// The length is compared with the shown text, from which the stars are gone. For
				// example, a joker word shows as "CAST", which has 4 letters and so sits under "4
				// LETRAS".
				assertEquals(fila, largo, partes[0].length());
				int valor = Integer.parseInt(partes[1].replace(" pts", ""));
				// Each shown score must equal orden.getValor of the shown word. For example, "CAT
				// - 5 pts" gives C 3 + A 1 + T 1 = 5.
				assertEquals(orden.getValor(partes[0]), valor);
				assertTrue(valor <= puntos);
				puntos = valor;
				mayorGrupo = Math.max(mayorGrupo, ++enGrupo);
			}
		}
		// This fixes the largest group for CAT* at exactly 30 rows.
		assertEquals(30, mayorGrupo);
	}

	/**
	 * A second joker is rejected before anything else happens: there is a toast, Search stays
	 * enabled, no progress dialog opens, and the text is not upper-cased.
	 */
	@Test
	public void dosComodinesNoBuscan() {
		MainActivity2 actividad = abre().get();
		actividad.letras.setText("ab**");
		actividad.Bgenerar.performClick();

		assertEquals("You can only put one joker!", ShadowToast.getTextOfLatestToast());
		assertTrue(actividad.Bgenerar.isEnabled());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("ab**", actividad.letras.getText().toString());
	}

	@Test
	public void borraLasLetras() {
		MainActivity2 actividad = abre().get();
		actividad.letras.setText("CAT");
		actividad.Bborrar.performClick();
		assertEquals("", actividad.letras.getText().toString());
	}

	/**
	 * The bar's progress p gives alpha p/100, but never less than 0.2. So 50 gives 0.5, while 5
	 * gives 0.2 rather than 0.05.
	 */
	@Test
	public void transparenciaSigueLaBarraSinBajarDel20() {
		MainActivity2 actividad = abre().get();
		assertEquals(1f, actividad.todo.getAlpha(), 0.001f);
		actividad.Transcontrol.setProgress(50);
		assertEquals(0.5f, actividad.todo.getAlpha(), 0.001f);
		actividad.Transcontrol.setProgress(5);
		assertEquals(0.2f, actividad.todo.getAlpha(), 0.001f);
	}

	/**
	 * For "o*", position 2 holds "OX - 9 pts": O 1 + X 8 = 9.
	 */
	@Test
	public void unaPalabraSeBuscaOSeCopia() throws InterruptedException {
		MainActivity2 actividad = abre().get();
		busca(actividad, "o*");
		assertEquals("OX - 9 pts", filas(actividad).get(2));

		for (int opcion = 0; opcion < 2; opcion++) {
			// The child index is used as the position, which holds only while the list is scrolled
			// to the top. The word's dialog is opened again for each option.
			actividad.resultados.performItemClick(actividad.resultados.getChildAt(2), 2, 2);
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Word: OX", shadowOf(dialogo).getTitle());
			shadowOf(dialogo).clickOnItem(opcion);
		}
		// Option 0 opens the dictionary page for the lower-cased word, and option 1 copies the
		// lower-cased word to the clipboard.
		assertEquals("http://dictionary.reference.com/browse/ox",
				shadowOf(actividad).getNextStartedActivity().getData().toString());
		ClipboardManager portapapeles = (ClipboardManager) actividad.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ox", portapapeles.getText().toString());
	}

	/**
	 * Menu ids 0, 1, 3 and 4 are used here: help, rating this app, another app and exit.
	 */
	@Test
	public void menuAyudaValoraOtraAppYSalir() {
		ActivityController<MainActivity2> controlador = abre();
		MainActivity2 actividad = controlador.get();
		actividad.findViewById(R.id.btnMenu).performClick();
		Menu menu = shadowOf(actividad).getOptionsMenu();
		assertEquals("Help", menu.findItem(0).getTitle().toString());
		assertEquals("Rate this app", menu.findItem(1).getTitle().toString());
		assertEquals("Exit", menu.findItem(4).getTitle().toString());

		shadowOf(actividad).clickMenuItem(0);
		Dialog ayuda = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ayuda.findViewById(R.id.text)).getText().toString().contains("hit Search"));
		ImageView imagen = (ImageView) ayuda.findViewById(R.id.image);
		assertEquals(R.drawable.icon50, shadowOf(imagen.getDrawable()).getCreatedFromResId());

		shadowOf(actividad).clickMenuItem(1);
		assertEquals("market://details?id=com.cylatra.palabraseng",
				shadowOf(actividad).getNextStartedActivity().getData().toString());
		shadowOf(actividad).clickMenuItem(3);
		String otra = shadowOf(actividad).getNextStartedActivity().getData().toString();
		// Item 3 must open a store page for a different package under the com. prefix, never this
		// app's own.
		assertTrue(otra.startsWith("market://details?id=com."));
		assertFalse(otra.endsWith("palabraseng"));

		// Stopping the activity posts the notification. Exit cancels it and finishes the activity,
		// and a stop that follows the exit posts nothing again.
		controlador.pause().stop();
		assertNotNull(shadowOf(notificaciones()).getNotification(NOTIFICACION));
		controlador.start().resume();
		shadowOf(actividad).clickMenuItem(4);
		assertNull(shadowOf(notificaciones()).getNotification(NOTIFICACION));
		assertTrue(actividad.isFinishing());
		controlador.pause().stop();
		assertNull(shadowOf(notificaciones()).getNotification(NOTIFICACION));
	}

	@Test
	public void losResultadosSeGuardanAlSalir() throws InterruptedException {
		ActivityController<MainActivity2> controlador = abre();
		busca(controlador.get(), "cat*");
		List<String> antes = filas(controlador.get());
		controlador.pause().stop().destroy();

		MainActivity2 vuelta = abre().get();
		assertEquals(antes, filas(vuelta));
		assertEquals("CAT*", vuelta.letras.getText().toString());
	}

	/**
	 * The posted notification cannot be cleared by the user and uses icon50. Launching with the
	 * intent saved in its content intent opens the app with alpha 0.76 and the bar at 76.
	 */
	@Test
	public void notificacionParaVolver() {
		ActivityController<MainActivity2> controlador = abre();
		controlador.pause().stop();
		Notification aviso = shadowOf(notificaciones()).getNotification(NOTIFICACION);
		assertEquals(Notification.FLAG_NO_CLEAR, aviso.flags & Notification.FLAG_NO_CLEAR);
		assertEquals(R.drawable.icon50, aviso.icon);

		Intent vuelta = shadowOf(aviso.contentIntent).getSavedIntent();
		MainActivity2 actividad = Robolectric.buildActivity(MainActivity2.class, vuelta).setup().get();
		assertEquals(0.76f, actividad.todo.getAlpha(), 0.001f);
		assertEquals(76, actividad.Transcontrol.getProgress());
	}

	/**
	 * The banner starts loading on every launch, and the first launch records "time" in
	 * "palabras". An interstitial is created only when "time" is old enough: 50 minutes back gives
	 * none, 52 minutes back gives one that starts loading and renews "time".
	 */
	@Test
	public void anunciosCadaCincuentaYUnMinutos() {
		MainActivity2 actividad = abre().get();
		assertTrue(actividad.adView.isLoading());
		// The default of 1 makes a missing key fail the next check, since now minus 1 is far more
		// than a minute.
		long primera = preferencias("palabras").getLong("time", 1);
		assertTrue(System.currentTimeMillis() - primera < 60000);
		assertNull(ReflectionHelpers.getField(actividad, "interstitial"));

		long hace50 = System.currentTimeMillis() - 50 * 60 * 1000;
		preferencias("palabras").edit().putLong("time", hace50).commit();
		assertNull(ReflectionHelpers.getField(abre().get(), "interstitial"));

		long hace52 = hace50 - 2 * 60 * 1000;
		preferencias("palabras").edit().putLong("time", hace52).commit();
		InterstitialAd intersticial = ReflectionHelpers.getField(abre().get(), "interstitial");
		assertTrue(intersticial.isLoading());
		assertTrue(preferencias("palabras").getLong("time", 1) > hace52);
	}
}
