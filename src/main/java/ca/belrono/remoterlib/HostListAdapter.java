package ca.belrono.remoterlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The saved hosts, one host_item row each. Every row carries its HostSettings as its tag and
 * hands clicks to the given listener.
 */
public class HostListAdapter extends BaseAdapter {
	final Context context;
	final View.OnClickListener clickListener;
	private final List<HostSettings> hosts;

	public HostListAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		SettingsDatabase db = new SettingsDatabase(context);
		hosts = db.getAllSettings();
		db.close();
	}

	@Override
	public int getCount() {
		return hosts.size();
	}

	@Override
	public Object getItem(int position) {
		return hosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.host_item, parent, false);
		HostSettings settings = hosts.get(position);
		((TextView) view.findViewById(R.id.tvTitle)).setText(settings.title);
		((TextView) view.findViewById(R.id.tvDetails)).setText(
				String.format(context.getString(R.string.connection_item_details), settings.hostName));
		view.setTag(settings);
		view.setOnClickListener(clickListener);
		// A row with a click listener must stay long-clickable, or the list's context menu never opens.
		view.setLongClickable(true);
		return view;
	}

	// Reloads the host at the position from the database and returns the fresh copy
	public HostSettings refreshItem(int position) {
		SettingsDatabase db = new SettingsDatabase(context);
		HostSettings settings = db.loadSettings(hosts.get(position).ID);
		db.close();
		hosts.set(position, settings);
		notifyDataSetChanged();
		return settings;
	}

	public void removeHost(HostSettings settings) {
		SettingsDatabase db = new SettingsDatabase(context);
		db.deleteSettings(settings);
		db.close();
		hosts.remove(settings);
		notifyDataSetChanged();
	}
}
