/*
 * Declares an empty class with no fields or methods.
 */
package com.mimevia.rdr;

public class RdrDirectTexture {
}
