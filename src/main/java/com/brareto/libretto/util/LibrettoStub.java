/*
 * Declares an empty public class with no fields or methods.
 */
package com.brareto.libretto.util;

public class LibrettoStub {
}
