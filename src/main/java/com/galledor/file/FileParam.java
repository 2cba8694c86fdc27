/*
 * Holds the settings UploadService reads for one upload: a target directory relative to the web
 * root, an optional stored base name, size limits, an allowed-suffix list, a file-count limit and
 * thumbnail options.
 */
package com.galledor.file;

/**
 * 定义需要的参数及权限
 */

public class FileParam {

    //定义文件读取路径
    private String fileDir;
    //文件名称
    private String fileName;
    //定义单个文件大小
    private long fileSize;
    //定义总文件大小
    private long fileTotalSize;
    //定义文件类型
    private String fileType;
    //定义文件数量
    private int fileNum;
    //定义是否是图片
    private boolean isPic;
    //定义jpeg实体类
    private JPEG jpeg;

    /**
     * 构造函数
     */
    public FileParam(){

    }

    /**
     * 获取文件路径
     */
    public String getFileDir(){
        return fileDir;
    }

    /**
     * 设置文件路径
     */
    public void setFileDir(String fileDir){
        this.fileDir = fileDir;
    }

    /**
     * 获取文件名称
     */
    public String getFileName(){
        return fileName;
    }

    /**
     * 设置文件名称
     */
    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    /**
     * 获取单个文件大小
     */
    public long getFileSize(){
        // Kilobytes per file; 0 turns off both this check and the total-size check.
        return fileSize;
    }

    /**
     * 设置单个文件大小
     */
    public void setFileSize(long fileSize){
        this.fileSize = fileSize;
    }

    /**
     * 获取总文件大小
     */
    public long getFileTotalSize(){
        // Kilobytes for all regular files in the target directory, counted after the new file is
        // written; 0 means no limit.
        return fileTotalSize;
    }

    /**
     * 设置总文件大小
     */
    public void setFileTotalSize(long fileTotalSize){
        this.fileTotalSize = fileTotalSize;
    }

    /**
     * 获取文件类型
     */
    public String getFileType(){
        // Comma-separated suffixes such as "jpg,png", matched exactly and untrimmed against the
        // lowercased upload suffix; null allows any suffix.
        return fileType;
    }

    /**
     * 设置文件类型
     */
    public void setFileType(String fileType){
        this.fileType = fileType;
    }

    /**
     * 获取jpeg实体类
     */
    public JPEG getJpeg(){
        return jpeg;
    }

    /**
     * 设置jpeg实体类
     */
    public void setJpeg(JPEG jpeg){
        this.jpeg = jpeg;
    }

    /**
     * 获取文件总数量
     */
    public int getFileNum(){
        // Maximum number of files in the target directory; 0 means no limit.
        return fileNum;
    }

    /**
     * 设置文件总数量
     */
    public void setFileNum(int fileNum){
        this.fileNum = fileNum;
    }

    /**
     * 是否是图片
     */
    public boolean isPic(){
        return isPic;
    }

    /**
     * 设置是否是图片
     */
    public void setPic(boolean isPic){
        this.isPic = isPic;
    }
}
