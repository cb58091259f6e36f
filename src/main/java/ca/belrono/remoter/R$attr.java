package ca.belrono.remoter;

/**
 * There are no attribute resources, so this class declares no constants.
 */
public final class R$attr
{
}
