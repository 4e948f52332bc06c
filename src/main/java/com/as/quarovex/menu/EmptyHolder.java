/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.as.quarovex.menu;

class EmptyHolder {

}
