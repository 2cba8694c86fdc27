/*
 * Parses a multipart/form-data request body line by line from the servlet stream, saving file
 * parts under the web root and collecting text fields into a map. For each file part,
 * readWriteFile checks the suffix, builds the target through setFilePath and createFile, and
 * applies the count limit. It then streams the body with writeFile, checks sizes, records the
 * relative path and may make a thumbnail. The readers share two 4096-byte buffers, their counts
 * and the boundary. setContextPath and setFileParam must come before readWriteFile.
 */
package com.galledor.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/*	   功能描述:
 *     		1. 上传文件;
 *     		2. 普通文本的获取.
 *          3. 图片文件的截图.
 *     	调用过程描述:
 *     		1. 创建文件上传实体类
 *     		2. 调用初始化方法
 *     		3. 调用读写方法
 *     		4. 获取文件路径
 *  */

/**
 * 上传文件方法
 */

public class UploadService implements Upload{

   /* 默认编码  */
   private String characterEncoding = "UTF-8";
   /* 上传文件所要的边界  */
   private String boundary = "";
   /* 参数实体类  */
   private FileParam fileParam = null;
   /* 以文件字节方式上传文件  */
   private byte readByte[] = new byte[4096];
   /* 以字节方式写出文件  */
   private byte writeByte[] = new byte[4096];
   /**
    * One-element arrays act as out parameters, so readLine can report the raw byte count next to
    * the decoded string.
    */
   private int[] readCount = new int[1];
   private int[] writeCount = new int[1];
   /**
    * Absolute directory of the current file, set by createFile and read by localFile.
    */
   private String tempFileDir = null;
   private String fileName = null;
   /** 文件路径长包括文件名字*/
   private String buildFilePath = null;
   /** Web应用程序虚拟path的绝对路径 包含虚拟根目录*/
   private String contextPath = null;
   /**
    * Maps each field name to its value; a file input maps to its path relative to the web root.
    */
   private Map map = new HashMap();
   
   public UploadService(){
   }
   
   /**
    * 设置文件参数
    * @param fileParam 参数实体类
    */
   public void setFileParam(FileParam fileParam){
       this.fileParam = fileParam;
   }

    /**
     * 设置Web应用程序虚拟路径
     * @param contextPath 虚拟根目录
     */
    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
    * 获取构造出文件路径
    * @return 在服务器指定位置新文件名
    */
   public String getBuildFilePath(){
       return  buildFilePath;
   }
   
    /**
     * 设置编码名字
     * @param s 编码名称
     */
    private void setCharacterEncoding(String s){
        characterEncoding = s;
    }

    /**
     * 设置每个文件结束行
     * @param s 输入字符串
     */
    private void setBoundary(String s){
        int i = -1;
        // E.g. "multipart/form-data; boundary=XyZ" gives "--XyZ", the form each delimiter line
        // starts with; 9 is the length of "boundary=".
        if((i= s.indexOf("boundary=")) != -1 ){
            boundary = new StringBuffer("--").append(s.substring(i+9)).toString();
        }
    }

    /**
     * 读取一行
     * @param readByte  读取字节
     * @param  readCount 读取字节长度
     * @param servletInputStream servlet输入流
     * @return 读取的行, 结束或解码失败时为null
     * @throws IOException 读取出错
     */
    private String readLine(byte[] readByte,int[] readCount,
                            ServletInputStream servletInputStream,
                            String characterEncoding) throws IOException{
        // ServletInputStream.readLine stops after a newline or when the 4096-byte buffer is full,
        // so a long line arrives in several pieces; -1 means end of stream.
        readCount[0] = servletInputStream.readLine(readByte,0,readByte.length);
        if(readCount[0] == -1){
            return null;
        }

        try{
            if(characterEncoding == null){
                return new String(readByte,0,readCount[0]);
            }else{
                return new String(readByte,0,readCount[0],characterEncoding);
            }
        }catch(Exception e){
                return null;
        }
    }

