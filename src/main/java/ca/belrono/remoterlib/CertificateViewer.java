/*
 * Builds a scrollable alert dialog that shows an X.509 certificate's details for a host, and
 * returns the ConfirmState created for it. show constructs the viewer, which turns dp sizes into
 * pixels using the display density. showDialog then calls buildContent, which fills contentLayout
 * with headers and rows, and wraps that layout in a scroll view. buildContent has to run first,
 * because both addRow and addHeader append to contentLayout. The click, dismiss and checkbox
 * listeners are each constructed with this viewer, which is how they reach the same state.
 */
package ca.belrono.remoterlib;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.http.SslCertificate;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

class CertificateViewer {
    final ConfirmState state;

    final Context context;
    /**
     * Both sizes scale with density: at density 2.0, 10 dp gives 20 px of padding and 160 dp gives
     * a 320 px label width.
     */
    final int padding;
    final int labelWidth;
    final Runnable onDone;

    /**
     * Created fresh by each buildContent call and then placed inside the scroll view's wrapper by
     * showDialog.
     */
    private LinearLayout contentLayout;

    private CertificateViewer (Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
        padding = toPixels (10) ;
        labelWidth = toPixels (160) ;
        state = new ConfirmState (this) ;
    }

    private int toPixels (int dp) {
        // The cast truncates, so 10 dp at density 1.33 becomes 13.3 and then 13 px.
        return (int) (dp * context.getResources ().getDisplayMetrics ().density) ;
    }

    /**
     * Returns as soon as the dialog is shown, because AlertDialog.Builder.show does not block. The
     * user's choice arrives later through the listeners that share the ConfirmState.
     */
    public static ConfirmState show (Context context, X509Certificate certificate, String host, boolean changed, Runnable onDone) {
        CertificateViewer viewer = new CertificateViewer (context, onDone) ;
        viewer.showDialog (certificate, host, changed) ;
        return viewer.state ;
    }

    private SettingRow addRow (String name, String value) {
        return addRow (name, value, false) ;
    }

    /**
     * Adds nothing and returns null when value is null or empty, so a certificate field such as an
     * absent organization name leaves no row at all.
     */
    private SettingRow addRow (String name, String value, boolean wrap) {
        SettingRow row = null ;
        if (value != null && !value.equals ("")) {
            row = new SettingRow (this, name, value, wrap) ;
            contentLayout.addView (row) ;
        }

        return row ;
    }

    /**
     * Writes each byte as two uppercase hex digits, with sep between bytes but not after the last
     * one: {0x0A, 0xFF} with ':' gives "0A:FF", and an empty array gives "".
     */
    private static String toHex (byte[] bytes, char sep) {
        StringBuilder builder = new StringBuilder () ;
        for (int i=0; i<bytes.length; ++i) {
            builder.append (String.format ("%02X", bytes[i])) ;
            if (i!=bytes.length-1)
                builder.append (sep) ;
        }

        return builder.toString () ;
    }

    private void addHeader (String value) {
        TextView header = new TextView (context) ;
        // Uses half the padding on top and none at the bottom, so a header sits close to the rows
        // beneath it.
        header.setPadding (padding, padding / 2, padding, 0) ;
        header.setText (value) ;
        header.setTypeface (Typeface.DEFAULT_BOLD) ;
        // OR-ing keeps the paint flags the view already has while adding the underline.
        header.setPaintFlags (header.getPaintFlags () | Paint.UNDERLINE_TEXT_FLAG) ;
        contentLayout.addView (header) ;
    }

    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showDialog (X509Certificate cert, String host, boolean changed) {
        buildContent (cert, host, changed) ;

        LinearLayout wrapper = new LinearLayout (context) ;
        wrapper.setOrientation (LinearLayout.VERTICAL) ;
        wrapper.addView (contentLayout) ;

        ScrollView scrollView = new ScrollView (context) ;
        scrollView.addView (wrapper) ;

        AlertDialog.Builder builder = new AlertDialog.Builder (context) ;
        builder.setTitle (R.string.certificate_viewer_title) ;
        builder.setView (scrollView) ;
        builder.setPositiveButton (R.string.certificate_accept, new ConfirmClickListener (this)) ;
        // From API 17 the builder can take a dismiss listener, which hears every way the dialog
        // closes, so the negative button needs no listener of its own. On older versions the
        // dialog is made non-cancelable so it can only close through one of its buttons, and
        // Cancel gets its own listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setNegativeButton (R.string.certificate_cancel, null) ;
            builder.setOnDismissListener (new DismissListener (this)) ;
        }
        else {
            builder.setCancelable (false) ;
            builder.setNegativeButton (R.string.dialog_cancel, new CancelClickListener (this)) ;
        }

