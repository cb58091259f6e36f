package ca.belrono.remoter;

/**
 * Raw resource ids. These are opened as streams rather than inflated.
 */
public final class R$raw
{
    /**
     * Raw licence text, referenced through the tvApache view id.
     */
    public static final int apache_license = 2131034112;
}
