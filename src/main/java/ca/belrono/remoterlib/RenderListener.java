/*
 * Callbacks through which a renderer asks its view to redraw.
 */
package ca.belrono.remoterlib;

public interface RenderListener {
    void requestRedraw() ;
    void invalidateRegion (int x, int y, int width, int height) ;
}