    /**
     * 获取文本名字
     * @param  s 输入字符串
     * @return name 输出文本名字
     */
    private String getName(String s){
        // For a header ending in name="pic"; filename="a.jpg" plus CRLF, the first cut starts
        // after name=" and drops the final newline. The second cut stops three characters before
        // filename=, leaving "pic".
        String name = s.substring(s.indexOf("name=") + 6 , s.length() -1);
        name = name.substring(0,name.lastIndexOf("filename=") -3);
        return name;
    }

    /**
     * 获取图片名字
     * @param filename 输入图片路径
     * @return 输出图片名字
     */
    private String getFilename(String filename){
        // Lowercasing makes suffix checks and stored names case-insensitive. An empty name, as
        // sent when no file was chosen, gives null, and the part is skipped.
        filename = filename.toLowerCase(); // 统一转为小写
        if(filename.length() == 0){
            return null;
        }

        int i = filename.lastIndexOf("\\");
        // Only the text after the last separator is kept, e.g. "C:\dir\a.jpg" gives "a.jpg". A
        // separator at the very end falls through to the other kind, and with neither the whole
        // string is returned.
        if(i< 0 || i >= filename.length() -1){
            i=filename.lastIndexOf("/");
            if(i<0 || i>= filename.length() -1){
                return filename;
            }
        }
        return filename.substring(i+1);
    }

    /**
     * 判断文件是否合法化
     * @param fileSuffix  文件后缀
     * @return
     */
    private int validateFileSuffix(String fileSuffix){
        String fileType = this.fileParam.getFileType();
        // Returns 1 for a suffix missing from the list and -1 otherwise; a null type list accepts
        // every suffix.
        if(fileType != null){
            List list = FileUtil.getFileType(fileType);
            if(!list.contains(fileSuffix)){
                return 1;
            }
        }
        return -1;
    }
  
    /**
      *创建存储路径和文件之后转发
      @param  fileSuffix 文件类型
    */
    private File setFilePath(String fileSuffix){
        File fileTemp =  null;
        String fileDir = null;
        String context = FileUtil.normalizePath(contextPath);
        fileDir = fileParam.getFileDir();
        return createFile(fileTemp,context,fileDir,fileSuffix);
    }
    
 /**
  * 获取绝对路径, 不存在则创建并在目录中创建文件
  @param   filetemp 文件路径名
  @param   context Web应用程序虚拟根目录的绝对路径
  @param   fileDir 上传文件相对保存路径
  @param   fileSuffix 文件类型
  @return 文件路径名
 */
  private File createFile(File filetemp,String context,String fileDir,String fileSuffix){
     String middleDir = "";
     if(fileDir != null){
        // E.g. fileDir "up\img" becomes "up/img/". With no fileDir, files go straight into the web
        // root and middleDir stays empty.
        middleDir =  FileUtil.getAllPath(FileUtil.normalizePath(fileDir));
        tempFileDir = new StringBuffer(context).append(middleDir).toString();
        filetemp = new File(tempFileDir);
        FileUtil.makeDir(middleDir,context);
     }else{
         tempFileDir = context;
     }
    // 如果参数指定文件名字 - 没有则为原文件名字
     String tempFileName = fileParam.getFileName();
     // buildFilePath is relative to the web root, e.g. "up/img/photo.jpg". A configured name makes
     // every upload reuse one name, so a later upload writes into the earlier file.
     if(tempFileName == null){
         buildFilePath = new StringBuffer(middleDir).append(fileName).append(".").append(fileSuffix).toString();
     }
     else{
         buildFilePath = new StringBuffer(middleDir).append(tempFileName).append(".").append(fileSuffix).toString();
     }
     
    // 存储真实路径
    filetemp = FileUtil.makeFile(new StringBuffer(context).append(buildFilePath).toString());
    return filetemp;
  }

 /**
   * 返回保存目录中的文件数量和文件总大小
   @return [文件数量, 文件总大小]
   */
  private String[] localFile(){
      String[] fileInfo = new String[2];
      // Counts only regular files directly inside tempFileDir, so subdirectories are ignored;
      // names are appended with no separator, which relies on tempFileDir ending in "/".
      File f = new File(tempFileDir);
      String[] strFiles = f.list();
      int intFileCount = 0;
      long lngSize = 0;
      for(int i=0;i< strFiles.length;i++){
          File fileTemp = new File (new StringBuilder(tempFileDir).append(strFiles[i]).toString());
          if(fileTemp.exists() && fileTemp.isFile()){
              intFileCount = intFileCount + 1;
              lngSize = lngSize + fileTemp.length();
          }
      }
     fileInfo[0] = String.valueOf(intFileCount);
     fileInfo[1] = String.valueOf(lngSize);
     return fileInfo;
  }
  
