/*
 * Shows an about screen with this package's version name from the package manager, and on demand
 * swaps the whole content to a license layout whose text view is filled from a raw resource read
 * byte by byte into memory.
 */
package ca.belrono.remoterlib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Remoter "about screen" (shows version and license)
 */
public class AboutActivity extends Activity 
{	
	/**
	 * Reads the raw license resource one byte at a time into a growable buffer and decodes it with
	 * the platform default charset; if a read fails, the trace is printed and whatever was read so
	 * far is returned.
	 */
	private String readLicenseText()
	{
		InputStream is = getResources().openRawResource(R.raw.apache_license);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try
		{
			int b = is.read();
			
			while (b != -1)
			{
				baos.write(b);
				b = is.read();
			}			
			is.close();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}		
		return baos.toString();
	}
	
	/**
	 * Has the public void (View) signature Android needs for an XML onClick handler; it replaces
	 * the about layout, so the version label is no longer on screen.
	 */
	public void ViewLicense(View v)
	{		
		setContentView(R.layout.oss_licenses);
		TextView tvApacheLicense = (TextView) findViewById(R.id.tvApache);
		tvApacheLicense.setText(readLicenseText());
		
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView tvVersionLabel = (TextView) findViewById(R.id.tvVersionLabel);
        try
        {
        	// If the package lookup fails, the label keeps whatever text the layout gave it.
        	tvVersionLabel.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }
    }
}
