/*
 * Works out where a code generator should write each kind of file in a multi-module Maven project.
 * getProjectPath derives the project root from the working directory, then scans the root's direct
 * subdirectories and maps module-name suffix keys (such as "-dao" or "-model") to that module's
 * Java or resources package directory. getPath then looks paths up by those keys. getProjectPath
 * must run before getPath, and it also rewrites basePackage into path form, which later
 * getBasePackage calls return.
 */
package com.yh.zq.auto.other;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PathAction {
    private static final Logger log = LoggerFactory.getLogger(PathAction.class);
    //重写配置
    public static String REWRITE_ENTITY = "entity";
    public static String REWRITE_MAPPER = "mapper";
    public static String REWRITE_MAPPER_EXT = "ext";

    //生成对应文件的路径
    public static String ENTITY_File = "entity" + File.separator;
    public static String DAO_File = "mapper" + File.separator;
    public static String BIZ_File = "mapper" + File.separator;
    public static String SERVICE_File = "service" + File.separator;
    public static String SERVICE_IMPL_File = "service" + File.separator + "impl" + File.separator;
    public static String WEB_File = "controller" + File.separator;

    //mvn 项目的基础路径
    public static String MAVEN_BASE_PATH = File.separator + "src" + File.separator + "main" + File.separator + "java" + File.separator;
    public static String MAVEN_BASE_RESOURCE_PATH = File.separator + "src" + File.separator + "main" + File.separator + "resources" + File.separator;

    //路径匹配
    public static String MODEL = "-model";
    public static String MAPPER = "-dao";
    public static String MAPPER_BIZ = "-dao-biz";
    public static String MAPPER_XML = "-xml";
    public static String MAPPER_XML_BIZ = "-xml-biz";
    public static String DOMAIN = "-domain";
    public static String SERVICE = "-service";
    public static String WEB = "-web";

    /**
     * basePackage and parentPackage read the same property; basePackage is later turned into a
     * directory path while parentPackage keeps the dotted form.
     */
    @Value("${basepackage:com.yh.zq}")
    private String basePackage;

    @Value("${basepackage:com.yh.zq}")
    private String parentPackage;

    @Value("${spring.application.name:business}")
    private String applicationName;

    //文件路径
    private Map<String,String> files;

    //基础路径
    private String projectPath;

    /**
     * 1、获取项目当前路径
     * 2、去掉 starter 模块，得到基础路径
     * 3、按子模块名收集各类文件的存放路径
     */
    public String getProjectPath(){
        // The root is the working directory with the starter module segment cut out: with
        // applicationName "business" and user.dir /work/business-starter, the result is /work.
        // String.replace removes every occurrence, and if the segment is absent the working
        // directory itself is used.
        String projectInsidePath = System.getProperty("user.dir");
        String projectPath = projectInsidePath.replace(File.separator+applicationName+"-starter","");
        log.info("====project base path is {}",projectPath);

        this.projectPath = projectPath;
        // The module map is rebuilt from disk on every call.
        files = getFileName(this.projectPath);
        log.info("map is {}",files);

        return projectPath;
    }

    public String getPath(String key){
        log.info("====map is {}",files);
        // Keys are the suffix constants such as MODEL or MAPPER_XML; returns null for a key no
        // module produced, and throws a NullPointerException if getProjectPath has not filled
        // files yet.
        return files.get(key);
    }

    private Map<String,String> getFileName(String projectPath){
        // Dots become separators so the package can be appended to paths; repeating this is
        // harmless, since no dots remain after the first time.
        basePackage = basePackage.replace(".",File.separator);
        log.info("===path is {}",projectPath);
        log.info("===basepackage is {}",basePackage);
        File file = new File(projectPath);
        Map<String,String> files = new HashMap<>();
        File[] all = file.listFiles();
        for (File moduleDir : all) {
            if(moduleDir.isDirectory()){
                String name = moduleDir.getName();
                log.info("----file name is {}",moduleDir.getName());
                // Example: module business-model under /work with the default package gives
                // /work/business-model/src/main/java/com/yh/zq/ on a Unix-like system.
                String path = projectPath+File.separator+name+MAVEN_BASE_PATH+basePackage+File.separator;
                log.info("----path name is {}",path);
                // The "-dao" test comes first, so a "-dao-biz" module also lands here and fills
                // four keys: the XML and ext XML folders under resources, and the base and ext
                // Java folders. Directories matching no suffix are ignored. When several
                // directories match one key, the last one listed wins, and File.listFiles gives no
                // fixed order.
                if (name.contains(MAPPER)) {
                    files.put(MAPPER_XML_BIZ,projectPath+File.separator+name+MAVEN_BASE_RESOURCE_PATH+basePackage+File.separator+"ext"+File.separator);
                    files.put(MAPPER_XML,projectPath+File.separator+name+MAVEN_BASE_RESOURCE_PATH+basePackage+File.separator);
                    files.put(MAPPER_BIZ,projectPath+File.separator+name+MAVEN_BASE_PATH+basePackage+File.separator+"ext"+File.separator);
                    files.put(MAPPER,path);
                }else if(name.contains(MODEL)){
                    files.put(MODEL,path);
                }else if (name.contains(DOMAIN)){
                    files.put(DOMAIN,path);
                }else if (name.contains(SERVICE)) {
                    files.put(SERVICE,path);
                }else if (name.contains(WEB)){
                    files.put(WEB,path);
                }
            }
        }
        return files;
    }

    public String getBasePackage() {
        return basePackage;
    }

    public String getParentPackage() {
        return parentPackage;
    }
}