  /** 判断当前文件是否是合法化 */
    private int validateFile(File file){
        long fileSize = this.fileParam.getFileSize();
        // Limits are in kilobytes: with fileSize 100, a file over 102400 bytes gives 2. A fileSize
        // of 0 returns before the total check, so the total limit then never applies.
        if(fileSize == 0){
            return -1;
        }
        if(file.length() > fileSize * 1024){
            return 2;
        }
       long totalSize = this.fileParam.getFileTotalSize();
       if(totalSize == 0){
           return -1;
       }
       // The total already includes the new file. E.g. a 1000 KB limit with 1,000,000 bytes stored
       // plus 30,000 new gives 1,030,000 > 1,024,000, so the result is 3.
       if(Long.valueOf(localFile()[1]) > totalSize * 1024  ){  
           return 3;
       }
      return -1;
    }

    /** 普通文本保存在map中 */
    public Map getInputMap(){
        return map;
    }

    /** 上传文件 - 返回 -1-正常; 其他为错误代号 */
    public int readWriteFile(HttpServletRequest request)
                            throws ServletException ,IOException{

        setCharacterEncoding(request.getCharacterEncoding());
        setBoundary(request.getContentType());
        String inputName = "";
        String inputContent = "";
        File file = null;
        String filename = null;
        String name = null;
        String fileprefix ;
        String fileSuffix ;

        ServletInputStream  servletInputStream = request.getInputStream();
        String line = "";
            while((line = readLine(readByte,readCount,
                                        servletInputStream,
                                        characterEncoding)
                    ) != null){

                int filenameIndex = line.indexOf("filename=");
                if(filenameIndex > -1){ // 处理file类型input
                    name = getName(line);
                    // 去掉 "和 "
                    String filePath = line.substring(filenameIndex + 10,line.length()-1-2);
                    filename = getFilename(filePath);
                    if(filename != null){
                        // A name with no dot gets an empty suffix, which a type list never
                        // matches, because StringTokenizer yields no empty tokens.
                        if(filename.indexOf(".") < 0){ // 没有后缀时后缀为空
                            filename = filename + ".";
                        }
                        // The first dot splits the name, so "a.tar.gz" gives prefix "a" and suffix
                        // "tar.gz".
                        fileprefix = filename.substring(0,filename.indexOf("."));
                        // 文件后缀
                        fileSuffix = filename.substring(
                               (filename.indexOf(".") + 1), filename.length());
                        // 判断文件上传是否合法
                        int validate = validateFileSuffix(fileSuffix);
                        if(validate ==  1 ){
                            // Returns at once, leaving the rest of the body unread and any later
                            // fields out of the map.
                            return 1;
                        }
                        // Must be set before setFilePath, since createFile builds the default name
                        // from it.
                        this.fileName = fileprefix;
                        // 获取绝对路径
                        file = setFilePath(fileSuffix);
                        // 根据total得到文件个数
                        int totalNum = fileParam.getFileNum();
                        if(totalNum == 0){
                            writeFile(file,servletInputStream,characterEncoding);
                            // Size is checked only after writing, because the length comes from
                            // the file on disk. On failure the file is deleted, but its path is
                            // already in the map.
                            validate = validateFile(file);
                           // 得到文件路径
                            inputContent = this.getBuildFilePath();
                            // 设置文件参数
                            setInputContent(name,inputContent);
                            if(validate !=  -1 ){
                                file.delete();
                                return validate;
                            }
                        }else if(totalNum <= Integer.parseInt(localFile()[0]) - 1){
                            if(file.length() == 0){ // 只删除新建的空文件, 保留同名的已有文件
                                file.delete();
                            }
                            return 4;
                        }else {
                            writeFile(file,servletInputStream,characterEncoding);
                            validate = validateFile(file);
                           // 得到文件路径
                            inputContent = this.getBuildFilePath();
                            // 设置文件参数
                            setInputContent(name,inputContent);
                            if(validate !=  -1 ){
                                file.delete();
                                return validate;
                        }
                      }

                        //判断是否是图片
                       if(fileParam.isPic()){
                            JPEG jpeg = fileParam.getJpeg();
                            JPEGHandle jpegHandle = new JPEGHandle(file,jpeg,this.contextPath);
                            jpegHandle.encoderPic();

                        }
                  }
                }

                int nameIndex = line.indexOf("name=\"");
                if(nameIndex > 0 && filenameIndex < 0){ // 处理普通input(text+radio)
                  // 后面使用2来去除",使用3来计算正确个数
                  inputName = line.substring(nameIndex+6,line.length()-1-2);
                  inputContent = "";
                  line =  readLine(readByte,readCount,
                                            servletInputStream,
                                            characterEncoding);
                  while(true){
                    // Lines keep their CRLF, so a multi-line value is rebuilt as sent; the CRLF
                    // before the delimiter belongs to the delimiter and is cut below.
                    line =  readLine(readByte,readCount,
                                            servletInputStream,
                                            characterEncoding);

                  if(!(line.indexOf(boundary) < 0)){
                        break;
                  }
                   inputContent = inputContent + line;
                }
                  // 去掉边界前的回车换行
                  if(inputContent.endsWith("\r\n")){
                      inputContent = inputContent.substring(0,inputContent.length()-2);
                  }
                  // 设置普通文本
                 setInputContent(inputName,inputContent);
              }
            }
      return -1;
    }
    
