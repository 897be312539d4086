package com.yh.zq.core.query.annotation;

/**
 * <p>
 *  描述：  //实现此接口的类都当做查询对象
 * </p>
 */
public interface DataQueryObject {

}
