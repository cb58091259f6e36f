/*
 * Lists saved hosts and returns a launcher-shortcut intent for the picked one. The shortcut opens
 * RdpActivity with an rdp URI carrying the host id in dbid, which RdpActivity uses to load the
 * host from the database.
 */
package ca.belrono.remoterlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

public class ShortcutActivity extends Activity {

    public void createShortcut(HostSettings settings, Context context) {
        // The host name goes in the authority and the id in dbid, as RdpActivity.onCreate reads
        // them.
        Uri uri = Uri.parse("rdp://" + settings.hostName + "/?dbid=" + settings.ID.toString());
        
        Intent launchIntent = new Intent(this, RdpActivity.class);
        launchIntent.setData(uri);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent); 
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, settings.title);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
                Intent.ShortcutIconResource.fromContext(
                        this, R.drawable.icon));
        // The shortcut intent goes back to the caller as the result, and the activity closes.
        setResult(RESULT_OK, shortcutIntent);
        
        finish(); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ListView listView = new ListView(this);
        setContentView(listView);
        
        // ShortcutClickListener receives taps on hosts in the list.
        listView.setAdapter(new HostListAdapter(this, new ShortcutClickListener(this)));
        
    }
}
