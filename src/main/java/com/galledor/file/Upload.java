/*
 * Contract the upload service meets: set the web root path and the parameters, call readWriteFile,
 * then read the built file path and the map of text fields.
 */
package com.galledor.file;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 定义文件上传的接口
 */

public interface Upload {
    /** 设置参数 */
    public void setFileParam(FileParam fileParam);
    /** 读写文件 */
    public int readWriteFile(HttpServletRequest request) throws Exception ;
    
    public Map getInputMap();

    /**
     * 设置Web应用程序虚拟path的绝对路径 包含虚拟根目录
     * @param  contextPath 虚拟根目录
     */
    public void setContextPath(String contextPath);

    /** 获取文件路径 */
    public String getBuildFilePath();
}
