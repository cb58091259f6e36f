package ca.belrono.remoter;

/**
 * Menu resource ids. host_context carries the ctxHost* items, and main carries the mnu* items in
 * R$id.
 */
public final class R$menu
{
    public static final int host_context = 2131296256;
    public static final int main = 2131296257;
    public static final int remote = 2131296258;
}
