/*
 * Holds generator settings as static fields. The datasource fields are filled only when Spring
 * constructs this bean, so they stay null until the context has started, and code reading them
 * must run after that.
 */
package com.yh.zq.auto.constant;

import com.baomidou.mybatisplus.annotation.DbType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 代码生成的基础配置；数据源取自程序运行时的 spring.datasource.*
 */
@Component
public class BasicConstant {

    public static final String AUTHOR = "yh";
    public static final DbType DB_TYPE = DbType.MYSQL;
    //生成实体名时去掉的表前缀
    public static final String[] ENTITY_IGNORE_PREFIX = {};
    //父类实体中的公共字段
    public static final String[] SUPER_ENTITY_COLUMNS = {};
    //实体父类，空表示没有
    public static final String SUPER_ENTITY_CLASS = "";

    public static String driverClassName;
    public static String url;
    public static String username;
    public static String password;

    /**
     * Only the driver class has a default, the MySQL Connector/J driver; a missing url, username
     * or password property makes bean creation fail.
     */
    public BasicConstant(@Value("${spring.datasource.driverClassName:com.mysql.cj.jdbc.Driver}") String driverClassName,
                         @Value("${spring.datasource.url}") String url,
                         @Value("${spring.datasource.username}") String username,
                         @Value("${spring.datasource.password}") String password) {
        BasicConstant.driverClassName = driverClassName;
        BasicConstant.url = url;
        BasicConstant.username = username;
        BasicConstant.password = password;
    }
}
