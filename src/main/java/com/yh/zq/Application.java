/*
 * Starts the Spring context without datasource auto-configuration, then generates code for the
 * tables passed as plain command-line arguments.
 */
package com.yh.zq;

import com.yh.zq.auto.AutoMpU;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 启动类：启动容器后按命令行给出的表名生成代码，未给出表名时生成库中所有表
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class Application {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(Application.class, args);
        // Only non-option arguments count as table names, so flags such as
        // --spring.datasource.url=... are never taken for tables.
        String[] tableNames = context.getBean(ApplicationArguments.class).getNonOptionArgs().toArray(new String[0]);
        context.getBean(AutoMpU.class).builder(true, tableNames);
    }
}
