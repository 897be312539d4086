package com.yh.zq.core.query.annotation;

import com.yh.zq.core.query.vo.ZTreeNodeVo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 *描述：
 * 1 该字段是否是子集,默认是
 * 1.1 子集: 子集则本实体就是对应的子实体或者他的parentId,
 * 例如 A 对象下面的的list<B> bs =new List<b>
 * 那么这个list就是!subSet，类似于bService.queryBsByAid(aid);
 * 1.2 非子集：类似于bService.queryB(uid);这个方法调用
 * </p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QuerySub {



    /**
     * 1.1 子集: 子集则本实体就是对应的子实体或者他的parentId,
     * 例如 A 对象下面的的list<B> bs =new List<b>
     * 那么这个list就是!subSet，类似于bService.queryBsByAid(aid);
     * else则相反
     */
    boolean subset()   default  true;//该字段是否是子集,默认是
     /**
      * No default is given, so every use of QuerySub must name a ZTreeNodeVo type even when subset
      * keeps its default.
      */
     Class<? extends  ZTreeNodeVo> clazz() ;

}
