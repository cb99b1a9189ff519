/*
 * Stand-in for Google Play services' Api token (play-services-base, not served here).
 */
package com.google.android.gms.common.api;

public class Api {

    private final String nome;

    public Api(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
