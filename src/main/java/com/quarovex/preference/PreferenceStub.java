/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quarovex.preference;

class PreferenceStub
{
}