        builder.show () ;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the certificate's encoded form. It returns null if
     * encoding fails or SHA-1 is unavailable, and buildContent shows a failure row in that case.
     */
    public static byte[] sha1 (X509Certificate cert) {
        byte[] result = null ;
        try {
            MessageDigest digest = MessageDigest.getInstance ("SHA-1") ;
            try {
                digest.update (cert.getEncoded ()) ;
            }
            catch (CertificateEncodingException e) {
                e.printStackTrace () ;
                return result ;
            }
            result = digest.digest () ;
        }
        catch (NoSuchAlgorithmException e) {
            // this should always be supported
        }
        return result ;
    }

    private void buildContent (X509Certificate cert, String host, boolean changed) {
        contentLayout = new LinearLayout (context) ;
        contentLayout.setOrientation (LinearLayout.VERTICAL) ;

        // A null certificate gets only the parse-failure section, with no checkbox, so nothing the
        // user does in the dialog touches the checkbox listener.
        if (cert != null) {
            SslCertificate sslCert = new SslCertificate (cert) ;

            // Only the subject common name is compared with the host, ignoring case: "PC.lan"
            // matches the host "pc.lan".
            boolean mismatched = !sslCert.getIssuedTo ().getCName ().equalsIgnoreCase (host) ;
            // The notice section appears only when there is something to warn about.
            if (mismatched || changed) {
                addHeader (context.getString (R.string.certificate_notice_section)) ;
                if (mismatched)
                    addRow (null, String.format (context.getString (R.string.host_cert_mismatch), host, sslCert.getIssuedTo ().getCName ()), true) ;

                if (changed)
                    addRow (null, context.getString (R.string.certificate_changed)).applyTextColor (Color.RED) ;
            }

            addHeader (context.getString (R.string.issued_to_section)) ;
            addRow (context.getString (R.string.cert_common_name), sslCert.getIssuedTo ().getCName ()) ;
            addRow (context.getString (R.string.cert_organization), sslCert.getIssuedTo ().getOName ()) ;
            addRow (context.getString (R.string.cert_org_unit), sslCert.getIssuedTo ().getUName ()) ;
            // BigInteger.toByteArray is big-endian two's complement, so a positive serial can
            // start with a 00 sign byte: serial 255 is shown as "00:FF".
            addRow (context.getString (R.string.cert_serial), toHex (cert.getSerialNumber ().toByteArray (), ':')) ;

            addHeader (context.getString (R.string.issued_by_section)) ;
            addRow (context.getString (R.string.cert_common_name), sslCert.getIssuedBy ().getCName ()) ;
            addRow (context.getString (R.string.cert_organization), sslCert.getIssuedBy ().getOName ()) ;
            addRow (context.getString (R.string.cert_org_unit), sslCert.getIssuedBy ().getUName ()) ;

            addHeader (context.getString (R.string.validity_section)) ;
            // Uses the device's own date format settings.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat (context) ;
            addRow (context.getString (R.string.cert_issued_date), dateFormat.format (sslCert.getValidNotBeforeDate ())) ;
            addRow (context.getString (R.string.cert_expiry_date), dateFormat.format (sslCert.getValidNotAfterDate ())) ;

            addHeader (context.getString (R.string.thumbprint_section)) ;
            byte[] thumbprint = sha1 (cert) ;
            if (thumbprint != null)
                addRow (null, toHex (thumbprint, ' ')) ;
            else
                addRow (null, "FAILED TO GET THUMBPRINT!!!") ;

            // The checkbox state reaches the ConfirmState through CheckedChangeListener.
            CheckBox alwaysTrust = new CheckBox (context) ;
            alwaysTrust.setText (String.format (context.getString (R.string.cert_always_accept), host)) ;
            alwaysTrust.setOnCheckedChangeListener (new CheckedChangeListener (this)) ;
            contentLayout.addView (alwaysTrust) ;
        }
        else {
            addHeader (context.getString (R.string.cert_parse_fail_section)) ;
            addRow (null, context.getString (R.string.cert_parse_fail_info)) ;
        }
    }
}
