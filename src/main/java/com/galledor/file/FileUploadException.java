/*
 * Checked exception that stores a message string and reports it through getMsg with a fixed
 * prefix.
 */
package com.galledor.file;

/**
 * 定义异常类
 */

public class FileUploadException extends Exception{
    /**错误信息*/
    private String errMsg = "";

    /**
     * 参数相关异常
     */
    public FileUploadException(String errMsg){
        this.errMsg = errMsg;
    }

    /**
     *获取异常信息
     */
    public String getMsg(){
        // For example, errMsg "bad size" yields "FileParamException:bad size".
        return new StringBuffer("FileParamException:").append(this.errMsg).toString();
    }


}
