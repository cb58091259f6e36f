/*
 * Holds a display size and an orientation code, parsed from text such as "1280x720" or
 * "1280x720x1". toString turns it into a label, where a zero width or height selects a fullscreen
 * variant and -1 by -1 a custom size.
 */
package ca.belrono.remoterlib;

import android.content.Context;

import java.util.NoSuchElementException;
import java.util.Scanner;

public class Resolution {
    int width ;
    int height ;
    int orientation ;

    public Resolution (int width, int height, int orientation) {
        this.width = width ;
        this.height = height ;
        this.orientation = orientation ;
    }

    public Resolution (String value) {
        Scanner scanner = new Scanner (value) ;
        scanner.useDelimiter ("x") ;
        width = scanner.nextInt () ;
        height = scanner.nextInt () ;
        // With no third field, or a non-numeric one (InputMismatchException is a
        // NoSuchElementException), orientation stays 0: "800x600" gives 800, 600, 0.
        try {
            orientation = scanner.nextInt() ;
        }
        catch (NoSuchElementException e) {
            // no orientation provided
        }
        scanner.close () ;
    }

    @Override
    public boolean equals (Object other) {
        return other.getClass () == getClass () && ((Resolution) other).width == width && ((Resolution) other).height == height && ((Resolution) other).orientation == orientation ;
    }

    @Override
    public String toString () {
        Context context = RemoterApp.getAppContext () ;
        // The cases are tested in order: 0x0 is fullscreen, 0x600 is portrait fullscreen, 1280x0
        // is landscape fullscreen and -1x-1 is custom. Otherwise 1280x720 with orientation 1 shows
        // "1280x720" followed by the portrait suffix.
        return
                width == 0 && height == 0 ? context.getString (R.string.fullscreen) :
                        width == 0 ? context.getString (R.string.fullscreen_portrait) :
                                height == 0 ? context.getString (R.string.fullscreen_landscape) :
                                        width == -1 && height == -1 ? context.getString (R.string.resolution_custom) :
                                                String.valueOf (width) + "x" + String.valueOf (height) + (orientation==1? context.getResources ().getString (R.string.orientation_portrait_suffix) : (orientation == 2? context.getResources ().getString (R.string.orientation_landscape_suffix) : "")) ;
    }

}
