/*
 * Classpath locations of the generator's Velocity templates, one per generated artifact: entity,
 * mapper interface and XML, service and implementation, controller, and an extension mapper
 * interface and XML pair.
 */
package com.yh.zq.auto.constant;

/**
 * 代码生成模板（classpath）
 */
public class TemplateConstant {

    public static final String ENTITY_TEMPLATE = "/templates/entity.vm";
    public static final String MAPPER_TEMPLATE = "/templates/mapper.vm";
    public static final String XML_TEMPLATE = "/templates/mapperXml.vm";
    public static final String SERVICE_TEMPLATE = "/templates/service.vm";
    public static final String SERVICE_IMPL_TEMPLATE = "/templates/serviceImpl.vm";
    public static final String CONTROLLER_TEMPLATE = "/templates/controller.vm";
    public static final String MAPPER_TEMPLATE_EXT = "/templates/mapperExt.vm";
    public static final String XML_TEMPLATE_EXT = "/templates/mapperExtXml.vm";
}
