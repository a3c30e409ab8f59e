package com.cylatra.palabraseng;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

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
		MainActivity2 actividad = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		actividad.letras.setText(System.getProperty("letras", "cat*"));
		actividad.Bgenerar.performClick();
		while (!actividad.Bgenerar.isEnabled()) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		ListAdapter lista = actividad.resultados.getAdapter();
		for (int i = 0; i < lista.getCount(); i++)
			System.out.println(((TextView) lista.getView(i, null, actividad.resultados)).getText());

		View pantalla = actividad.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
