/*
 * Adapter that joins several child adapters into one list, with a header row from the headers
 * adapter before each section. Each position is found by walking the sections in order and
 * subtracting each section's size, which is its item count plus one for the header. getItem,
 * getItemViewType and getView share this layout. For example, sections of 2 and 3 items give 7
 * rows, and rows 0 and 3 are headers.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SeparatedListAdapter extends BaseAdapter {

	public final static int TYPE_SECTION_HEADER = 0;
	private final ArrayAdapter<String> headers;
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
	}

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) return headers.getItem(i);
			if (position < size) return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is kept for headers. Each section's types are shifted past those of the sections
		// before it, so they never collide. With two one-type sections, headers are 0, the first
		// section's rows are 1 and the second's are 2.
		int total = 1;
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) return TYPE_SECTION_HEADER;
			if (position < size) return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// A position past the last row gives -1, so isEnabled treats it as enabled.
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			// convertView is passed on unchanged. A header view and an item view stay apart only
			// because getItemViewType gives them different types for the list's recycler.
			if (position == 0) return headers.getView(i, convertView, parent);
			if (position < size) return adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
}
