/*
 * Lombok generates accessors, equals/hashCode, toString and both constructors for this tree-node
 * data holder.
 */
package com.yh.zq.core.query.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 *  描述： 树节点的基础字段
 * </p>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseTree {

    private Long        id;
    private String      name;
    private String      code;
    private Integer     treeLevel;
}
