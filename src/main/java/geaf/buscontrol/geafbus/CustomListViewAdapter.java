package geaf.buscontrol.geafbus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each RowItem as its image beside its title, in the row layout list_item_icona; the title
 * goes into the text view whose id is given.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	private int textViewResourceId;

	public CustomListViewAdapter(Context context, int textViewResourceId, List<RowItem> items) {
		super(context, R.layout.list_item_icona, textViewResourceId, items);
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_icona, parent, false);
		}
		RowItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.icona)).setImageResource(item.getImageId());
		((TextView) convertView.findViewById(textViewResourceId)).setText(item.getTitle());
		return convertView;
	}
}
