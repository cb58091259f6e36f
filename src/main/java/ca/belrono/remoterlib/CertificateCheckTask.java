/*
 * Shows the server certificate through CertificateViewer for the host named in the settings, and
 * stores the returned decision in the activity's certDecision field; the task passes itself to the
 * viewer as the last argument.
 */
package ca.belrono.remoterlib;

import java.security.cert.X509Certificate;

class CertificateCheckTask implements Runnable {
    final RdpActivity activity;
    final X509Certificate certificate;
    final HostSettings hostSettings;
    final boolean replacement;

    CertificateCheckTask(RdpActivity activity, X509Certificate certificate, HostSettings hostSettings, boolean replacement) {
        this.activity = activity;
        this.certificate = certificate;
        this.hostSettings = hostSettings;
        this.replacement = replacement;
    }

    @Override
    public void run() {
        activity.certDecision = CertificateViewer.show(activity, certificate, hostSettings.hostName, replacement, this);
    }
}