    /** 设置文件对应内容(包括input名字和指定名字)
        @param name   页面input名字
        @param content 文件input对应内容
     */
    private void setInputContent(String name, String content)
    {
    	// Only the map keeps the pair, and a repeated field name replaces the earlier value.
    	Input inputField = new Input();
    	inputField.setInputName(name);
    	inputField.setInputContent(content);
        map.put(name,content);
    }
    
    /**
     * 写入文件
     */
    private void writeFile(File file, ServletInputStream servletInputStream,
        String characterEncoding) throws ServletException,IOException{
        String writeString = null;
        String readString = null;
        FileOutputStream out = new FileOutputStream(file);

        try{
            // The first line is Content-Type when present, in which case the blank line after it
            // is read too; either way, the stream then sits at the body.
            readString = readLine(readByte,readCount,servletInputStream,characterEncoding);
            if(readString.indexOf("Content-Type") >= 0 ){
                readLine(readByte,readCount,servletInputStream,characterEncoding);
            }

            // Two buffers alternate as a one-line look-ahead: a line is written only once the next
            // line is known not to be the delimiter. This lets the last body line, whose closing
            // CRLF belongs to the delimiter, lose its final two bytes below.
            while(true){
                if((readString = readLine(readByte,readCount,
                                    servletInputStream,characterEncoding)) == null) break;
                else  if(readString.indexOf(boundary) == 0 && readByte[0] == '-') break;

                if(writeString != null) {
                    // Bytes are written straight from the buffers, so the decoded text is used
                    // only to spot the delimiter, and file contents are not re-encoded.
                    out.write(writeByte,0,writeCount[0]);
                    out.flush();
                }

                writeString = readLine(writeByte,writeCount,
                                         servletInputStream,characterEncoding);

                if(writeString == null) break;
                else if(writeString.indexOf(boundary) != -1 && writeByte[0] == '-') break;

                out.write(readByte,0,readCount[0]);
                out.flush();
            }

            // Whichever buffer holds a non-delimiter last line is written minus its trailing two
            // bytes.
            if((writeString != null) && (writeString.indexOf(boundary) != 0) && (writeCount[0] > 2))
                out.write(writeByte,0,writeCount[0] - 2);
            if((readString != null) && (readString.indexOf(boundary) != 0) && (readCount[0] > 2))
                out.write(readByte,0,readCount[0] - 2);
        }catch(Exception ex){
            // 读取出错时关闭并删除不完整的文件
            out.close();
            // On failure the partial file is closed and deleted, and the exception is passed on to
            // readWriteFile.
            file.delete();
            throw ex;
        }
        out.close();
   }
}
