/*
 * Flattens the sections into one list by keeping three parallel lists indexed by position, so each
 * call on a position is a single lookup rather than a walk over the sections. addSection appends
 * one header slot and then one slot per row. getView, getItem and isEnabled all branch on the
 * stored row number, where -1 marks a header.
 */
package com.cylatra.palabraseng;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each section as its header followed by its rows, in the order the sections were added.
 * getItem gives the header String at a header's position and the section's own item at a row's.
 * Headers are not enabled, so they cannot be tapped.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private final Context contexto;
	// For each position: the section's header and adapter, and the row in it (-1 for the header).
	private final List<String> cabeceras = new ArrayList<String>();
	private final List<Adapter> secciones = new ArrayList<Adapter>();
	private final List<Integer> filas = new ArrayList<Integer>();

	public SeparatedListAdapter(Context contexto) {
		super();
		this.contexto = contexto;
	}

	public void addSection(String header, Adapter rows) {
		// Starting at -1 puts the header slot ahead of the rows, so a section of two rows takes
		// three positions with row numbers -1, 0 and 1. Rows that the section's adapter gains
		// after this call never get a position here.
		for (int fila = -1; fila < rows.getCount(); fila++) {
			cabeceras.add(header);
			secciones.add(rows);
			filas.add(fila);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows always get a fresh view from their section's adapter, because null is passed
		// instead of convertView. That keeps a recycled header TextView from being handed to a row
		// adapter as if it were its own view.
		if (filas.get(position) >= 0)
			return secciones.get(position).getView(filas.get(position), null, parent);

		TextView cabecera = new TextView(contexto);
		cabecera.setText(cabeceras.get(position));
		cabecera.setTypeface(Typeface.DEFAULT_BOLD);
		cabecera.setTextColor(Color.WHITE);
		cabecera.setBackgroundColor(Color.DKGRAY);
		// setPadding takes pixels, not dp.
		cabecera.setPadding(6, 2, 6, 2);
		return (cabecera);
	}

	@Override
	public int getCount() {
		return filas.size();
	}

	@Override
	public Object getItem(int position) {
		if (filas.get(position) < 0)
			return cabeceras.get(position);
		return secciones.get(position).getItem(filas.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Sections are only ever appended, so a row's position, and with it its id, stays the same
		// as more sections are added.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which is how headers
		// become untappable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return filas.get(position) >= 0;
	}

}
