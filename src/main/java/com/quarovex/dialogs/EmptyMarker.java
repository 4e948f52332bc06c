/*
 * Empty class with no members and no behaviour.
 */
package com.quarovex.dialogs;

class EmptyMarker {

}
