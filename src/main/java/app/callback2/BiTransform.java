/*
 * Callback contract whose invoke combines two Object inputs into one Object result.
 */
package app.callback2;

import ld.a_2;

/**
 * 双参数变换：两个输入变换为一个输出。
 */
public interface BiTransform extends a_2 {
    Object invoke(Object input1, Object input2);
}
