/*
 * Declares an empty class with no fields or methods.
 */
package com.torlavik.omitraapp.contents;

public class NonScrollRecycler {}
