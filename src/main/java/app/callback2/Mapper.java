/*
 * Empty extension of a_2 with no methods of its own.
 */
package app.callback2;

import ld.a_2;

public interface Mapper extends a_2 {

}
