/*
 * Callback contract whose invoke maps a single Object input to one Object output.
 */
package app.callback2;

import ld.a_2;

/**
 * 单输入单输出函数。
 */
public interface Transform extends a_2 {
    Object invoke(Object input);
}
