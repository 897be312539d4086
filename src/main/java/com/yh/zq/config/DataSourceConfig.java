/*
 * Builds the primary Druid connection pool from spring.datasource properties and exposes a
 * transaction manager, a JdbcTemplate and a default TransactionDefinition over it. @RefreshScope
 * places this configuration bean in Spring Cloud's refresh scope, and @Primary makes the pool the
 * DataSource chosen when several are present.
 */
package com.yh.zq.config;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 数据源配置
 */
@Configuration
@RefreshScope
public class DataSourceConfig {

    @Value("${spring.datasource.driverClassName:com.mysql.cj.jdbc.Driver}")
    private String dbDruidDriver;

    /**
     * URL, username and password have no default, so startup fails with an unresolved placeholder
     * if any of them is not configured.
     */
    @Value("${spring.datasource.url}")
    private String dbDruidJdbcUrl;

    @Value("${spring.datasource.username}")
    private String dbDruidUserName;

    @Value("${spring.datasource.password}")
    private String dbDruidPassword;

    @Value("${spring.datasource.druid.initialSize:5}")
    private Integer dbDruidInitialSize;

    @Value("${spring.datasource.druid.maxActive:10}")
    private Integer dbDruidMaxActive;

    /**
     * Passed straight to Druid's maxWait, which bounds how long a request for a connection may
     * block.
     */
    @Value("${spring.datasource.druid.maxWait:120}")
    private Long dbDruidMaxWait;

    @Value("${spring.datasource.druid.validationQuery:SELECT 1 FROM DUAL}")
    private String dbDruidValidationQuery;

    @Value("${spring.datasource.druid.testOnBorrow:false}")
    private Boolean dbDruidTestOnBorrow;

    @Value("${spring.datasource.druid.testWhileIdle:true}")
    private Boolean dbDruidTestWhileIdle;

    @Value("${spring.datasource.druid.testOnReturn:false}")
    private Boolean dbDruidTestOnReturn;

    /**
     * With these defaults the evictor runs every 10000 ms, and connections idle for at least 60000
     * ms become eligible for closing. Only testWhileIdle is on by default, so the validation query
     * is not run on every borrow or return.
     */
    @Value("${spring.datasource.druid.timeBetweenEvictionRunsMillis:10000}")
    private Long dbDruidTimeBetweenEvictionRunsMillis;

    @Value("${spring.datasource.druid.minEvictableIdleTimeMillis:60000}")
    private Long dbDruidMinEvictableIdleTimeMillis;


    /**
     * data source
     * @return data source
     */
    @Primary
    @Bean(name = "dataSource")
    public DataSource dataSource() {
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setUrl(dbDruidJdbcUrl);
        dataSource.setDriverClassName(dbDruidDriver);
        dataSource.setUsername(dbDruidUserName);
        dataSource.setPassword(dbDruidPassword);
        // By default the pool starts with 5 connections and allows at most 10 active at once.
        dataSource.setInitialSize(dbDruidInitialSize);
        dataSource.setMaxActive(dbDruidMaxActive);
        dataSource.setMaxWait(dbDruidMaxWait);
        dataSource.setValidationQuery(dbDruidValidationQuery);
        dataSource.setTestWhileIdle(dbDruidTestWhileIdle);
        dataSource.setTestOnBorrow(dbDruidTestOnBorrow);
        dataSource.setTestOnReturn(dbDruidTestOnReturn);
        dataSource.setTimeBetweenEvictionRunsMillis(dbDruidTimeBetweenEvictionRunsMillis);
        dataSource.setMinEvictableIdleTimeMillis(dbDruidMinEvictableIdleTimeMillis);
        return dataSource;
    }

    /**
     * 事务管理器
     */
    @Primary
    @Bean
    public PlatformTransactionManager platformTransactionManager(@Qualifier("dataSource") DataSource dataSource){
        // The manager and jdbcTemplate take the same qualified dataSource bean, so JdbcTemplate
        // work inside a transaction from this manager uses the connection bound to that
        // transaction.
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    public JdbcTemplate jdbcTemplate(@Qualifier("dataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    /**
     * 事务定义
     */
    @Bean
    public TransactionDefinition transactionDefinitaion() {
        // DefaultTransactionDefinition means REQUIRED propagation, the database's default
        // isolation, no timeout and read-write mode.
        return new DefaultTransactionDefinition();
    }


}
