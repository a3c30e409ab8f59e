package com.cylatra.palabraseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Runs the app's jobs through MainActivity2 as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	static SharedPreferences preferencias(String nombre) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, 0);
	}

	/** Opens the app as its launcher does, past the cookie notice. */
	static ActivityController<MainActivity2> abre() {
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
		while (!actividad.Bgenerar.isEnabled()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The rows of the list as the screen shows them. */
	static List<String> filas(MainActivity2 actividad) {
		ListAdapter lista = actividad.resultados.getAdapter();
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++)
			filas.add(((TextView) lista.getView(i, null, actividad.resultados)).getText().toString());
		return filas;
	}

	@Test
	public void buscaPalabrasAgrupadasPorLargoYPuntos() throws InterruptedException {
		MainActivity2 actividad = abre().get();
		actividad.letras.setText("c a t*");
		actividad.Bgenerar.performClick();
		assertFalse(actividad.Bgenerar.isEnabled());
		ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(espera.isShowing());
		assertEquals("Searching...", shadowOf(espera).getMessage().toString());

		espera(actividad);
		assertFalse(espera.isShowing());
		assertEquals("CAT*", actividad.letras.getText().toString());

		List<String> filas = filas(actividad);
		assertEquals("5 LETRAS", filas.get(0));
		assertTrue(filas.contains("CAT - 5 pts"));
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
				int valor = Integer.parseInt(partes[1].replace(" pts", ""));
				assertEquals(orden.getValor(partes[0]), valor);
				assertTrue(valor <= puntos);
				puntos = valor;
				mayorGrupo = Math.max(mayorGrupo, ++enGrupo);
			}
		}
		assertEquals(30, mayorGrupo);
	}
}
