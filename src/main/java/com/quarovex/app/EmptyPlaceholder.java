/*
 * Empty package-private class with no fields or methods.
 */
package com.quarovex.app;

class EmptyPlaceholder {
}
