// Plain stand-in for the push service client's constants, which can't be had here: no network, no
// real push service. a() hands its text back unchanged; it decodes nothing.
package com.pushpole.sdk;

public class Constants {

    public static String a(String text) {
        return text;
    }
}
