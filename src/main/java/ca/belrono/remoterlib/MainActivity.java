/*
 * Lists saved hosts and lets the user connect to, add, edit or delete them. onResume rebuilds the
 * list adapter and posts a refresh that points each visible row's preview and status images at any
 * open session from ConnectionService, without creating one. Adding and editing share the
 * editedSettings field: editHost sets it to the chosen host, newHost clears it, and
 * showHostSettingsDialog fills its fields from it or, when it is null, starts a fresh entry;
 * showAdvancedSettings reads its Bluetooth serial property. Tips are shown on each resume until
 * they are dismissed, a state kept in RemoterApp and read from preferences at creation.
 */
package ca.belrono.remoterlib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Collections;
import java.util.Set;

public class MainActivity extends ListActivity 
{
	/**
	 * Adapter for the host rows; it is replaced on every resume, and refreshPreviews reads hosts
	 * from it by index.
	 */
	HostListAdapter hostList;
	
	private void showThreeFingerTip()
	{
		showTip(R.layout.three_fingers);
	}
	
	/**
	 * Builds a tip dialog for one of three tip layouts, each with its own title; any other layout
	 * id returns before anything is shown. Every tip except the right-click one gets a button to
	 * step on to more, and any exception while building is only logged.
	 */
	void showTip(int layoutID)
	{
		try
		{
			View layout = getLayoutInflater().inflate(layoutID, null);		
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			if (layoutID == R.layout.three_fingers)
				dialogBuilder.setTitle(R.string.keyboard_shortcut);
			else if (layoutID == R.layout.two_fingers)
				dialogBuilder.setTitle(R.string.pan_and_zoom);
			else if (layoutID == R.layout.finger_delay)
				dialogBuilder.setTitle(R.string.right_click);
			else
				return;
			
			dialogBuilder.setView(layout);
			if (layoutID != R.layout.finger_delay)
				dialogBuilder.setNeutralButton(R.string.tip_more, new FingerStepListener(this, layoutID));
			dialogBuilder.setNegativeButton(R.string.tip_close, new TipsAckListener(this));
			dialogBuilder.setPositiveButton(R.string.tip_dont_show, new TipsDisableListener(this));
			AlertDialog dialog = dialogBuilder.create();			
			// The animation is set on the window attributes after create and before show.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}		
		catch (Exception e)
		{
			Log.e("RdpClient", e.toString());
		}
	}
	
	static void showTipFor(MainActivity activity, int layoutID)
	{
		activity.showTip(layoutID);
	}
	
	/**
	 * The loop index serves as both child index and adapter position, and the loop stops at the
	 * last visible position, at a negative index or at the child count, whichever comes first. The
	 * lookup passes create false, so a row without a session gets null.
	 */
	void refreshPreviews()
	{
		ListView list = getListView();
		int offset = list.getHeaderViewsCount();
		
		for (int i = list.getFirstVisiblePosition() - offset; i <= list.getLastVisiblePosition() - offset
				&& i >= 0 && i < list.getChildCount(); i++)	
		{
			View view = list.getChildAt(i);
			HostSettings currentHost = (HostSettings)hostList.getItem(i);
			RdpSession connection = ConnectionService.getConnection(currentHost, false);
			((ImagePreview)view.findViewById(R.id.imgPreview)).setConnection(connection);		
			((ImageStatus)view.findViewById(R.id.imgStatus)).setConnection(connection);
		}
	}	
	
	
	/**
	 * Host being edited; null means a new host. showHostSettingsDialog replaces null with a new
	 * HostSettings, so showAdvancedSettings always finds an object.
	 */
	HostSettings editedSettings;
	
	private void editHost(HostSettings settings)
	{		
		editedSettings = settings;
		runNow(new RefreshRunnable(this));
	}
	
	/**
	 * Clears editedSettings before running the task, so the settings dialog opens as a new
	 * connection.
	 */
	private void newHost()
	{
		editedSettings = null;
		runNow(new RefreshTask(this));
	}
	
	private void deleteHost(HostSettings settings)
	{
		runNow(new RemoveHostRunnable(this, settings));
	}
	
	/**
	 * The resolution list is built in a fixed order: the special entries, then the resource
	 * presets (each non-square one also added turned), then the device's landscape and portrait
	 * sizes if they are absent, then the edited host's stored value if nothing equal is listed.
	 */
	final void showHostSettingsDialog()
	{
		View layout = getLayoutInflater().inflate(R.layout.host_settings, null);
		
		DisplayMetrics mMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    	
        ArrayAdapter<Resolution> resDropdownAdapter = new ArrayAdapter<Resolution>(this, android.R.layout.simple_spinner_dropdown_item);
    	
		// add the special entries first
		resDropdownAdapter.add(new Resolution(0, 0, 0));
		// The two special entries are ordered by the screen's shape: when it is wider than tall,
		// (1,0,0) comes first.
		if (mMetrics.widthPixels > mMetrics.heightPixels)
		{
			resDropdownAdapter.add(new Resolution(1, 0, 0));
			resDropdownAdapter.add(new Resolution(0, 1, 0));
		}
		else
		{
			resDropdownAdapter.add(new Resolution(0, 1, 0));
			resDropdownAdapter.add(new Resolution(1, 0, 0));
		}		
		 
		// add presets in string-array "default_resolutions"
		String[] availableResolutions = getResources().getStringArray(R.array.default_resolutions);
		for (String resStr : availableResolutions) 
		{
			// Example: on a 1280x800 screen a preset of 1280x800 or 800x1280 is skipped, while
			// 1024x768 adds both 1024x768 and 768x1024.
			Resolution res = new Resolution(resStr);
			// check that the resolution doesn't match current screen res or its inverse
			if ((mMetrics.widthPixels != res.width || mMetrics.heightPixels != res.height)
				&& (mMetrics.widthPixels != res.height || mMetrics.heightPixels != res.width))
			{
				resDropdownAdapter.add(res);
				if (res.width != res.height)
					resDropdownAdapter.add(new Resolution(res.height, res.width, 0));					
			}
		}	
		
		// bigDim and smallDim give the landscape and portrait forms whatever the current rotation;
		// a 800x1280 screen gives 1280 and 800.
		int bigDim = mMetrics.widthPixels > mMetrics.heightPixels ? mMetrics.widthPixels : mMetrics.heightPixels;
		int smallDim = mMetrics.widthPixels > mMetrics.heightPixels ? mMetrics.heightPixels : mMetrics.widthPixels;
		
        // add current resolution if it doesn't exist already
        Resolution currentRes = new Resolution(bigDim, smallDim, 0);
		// getPosition compares with Resolution.equals, so a size already added as a preset is not
		// added twice.
		if (resDropdownAdapter.getPosition(currentRes) < 0)
			resDropdownAdapter.add(currentRes);
		
		// and its portrait form
		Resolution currentResPortrait = new Resolution(smallDim, bigDim, 0);
		if (resDropdownAdapter.getPosition(currentResPortrait) < 0)
			resDropdownAdapter.add(currentResPortrait);
    
        // Even if it's a weird setting from a different device, allow
        // the user to select it
        if (editedSettings != null)
        {
        	Boolean exists = false;
        	// Unlike the presets, which are built with orientation 0, this value keeps the stored
        	// orientation, so it can differ from a listed size of the same dimensions.
        	Resolution prevSetting = new Resolution(editedSettings.width, editedSettings.height, editedSettings.orientation);
        	for (int i = 0; i < resDropdownAdapter.getCount(); i++)
        		if (resDropdownAdapter.getItem(i).equals(prevSetting))
        		{
        			exists = true;
        			break;
        		}        	
        	if (!exists)
        		resDropdownAdapter.add(prevSetting);
		}
        
		Spinner resDropdown = (Spinner)layout.findViewById(R.id.resolution_dropdown);
		resDropdown.setAdapter(resDropdownAdapter);
		
		Spinner colorsDropdown = (Spinner)layout.findViewById(R.id.colors_dropdown);
		
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		// This is where a new host gets its HostSettings object.
		if (editedSettings == null)
		{
			editedSettings = new HostSettings();
			editDialog.setTitle (R.string.new_connection_title);
			
			colorsDropdown.setSelection(0);
		}
		else
		{
			((EditText)layout.findViewById(R.id.host_title)).setText(editedSettings.title);
			((EditText)layout.findViewById(R.id.host_address)).setText(editedSettings.hostName);
			((EditText)layout.findViewById(R.id.host_username)).setText(editedSettings.username);
			((EditText)layout.findViewById(R.id.host_domain)).setText(editedSettings.domain);
			((EditText)layout.findViewById(R.id.host_password)).setText(editedSettings.password);
						
			// If the stored resolution is not found, no selection is set.
			int resSelect = resDropdownAdapter.getPosition(new Resolution(editedSettings.width, editedSettings.height, editedSettings.orientation));		
			if (resSelect >= 0)
				resDropdown.setSelection(resSelect);
			
			int colorsSelection;
			// Colour depth maps to two spinner positions: 24 or 32 bits selects 1, and any other
			// value, including the default 16, selects 0.
			switch (editedSettings.colorBits)
			{
			case 24:
			case 32:
				colorsSelection = 1;
				break;
			default:
				colorsSelection = 0;
				break;
			}
			colorsDropdown.setSelection(colorsSelection);
			editDialog.setTitle (R.string.edit_connection_title);
		}
        
        try
        {
        	((Button)layout.findViewById(R.id.button_advanced)).setOnClickListener(new MainActivityClickListener(this));
        }
        catch (NoSuchFieldError ex)
        {
        	// layout without the advanced button
        }
		
        // The subclass hook runs after the fields are filled and before the view and buttons are
        // attached, and it receives the same editedSettings object.
        this.addExtraSettings(editDialog, layout, editedSettings);
        
		editDialog.setView(layout);
		// OK hands the save listener the layout and both spinners; Cancel has no listener, so
		// nothing is saved.
		editDialog.setPositiveButton(R.string.dialog_ok, new SaveHostDialogListener(this, layout, resDropdown, colorsDropdown));
		editDialog.setNegativeButton(R.string.dialog_cancel, null);
		AlertDialog dialog = editDialog.create();
        // setSoftInputMode replaces the whole mode, so for a saved host the call below leaves only
        // the hidden state.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);			
        // Only a saved host has an ID; its dialog opens with the keyboard hidden.
        if (editedSettings.ID != null)
        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        		
		resDropdown.setOnItemSelectedListener(new ResolutionSpinnerListener(this, resDropdownAdapter));
		
		dialog.show();		
	}
	
	// call advanced settings
	final void showAdvancedSettings()
	{
		int selection = 0;
		View layout = getLayoutInflater().inflate(R.layout.host_settings_adv, null);
		AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
		editDialog.setTitle (R.string.advanced_settings_title);
		editDialog.setView(layout);
		
		ArrayAdapter<ChoiceItem> serialDropdownAdapter = new ArrayAdapter<ChoiceItem>(this, android.R.layout.simple_spinner_dropdown_item);
		// An empty entry is listed first, ahead of the paired devices.
		serialDropdownAdapter.add(new ChoiceItem(null, null));
		
		BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter, and then only the empty entry is listed.
		Set<BluetoothDevice> pairedDevices = mAdapter != null ? mAdapter.getBondedDevices() : Collections.<BluetoothDevice>emptySet();
		for (BluetoothDevice bt : pairedDevices)
			serialDropdownAdapter.add(new ChoiceItem(bt.getName(), bt.getAddress()));
		
		Spinner serialDropdown = (Spinner)layout.findViewById(R.id.serial_dropdown);
		serialDropdown.setAdapter(serialDropdownAdapter);		
		String serialPort = null;
		
		// Only the first BluetoothSerial value is used; if there is none, serialPort stays null.
		for (String val : editedSettings.Properties.valuesFor("BluetoothSerial"))
		{
			serialPort = val;
			break;
		}
		
		// The probe carries only the stored address; with no stored value it is (null, null), the
		// same values as the first entry.
		selection = serialDropdownAdapter.getPosition(new ChoiceItem(null, serialPort));
		if (selection >= 0)
			serialDropdown.setSelection(selection);
		 
		editDialog.setPositiveButton(R.string.dialog_ok, new SpinnerSelectionListener(this, serialDropdown));
		editDialog.setNegativeButton(R.string.dialog_cancel, null);
		AlertDialog dialog = editDialog.create();

		dialog.show();		
	}
	
	// Hook for subclasses to add their own settings to the dialog
	protected void addExtraSettings(AlertDialog.Builder editDialog, View layout, HostSettings settings)
	{		
	}
	
	// Hook for subclasses to bind their own settings
	protected void bindExtraSettings(View layout, HostSettings settings)
	{		
	}
    
	// opens a session for the host
	public void connect(HostSettings settings)
	{
		// Same URI form as HostSettings.getUri; with an ID, the URI carries the entry's dbid.
		Uri hostUri = Uri.parse("rdp://" + settings.hostName 
				+ ((settings.ID == null) ? "" : ("/?dbid=" + settings.ID.toString())));
		Intent connectIntent = new Intent(this, RdpActivity.class);
		connectIntent.setData(hostUri);
		this.startActivity(connectIntent);
	}	
	
	/**
	 * Runs the task on the calling thread; it is protected, so a subclass may override how tasks
	 * run.
	 */
	protected void runNow(Runnable task)
	{
		task.run();
	}
	
	/**
	 * Connects to a typed address using a HostSettings without an ID; input that is blank after
	 * trimming, such as "  ", does nothing.
	 */
	public void onConnectClick(View view)
	{		
		EditText tbAddress = (EditText)findViewById(R.id.tbHostName);
		HostSettings settings = new HostSettings();
		settings.hostName = tbAddress.getText().toString().trim();
		if (settings.hostName.length() > 0)
			connect(settings); 
	}	

	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    HostListAdapter adapter = (HostListAdapter)this.getListAdapter();
	    if (item.getItemId() == R.id.ctxHostEdit)
	    {
	    	// Edit passes on the result of refreshItem for the position, while delete uses the
	    	// adapter's current item.
	    	editHost(adapter.refreshItem(info.position));
	    	return true;
	    }	    	 
	    else if (item.getItemId() == R.id.ctxHostDelete)
	    {
	    	deleteHost((HostSettings)adapter.getItem(info.position));
	    	return true;
	    }
	    return false;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		ListView lv = this.getListView();

		this.registerForContextMenu(lv);
		lv.setOnItemClickListener(new HostItemClickListener(this));

		// the layout may lack the host name field
		try
		{
			EditText tbAddress = (EditText)findViewById(R.id.tbHostName);
			tbAddress.setOnKeyListener(new ConnectKeyListener(this, tbAddress));
		}
		catch (NoSuchFieldError ex)
		{
		}
		
		// The ShowTips preference defaults to true, so only a stored false marks the tips as
		// dismissed for the app.
		if (!RemoterApp.tipsDismissed)
		{				
			// tips were turned off earlier
			SharedPreferences mPreferences = getPreferences(MODE_PRIVATE);
			if (!mPreferences.getBoolean("ShowTips", true))
				RemoterApp.tipsDismissed = true;
		}
	}
	
	// Показываем меню контекста
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{		
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.host_context, menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    int itemId = item.getItemId();
	    // New host and About consume the event; the tips item shows the three-finger tip but still
	    // returns false.
	    if (itemId == R.id.mnuNewHost)
	    {
	    	newHost();
	    	return true;
	    }
	    else if (itemId == R.id.mnuAbout)
	    {
	    	Intent aboutIntent = new Intent(this, AboutActivity.class);
	    	startActivity(aboutIntent);
	    	return true;
	    }
	    if (itemId == R.id.mnuShowTips)
	    	showThreeFingerTip();		// Three-finger tip
	    return false;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A new adapter is built on each resume and replaces the previous one.
		hostList = new HostListAdapter(this, new HostClickListener(this));
		setListAdapter(hostList);
		
		// The welcome view is only hidden here, never made visible again.
		if (hostList.getCount() > 0)
			findViewById(R.id.viewWelcome).setVisibility(View.INVISIBLE);
		
		// Runs once the list has laid out the rows of the new adapter.
		getListView().post(new RefreshPreviewsTask(this));		
		
		// Shows the tip on every resume until the tips are dismissed.
		if (!RemoterApp.tipsDismissed)
			showThreeFingerTip();		 		
	}
}
