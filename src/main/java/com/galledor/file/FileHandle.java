/*
 * Runs one multipart upload per service call and keeps its results. initialize stores the web
 * root's real path and setFileParam stores the limits; both must come first, because service
 * passes them to a new UploadService on each call. service returns that service's code and keeps
 * its built file path. Only on success (-1) does it take over the service's map of text fields for
 * getContent.
 */
package com.galledor.file;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class FileHandle implements FILE{
    /** Web应用程序虚拟path的绝对路径 包含虚拟根目录*/
    private String contextPath = null;
    /** 参数实体类 */
    private FileParam fileParam = null;
    /** 文件路径 */
    private String buildFilePath = null;
    /** 键值对 */
    private Map map = new HashMap();

    /**
     * jsp初始化方法
     */
    public void initialize(PageContext pageContext)
    {
        contextPath = pageContext.getServletContext().getRealPath("/");
    }

    /**
     * servlet初始化方法
     */
    public void initialize(ServletContext servletContext)
    {
        contextPath = servletContext.getRealPath("/");
    }

    /**
     * 设置文件参数
     */
    public void  setFileParam(FileParam fileParam){
        this.fileParam = fileParam;
    }

    /**
     * 上传文件功能 整合封装
     * 错误代号解释:
     * -1 正常上传文件
     * 1  非法文件类型
     * 2  单个文件超过大小
     * 3  文件总大小超过指定大小
     * 4   文件夹中文件数量已超过指定数量
     * 0   系统出错
     */
    public int service(HttpServletRequest request)
    {
        Upload upload = new UploadService();
        upload.setContextPath(contextPath);
        upload.setFileParam(fileParam);
        int level = 0;
        try{
            level = upload.readWriteFile(request);
            // Copied even when the code is not -1, so it may name a file that validation has
            // already deleted.
            buildFilePath = upload.getBuildFilePath();
            if(level == -1){
                setInputMap(upload.getInputMap());
            }
        }catch(Exception ex){
            System.err.println("上传文件出错 : "+ex.getMessage());
            // Any exception, including a failed read or write, becomes code 0, with only a message
            // on standard error.
            return 0;
        }
        return level;
    }

    /**
     * 获取文件路径
     */
    public String getBuildFilePath()
    {
        return buildFilePath;
    }
    
    public void setInputMap(Map map)
    {
        this.map = map;
    }
    
    /** 得到普通文本内容
     *    @param key 获取对应文本内容的key,
     *    @return 返回key值对应文本内容,
     */
    public String getContent(String key)
    {
    	String tempStr = (String)map.get(key);
        // A missing key yields a fixed hint text instead of null.
        if(tempStr == null)
        {
        	tempStr = "请检查input的名字是否正确!";
        }
        return tempStr;
    }
    

}
