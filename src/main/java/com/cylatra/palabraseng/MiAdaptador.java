/*
 * Adapts a list of maps to result rows, showing each map's 'name' value in a newly inflated
 * item_list row. A '*' in the text marks the letter that follows it: the mark is removed and that
 * letter is drawn magenta, bold and 10% larger.
 */
package com.cylatra.palabraseng;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MiAdaptador extends BaseAdapter {
	private final List<? extends Map<String, ?>> lista;
	private final Activity actividad;

	public MiAdaptador(Activity actividad, List<? extends Map<String, ?>> data) {
		super();
		this.actividad = actividad;
		this.lista = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = actividad.getLayoutInflater();
		String texto = lista.get(position).get("name").toString();
		View view = inflater.inflate(R.layout.item_list, null, true);
		TextView textView = (TextView) view.findViewById(R.id.text1);

		// 'CA*T - 5 pts' gives index 2. After the '*' is removed, index 2 holds 'T', which
		// receives the three spans.
		int startPos = texto.lastIndexOf('*');

		if (startPos != -1) {
			Spannable wordtoSpan = new SpannableString(texto.replace("*", ""));
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.MAGENTA),
					startPos, startPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					startPos, startPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new RelativeSizeSpan(1.1f), startPos,
					startPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(wordtoSpan);
		} else {
			textView.setText(texto);
		}
		return (view);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the map itself. A one-entry HashMap prints as {name=...}, the form that the
		// activity's click handler and saved-list parser split apart.
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
