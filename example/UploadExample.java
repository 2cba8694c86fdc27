/*
 * Runs example/webapp at the root context on an embedded Tomcat listening on 8080, blocking until
 * shutdown.
 */
import java.io.File;

import org.apache.catalina.startup.Tomcat;

/**
 * 示例: 用嵌入式Tomcat在8080端口发布 example/webapp,
 * 打开 http://localhost:8080/upload.jsp 上传文件
 */
public class UploadExample {

    public static void main(String[] args) throws Exception{
        Tomcat tomcat = new Tomcat();
        tomcat.setPort(8080);
        // Called for its side effect: it creates the default HTTP connector.
        tomcat.getConnector();
        // exec:java 下JSP需要从当前类加载器找到类
        tomcat.getServer().setParentClassLoader(UploadExample.class.getClassLoader());
        tomcat.addWebapp("", new File("example/webapp").getAbsolutePath());
        tomcat.start();
        tomcat.getServer().await();
    }
}
