/*
 * A tree node value object that adds icon and drag display flags and a checked state to what
 * BaseTree holds; Lombok @Data generates its accessors.
 */
package com.yh.zq.core.query.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>
 *  描述： 常用字段
 * </p>
 */
@Data
public class ZTreeNodeVo extends BaseTree implements Serializable {

    private static final long serialVersionUID = -674719214907611768L;

    private Boolean     editIcon; //显示修改图标
    private String      iconType;//显示文件类型图标  -- value 值在option赋值
    /**
     * Both drag flags start as false, and the four-argument constructor leaves them that way.
     */
    private Boolean     dropInner = false; //节点是否可拖拽到节点内部
    private Boolean     dropRoot = false;//节点是否可拖拽到根节点

    private Boolean      checked;


    public ZTreeNodeVo(Long id, String name, String code, Integer treeLevel) {
        super(id, name, code, treeLevel);
    }


    public ZTreeNodeVo() {
    }
}
