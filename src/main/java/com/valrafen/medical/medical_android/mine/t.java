/*
 * Declares an empty public class t with no fields or methods.
 */
package com.valrafen.medical.medical_android.mine;

public class t {
}
