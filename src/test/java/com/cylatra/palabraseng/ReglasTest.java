/*
 * Checks the pieces beneath the main screen directly, mostly without its buttons: orden's letter
 * scores and sort order, tareaGenerar's matching run synchronously through doInBackground,
 * MiAdaptador's rendering of a joker word, SeparatedListAdapter's positions, and reading the
 * savelist file on launch. Rows are built as maps with one "name" key, the same shape MiAdaptador
 * gets from the app.
 */
package com.cylatra.palabraseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The rules that the app rests on: scores, matching, the joker's highlight and the list. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	/**
	 * Each row is a HashMap holding only "name". Its toString, "{name=...}", is also the line form
	 * that leeLaListaGuardada writes into savelist.
	 */
	static List<Map<String, String>> filas(String... nombres) {
		List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
		for (String nombre : nombres) {
			Map<String, String> fila = new HashMap<String, String>();
			fila.put("name", nombre);
			filas.add(fila);
		}
		return filas;
	}

	@Test
	public void valoresDeLasLetras() {
		// Letter values: A 1, B 3, D 2, F 4, K 5, J 8, Q 10, giving 33 in total.
		assertEquals(1 + 3 + 2 + 4 + 5 + 8 + 10, orden.getValor("ABDFKJQ"));
		// Letters after the dash subtract: C 3 + A 1 + T 1, then minus E 1 and minus B 3, which is
		// 1.
		assertEquals(3 + 1 + 1 - 1 - 3, orden.getValor("CAT-EB"));
		// Mixed case, a joker, a space and a digit together score only 1, the value of a single A.
		assertEquals(1, orden.getValor("a*A 7"));

		List<String> palabras = new ArrayList<String>(Arrays.asList("AT", "QUIZ", "CAT"));
		Collections.sort(palabras, new orden());
		// Sorting with orden puts higher scores first: QUIZ 22, CAT 5, AT 2.
		assertEquals(Arrays.asList("QUIZ", "CAT", "AT"), palabras);
	}

	@Test
	public void cadaLetraSeUsaUnaVezYElComodinMarcaLaQueFalta() {
		MainActivity2Test.abre();
		tareaGenerar tarea = new tareaGenerar();
		// Calling doInBackground directly runs the whole search on the test thread, so validWords
		// is complete as soon as it returns.
		tarea.doInBackground("TOT");
		assertTrue(tarea.validWords.contains("TOT"));
		// Each letter is used once: TOT uses both T's, but TOO would need a second O.
		assertFalse(tarea.validWords.contains("TOO"));

		tarea = new tareaGenerar();
		tarea.doInBackground("CAT*");
		// A word that needs the joker has a star before the letter the joker supplies, so CAST is
		// listed only as CA*ST.
		assertTrue(tarea.validWords.containsAll(Arrays.asList("CAT", "ACT", "CA*ST", "*SCAT")));
		assertFalse(tarea.validWords.contains("CAST"));
		// A word that needs no joker is listed once, unmarked.
		HashSet<String> sinMarca = new HashSet<String>();
		for (String palabra : tarea.validWords) {
			// No word is longer than the three letters plus one joker.
			assertTrue(palabra, palabra.replace("*", "").length() <= 4);
			assertTrue(palabra, sinMarca.add(palabra.replace("*", "")));
		}
	}

	@Test
	public void resaltaLaLetraDelComodin() {
		// The star is dropped from the shown text. The letter after it, the S at index 2 up to 3,
		// gets magenta, bold and 1.1 times size.
		MiAdaptador adaptador = new MiAdaptador(MainActivity2Test.abre().get(), filas("CA*ST - 6 pts"));
		Spanned texto = (Spanned) ((TextView) adaptador.getView(0, null, null)).getText();
		assertEquals("CAST - 6 pts", texto.toString());

		ForegroundColorSpan color = texto.getSpans(0, texto.length(), ForegroundColorSpan.class)[0];
		StyleSpan estilo = texto.getSpans(0, texto.length(), StyleSpan.class)[0];
		RelativeSizeSpan talla = texto.getSpans(0, texto.length(), RelativeSizeSpan.class)[0];
		assertEquals(Color.MAGENTA, color.getForegroundColor());
		assertEquals(Typeface.BOLD, estilo.getStyle());
		assertEquals(1.1f, talla.getSizeChange(), 0.001f);
		for (Object marca : new Object[] { color, estilo, talla }) {
			assertEquals(2, texto.getSpanStart(marca));
			assertEquals(3, texto.getSpanEnd(marca));
		}
	}

	@Test
	public void seccionesConCabeceraYFilas() {
		MainActivity2 actividad = MainActivity2Test.abre().get();
		List<Map<String, String>> tres = filas("DOG - 5 pts", "GOD - 5 pts");
		List<Map<String, String>> dos = filas("GO - 3 pts");
		SeparatedListAdapter lista = new SeparatedListAdapter(actividad);
		lista.addSection("3 LETRAS", new MiAdaptador(actividad, tres));
		lista.addSection("2 LETRAS", new MiAdaptador(actividad, dos));

		// Two headers plus three rows give five positions.
		assertEquals(5, lista.getCount());
		Object[] esperados = { "3 LETRAS", tres.get(0), tres.get(1), "2 LETRAS", dos.get(0) };
		for (int i = 0; i < esperados.length; i++) {
			// Headers yield their String, and rows yield the row map itself, so equality here
			// means the same map. Only rows are enabled.
			assertEquals(esperados[i], lista.getItem(i));
			assertEquals(!(esperados[i] instanceof String), lista.isEnabled(i));
		}
		assertEquals("2 LETRAS", ((TextView) lista.getView(3, null, null)).getText().toString());
		assertEquals("GO - 3 pts", ((TextView) lista.getView(4, null, null)).getText().toString());
	}

	@Test
	public void leeLaListaGuardada() throws IOException {
		MainActivity2 actividad = MainActivity2Test.abre().get();
		// savelist holds header lines, then "{name=...}" lines for rows, then a last line of "+"
		// followed by the letters.
		try (FileWriter fichero = new FileWriter(actividad.getFilesDir().getPath() + "/savelist")) {
			fichero.write("4 LETRAS\n{name=CA*ST - 6 pts}\n2 LETRAS\n{name=GO - 3 pts}\n{name=DO - 3 pts}\n+CAT*\n");
		}
		actividad = MainActivity2Test.abre().get();

		assertEquals(Arrays.asList("4 LETRAS", "CAST - 6 pts", "2 LETRAS", "GO - 3 pts", "DO - 3 pts"),
				MainActivity2Test.filas(actividad));
		// The stored item keeps its star; it is removed only in the shown text.
		assertEquals(filas("CA*ST - 6 pts").get(0), actividad.resultados.getAdapter().getItem(1));
		assertEquals("CAT*", actividad.letras.getText().toString());
	}
}
