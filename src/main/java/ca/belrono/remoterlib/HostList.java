package ca.belrono.remoterlib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The key/value properties of one host. A key may hold several values; putValue replaces them
 * with one.
 */
public class HostList implements Iterable<SettingsProperty> {
	final HostSettings owner;
	private final List<SettingsProperty> entries = new ArrayList<SettingsProperty>();

	public HostList(HostSettings owner) {
		this.owner = owner;
	}

	@Override
	public Iterator<SettingsProperty> iterator() {
		return entries.iterator();
	}

	public void addEntry(SettingsProperty property) {
		entries.add(property);
	}

	// The values stored under the key, in the order they were added
	public List<String> valuesFor(String key) {
		List<String> values = new ArrayList<String>();
		for (SettingsProperty p : entries)
			if (p.key.equals(key))
				values.add(p.value);
		return values;
	}

	public void putValue(String key, String value) {
		removeKey(key);
		entries.add(new SettingsProperty(key, value));
	}

	public void removeKey(String key) {
		for (Iterator<SettingsProperty> it = entries.iterator(); it.hasNext();)
			if (it.next().key.equals(key))
				it.remove();
	}
}
