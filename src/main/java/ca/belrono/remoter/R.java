package ca.belrono.remoter;

public final class R {
}
