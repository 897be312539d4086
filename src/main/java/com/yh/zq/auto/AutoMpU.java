/*
 * Generates MyBatis-Plus entity, mapper, mapper XML, service, service implementation and
 * controller sources for a set of tables, plus optional extension mapper and XML files. builder
 * assembles the generator configs and runs it. strategyConfig resolves the table list, either the
 * given names or every base table in the Spring datasource's schema, and stores it in
 * targetTableNames. initMap later reads that field to give templates a stable per-table
 * serialVersionUID and a controller path. PathAction supplies output folders, and a file-create
 * callback decides which existing files get overwritten.
 */
package com.yh.zq.auto;

import com.baomidou.mybatisplus.generator.AutoGenerator;
import com.baomidou.mybatisplus.generator.InjectionConfig;
import com.baomidou.mybatisplus.generator.config.DataSourceConfig;
import com.baomidou.mybatisplus.generator.config.FileOutConfig;
import com.baomidou.mybatisplus.generator.config.GlobalConfig;
import com.baomidou.mybatisplus.generator.config.PackageConfig;
import com.baomidou.mybatisplus.generator.config.StrategyConfig;
import com.baomidou.mybatisplus.generator.config.TemplateConfig;
import com.baomidou.mybatisplus.generator.config.TemplateType;
import com.baomidou.mybatisplus.generator.config.po.TableInfo;
import com.baomidou.mybatisplus.generator.config.rules.NamingStrategy;
import com.google.common.base.CaseFormat;
import com.yh.zq.auto.constant.BasicConstant;
import com.yh.zq.auto.constant.PackageInfoConstant;
import com.yh.zq.auto.constant.TemplateConstant;
import com.yh.zq.auto.other.PathAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class AutoMpU {
    private static final Logger log = LoggerFactory.getLogger(AutoMpU.class);
    @Resource
    private PathAction pathAction;
    /**
     * Shared between strategyConfig, which writes it, and initMap, which reads it, so both work on
     * the same final table list; strategyConfig must run first.
     */
    private String[] targetTableNames;

    /**
     * Falls back to "business" when the property is absent; getTargetTables expects a full JDBC
     * URL here.
     */
    @Value("${spring.datasource.url:business}")
    private String dataSourceUrl;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * The entity pattern "%s" names the entity after the converted table name with no suffix, and
     * services get a Service suffix, e.g. User and UserService.
     */
    private GlobalConfig globalConfig() {
        return new GlobalConfig().setOpen(false)
                .setActiveRecord(false)
                .setBaseResultMap(true)
                .setBaseColumnList(true)
                .setSwagger2(true)
                .setAuthor(BasicConstant.AUTHOR)
                .setEntityName("%s").setServiceName("%sService");
    }

    /**
     * The generator reads table metadata through these BasicConstant settings, while the table
     * list itself comes from the Spring JdbcTemplate.
     */
    private DataSourceConfig dataSourceConfig() {
        return new DataSourceConfig().setDbType(BasicConstant.DB_TYPE)
                .setDriverName(BasicConstant.driverClassName)
                .setUrl(BasicConstant.url)
                .setUsername(BasicConstant.username)
                .setPassword(BasicConstant.password);
    }

    private StrategyConfig strategyConfig(String... tableNames) {
        StrategyConfig strategyConfig = new StrategyConfig().setNaming(NamingStrategy.underline_to_camel)
                .setColumnNaming(NamingStrategy.underline_to_camel)

                .setRestControllerStyle(true)
                .setTablePrefix(BasicConstant.ENTITY_IGNORE_PREFIX)

                .setControllerMappingHyphenStyle(false)
                .setChainModel(true)
                .setEntityLombokModel(true)
                .setEntityTableFieldAnnotationEnable(true)

                .setLogicDeleteFieldName("delete_flag")
                .setSuperEntityColumns(BasicConstant.SUPER_ENTITY_COLUMNS);
        // A null or empty varargs array means "all base tables of the schema".
        if (null == tableNames || tableNames.length <= 0) {
            tableNames = getTargetTables();
        }
        strategyConfig.setInclude(tableNames);
        // Stores the resolved names so the injection map can produce per-table values for exactly
        // the included tables.
        this.targetTableNames = tableNames;
        // A super entity class is set only when the constant is non-null and non-empty;
        // SUPER_ENTITY_COLUMNS are applied either way.
        if (Objects.nonNull(BasicConstant.SUPER_ENTITY_CLASS)
                && BasicConstant.SUPER_ENTITY_CLASS.length() > 0) {
            strategyConfig.setSuperEntityClass(BasicConstant.SUPER_ENTITY_CLASS);
        }
        return strategyConfig;
    }


    /**
     * Standalone check of the same two-step schema parsing used in getTargetTables, run against a
     * fixed URL; builder does not use it.
     */
    public static void main(String[] args) {
        String dataBaseName = "jdbc:mysql://172.16.1.236:3306/business-demo?serverTimezone=GMT%2B8&allowMultiQueries=true";
        dataBaseName = dataBaseName.split("/")[3];
        System.out.println(dataBaseName);
        dataBaseName = dataBaseName.split("\\?")[0];
        System.out.println(dataBaseName);
    }

    /**
     * Returns the names of all base tables, excluding views, in the schema named by the datasource
     * URL, in the order the query returns them.
     */
    private String[] getTargetTables() {
        // the schema name is taken from the datasource url without changing the configured value
        String schemaName = dataSourceUrl.split("/")[3];
        System.out.println(schemaName);

        schemaName = schemaName.split("\\?")[0];
        if (schemaName == null) {
            schemaName = "business";
        }
        String sql = "SELECT \n" +
                "\n" +
                "  table_name \n" +
                "\n" +
                "FROM\n" +
                "\n" +
                "  information_schema.tables \n" +
                "\n" +
                "WHERE table_schema = ?\n" +
                "  AND table_type = 'base table' ";
        log.info("====sql  is {}", sql);
        // The schema is bound as a parameter rather than concatenated into the SQL.
        List<String> query = jdbcTemplate.queryForList(sql, String.class, schemaName);
        log.info("====table names is {} {}", query, query.size());
        return query.toArray(new String[query.size()]);
    }

    /**
     * isCreateExt adds the extension-package keys to the template map and the two extra extension
     * output files.
     */
    private InjectionConfig injectionConfig(final boolean isCreateExt) {
        return new InjectionConfig() {
            @Override
            public void initMap() {
                // Every key here is available to the custom templates.
                Map<String, Object> map = new HashMap<>(16);
                map.put("customerTableName", true);
                if (isCreateExt) {
                    map.put("extPackagePre", PackageInfoConstant.PACKAGE_PARENT_EXT);
                    map.put("controllerPackage", PackageInfoConstant.PACKAGE_CONTROLLER);
                    map.put("service", PackageInfoConstant.PACKAGE_NAME_SERVICE);
                    map.put("serviceImpl", PackageInfoConstant.PACKAGE_NAME_IMPL);
                    map.put("mapper", PackageInfoConstant.PACKAGE_NAME_MAPPER);
                    map.put("serviceImplNameFix", PackageInfoConstant.EXT_SERVICE_CLASSNAME_IMPL);
                    map.put("classNameExt", PackageInfoConstant.EXT_ClASS_NAME);
                }
                // Each table gets two entries: its name mapped to a serial number, and name plus
                // "path" mapped to its controller request path.
                for (String tableName : targetTableNames) {
                    // nameUUIDFromBytes is deterministic, so the same table name yields the same
                    // value on every run and regenerated entities keep their serialVersionUID.
                    long serialVersionUID = UUID.nameUUIDFromBytes(tableName.getBytes()).getLeastSignificantBits();
                    map.put(tableName, Math.abs(serialVersionUID));
                    StringBuilder sb = new StringBuilder();
                    // Only the first underscore splits the name. For example, sys_user_role gives
                    // "/sys" plus the camel-cased remainder "/userRole", i.e. "/sys/userRole".
                    if (StringUtils.contains(tableName, "_")) {
                        sb.append("/" + tableName.substring(0, tableName.indexOf("_")));
                        String url = tableName.substring(tableName.indexOf("_") + 1);
                        sb.append("/" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, url));
                        map.put(tableName + "path", sb.toString());
                    } else {
                        // A name without an underscore becomes a single segment, e.g. order gives
                        // "/order".
                        sb.append("/" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, tableName));
                        System.out.println("controller路径是" + sb.toString());
                        map.put(tableName + "path", sb.toString());
                    }

                }
                this.setMap(map);

            }
        }.setFileCreate((configBuilder, fileType, filePath) -> {
            // Parent folders are created before the generator writes, so new package directories
            // need no manual setup.
            File file = new File(filePath);
            boolean exist = file.exists();
            if (!exist) {
                file.getParentFile().mkdirs();
            }
            // Entity files and base mapper files are always regenerated so they track the table
            // schema. Mapper paths that also contain the extension marker fall through to the
            // normal rule, which protects hand-edited extension code.
            if (filePath.contains(PathAction.REWRITE_ENTITY) || (filePath.contains(PathAction.REWRITE_MAPPER) && !filePath.contains(PathAction.REWRITE_MAPPER_EXT))) {
                log.info("===rewrite file {}", filePath);
                return true;
            }
            // Other files are written only when new, unless the global config enables overriding.
            return !exist || configBuilder.getGlobalConfig().isFileOverride();
        }).setFileOutConfigList(fileOutConfigList(isCreateExt));

    }

    /**
     * Each entry pairs a template with a function computing the target path from the table's
     * generated names.
     */
    private List<FileOutConfig> fileOutConfigList(final boolean isCreateExt) {

        List<FileOutConfig> list = new ArrayList<>();
        pathAction.getProjectPath();
        // The entity file is named after the entity, e.g. User.java under the model path's entity
        // folder.
        list.add(new FileOutConfig(TemplateConstant.ENTITY_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.MODEL)
                        + PathAction.ENTITY_File + tableInfo.getEntityName() + ".java";
            }
        });
        list.add(new FileOutConfig(TemplateConstant.MAPPER_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.MAPPER)
                        + PathAction.DAO_File + tableInfo.getMapperName() + ".java";
            }
        });
        // The XML shares the DAO folder name and mapper name with the Java mapper but lands under
        // the XML resource path.
        list.add(new FileOutConfig(TemplateConstant.XML_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.MAPPER_XML)
                        + PathAction.DAO_File + tableInfo.getMapperName() + ".xml";
            }
        });
        list.add(new FileOutConfig(TemplateConstant.SERVICE_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.SERVICE)
                        + PathAction.SERVICE_File + tableInfo.getServiceName() + ".java";
            }
        });
        list.add(new FileOutConfig(TemplateConstant.SERVICE_IMPL_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.SERVICE)
                        + PathAction.SERVICE_IMPL_File + tableInfo.getServiceImplName() + ".java";
            }
        });
        list.add(new FileOutConfig(TemplateConstant.CONTROLLER_TEMPLATE) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return pathAction.getPath(PathAction.WEB)
                        + PathAction.WEB_File + tableInfo.getControllerName() + ".java";
            }
        });

        // The extension files append EXT_ClASS_NAME to the mapper name, so they never collide with
        // the base mapper files above.
        if (isCreateExt) {

            list.add(new FileOutConfig(TemplateConstant.XML_TEMPLATE_EXT) {
                @Override
                public String outputFile(TableInfo tableInfo) {
                    return pathAction.getPath(PathAction.MAPPER_XML_BIZ)
                            + PathAction.DAO_File + tableInfo.getMapperName() + PackageInfoConstant.EXT_ClASS_NAME + ".xml";

                }
            });
            list.add(new FileOutConfig(TemplateConstant.MAPPER_TEMPLATE_EXT) {
                @Override
                public String outputFile(TableInfo tableInfo) {
                    return pathAction.getPath(PathAction.MAPPER_BIZ)
                            + PathAction.DAO_File + tableInfo.getMapperName() + PackageInfoConstant.EXT_ClASS_NAME + ".java";
                }
            });

        }
        return list;
    }


    /**
     * Runs generation for the given tables, or for all schema tables when none are passed.
     */
    public void builder(boolean isCreateExt, String... tableNames) {
        AutoGenerator generator = new AutoGenerator();
        // strategyConfig is called before injectionConfig in this chain, which fills
        // targetTableNames before initMap needs it. Every built-in template is disabled, so output
        // comes only from the FileOutConfig list.
        generator.setGlobalConfig(globalConfig()).setDataSource(dataSourceConfig())
                .setStrategy(strategyConfig(tableNames))
                .setCfg(injectionConfig(isCreateExt))
                .setTemplate(new TemplateConfig().disable(TemplateType.values()))
                .setPackageInfo(new PackageConfig().setParent(pathAction.getParentPackage()))
                .execute();
    }

}
