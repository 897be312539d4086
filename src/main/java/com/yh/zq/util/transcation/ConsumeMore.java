/*
 * Functional interface for lambdas taking any arguments and returning R.
 */
package com.yh.zq.util.transcation;

@FunctionalInterface
public interface ConsumeMore<R> {
    /**
     * Arguments arrive as an Object array; implementations cast them.
     */
    R execute(Object... args);
}
