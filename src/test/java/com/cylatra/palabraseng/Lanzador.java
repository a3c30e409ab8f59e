/*
 * Drives one full run of the app under Robolectric, with native graphics so that drawing the
 * window gives real pixels for the PNG. It uses MainActivity2Test's busca and filas helpers but
 * not its abre, because here the cookie notice is left to appear and is answered through its
 * dialog.
 */
package com.cylatra.palabraseng;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: opens the app as Android would, accepts the cookie notice, searches the letters given
 * in -Dletras, prints the rows the list shows and writes a picture of the screen to
 * target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

	@Test
	public void lanza() throws Exception {
		// setup takes the activity through create, start and resume. With no stored cookie choice
		// the notice is then the latest dialog, and its neutral button is the one that accepts it.
		MainActivity2 actividad = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		MainActivity2Test.busca(actividad, System.getProperty("letras", "cat*"));
		for (String fila : MainActivity2Test.filas(actividad))
			System.out.println(fila);

		View pantalla = actividad.getWindow().getDecorView();
		// The bitmap is sized from the decor view as laid out by setup; createBitmap throws if
		// either size is zero.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The path is relative to the working directory, so the target folder must already exist
		// there or the stream throws.
		try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
