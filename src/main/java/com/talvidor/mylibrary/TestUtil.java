/*
 * An empty package-private class with no fields or methods.
 */
package com.talvidor.mylibrary;

class TestUtil {
}
