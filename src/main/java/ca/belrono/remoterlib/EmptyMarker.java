/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package ca.belrono.remoterlib;

class EmptyMarker {
	
}
