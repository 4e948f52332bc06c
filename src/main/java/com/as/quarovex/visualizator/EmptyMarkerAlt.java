/*
 * Holds no state; its only member is an empty package-private constructor.
 */
package com.as.quarovex.visualizator;

class EmptyMarkerAlt {
    EmptyMarkerAlt() {
    }
}
