/*
 * Enumerates the client platforms: Windows and Android.
 */
package ca.belrono.remoterlib;

public enum ClientPlatform {
    Windows,
    Android
}
