package com.galledor.file;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 文件操作接口
 * 实现对文件的读写
 */

public interface FILE {
    /**
     * 初始化参数
     */
    public void initialize(PageContext pageContext);

    /**
     *初始化参数
     */
    public void initialize(ServletContext servletContext);

    /**
     * 封装处理
     */
    public int service(HttpServletRequest request);

    /**
     * 获取文件路径
     */
    public String getBuildFilePath();

    /**
     * 设置文件参数
     */
    public void setFileParam(FileParam fileParam);

    /**
     * 获取文本内容
     */
    public String getContent(String name);
}
