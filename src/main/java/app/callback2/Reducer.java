/*
 * Extends a_2 without declaring any further methods, fields or constants.
 */
package app.callback2;

import ld.a_2;

public interface Reducer extends a_2 {

}
