/*
 * Static helpers for the upload code. They turn backslashes into slashes, create a nested
 * directory chain under a root, create an empty file, replace literal substrings, split a comma
 * list and add a trailing slash.
 */
package com.galledor.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

    /** 去除首尾空白并将"\"替换为"/" */
    public static  String  normalizePath(String str){
        // Null becomes an empty string rather than an exception.
        if(str == null){
            str = "";
            return str;
        }
        str = str.trim();
        str = replace(str,"\\","/");
        return str;
    }

    /**
     * 创建文件夹
     * @param fileDir 需要创建文件夹路径
     * @param context 项目工程目录
     */
    
     public static void makeDir(String fileDir,String context){
         // Each token extends the prefix, e.g. "a/b" with root "/r/" checks "/r/a" then "/r/a/b";
         // the root is joined with no separator, so it must end with "/".
         StringTokenizer tokenizer =  new StringTokenizer(fileDir,"/");
         String   dir = "";
         while(tokenizer.hasMoreTokens()){
           String  str = tokenizer.nextToken();
             if("".equals(dir)){
                dir = str;
             }else{
                 dir = new StringBuffer(dir).append("/").append(str).toString();
             }
            
            File fdir = new File(new StringBuffer(context).append(dir).toString());
            if(!fdir.isDirectory()){
               fdir.mkdirs();
            } 
         }
     }

    /**
     * 创建文件
     * @param filePath 需要创建文件路径
     * @return fileImpl
     */
    public static File makeFile(String filePath){
        File fileImpl = new File(filePath);

        // An existing file is returned untouched; a creation failure is only printed, and the File
        // is still returned.
        if(!fileImpl.exists()){
            try{
                fileImpl.createNewFile();
            }catch(IOException e){
            System.out.println("创建文件错误... "+e.getMessage());
            }
        }
        return fileImpl;
    }

    /**
    *测试正则表达式替换
    */
 public static void testPattern(){
     Pattern p = null;
     Matcher m = null;
     p = Pattern.compile("ab");
     m = p.matcher("aaaaab");
     String s = m.replaceAll("d");
     System.out.println(s+"< br>");

 }

    /**
     * 查找并替换字符串
     * @param source 需要查找字符串
     * @param oldString 需要替换的字符
     * @param newString 替换的字符
     * @return output 替换好的字符串
     */
    public static String replace(String source, String oldString, String newString){
        // Matching is literal, not regex. E.g. for "a\b" with the backslash replaced by "/": the
        // match at index 1 appends "a" and "/", posStart becomes 2, and no further match is found.
        // The tail "b" then gives "a/b".
        StringBuffer output = new StringBuffer();
        int posStart=0;
        int pos=0;
        // 字符串长度
        int lengthOfsource = source.length();
        int lengthOfold = oldString.length();

        while((pos=source.indexOf(oldString,posStart)) >= 0 ){
            output.append(source.substring(posStart,pos));
            output.append(newString);
            posStart = pos + lengthOfold;
        }

        if(posStart < lengthOfsource ){
            output.append(source.substring(posStart));
        }
        return output.toString();
    }

    /**
     * 获取文件类型
     */
    public static List getFileType(String fileType){
        // Tokens are kept untrimmed, and StringTokenizer skips empty ones, so "jpg,,png" gives two
        // entries.
        StringTokenizer st = new StringTokenizer(fileType,",");
        List listType = new ArrayList();
        while(st.hasMoreTokens()){
            listType.add(st.nextToken());
        }
        return listType;
    }

    /**
     * 确保文件路径以"/"结尾
     * @return 路径
     */
    public  static String getAllPath(String filePath){
        // E.g. "up" becomes "up/"; null input throws.
        if(!filePath.endsWith("/")){
            filePath = new StringBuffer(filePath).append("/").toString();
        }
        return filePath;
    }
    
 public static void main(String[] args){
  
   makeDir("abcdaa","D:/webserver/resin/webapps/upload/");
 }
}
