/*
 * Makes a resized JPEG copy of an uploaded image. encoderPic reads the source with ImageIO and
 * chooses the target size, and drawPic stretches the image onto a new RGB canvas of that size.
 * builderPic then chooses the output path, encodes the canvas and optionally deletes the source.
 * Read and write failures are printed, not thrown to the caller.
 */
package com.galledor.file;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 对jpeg操作方法
 * 可以生成缩略图
 */

public class JPEGHandle {
    /** 文件 */
    private File file;
    /** jpeg实体类 */
    private JPEG jpeg;
    /** 完整的源文件路径*/
    private String contextPath;

    /**
     * 构造方法
     */
    public JPEGHandle(File file,JPEG jpeg,String contextPath){
        this.file = file;
        this.jpeg = jpeg;
        this.contextPath = contextPath;
    }

    /**
     * 图片处理
     */
    protected void encoderPic(){
            try{
                // 获得源文件
                Image src = ImageIO.read(file);
                // ImageIO.read returns null for a format it cannot decode; raising IOException
                // sends that case to the printed-error path.
                if(src == null){
                    throw new IOException("无法读取图片 : " + file.getName());
                }
                int srcWidth = src.getWidth(null);
                int srcHeight = src.getHeight(null);
                int tempWidth = jpeg.getPicWidth();
                int tempHeight = jpeg.getPicHeight();
                // 没有设置长宽时按比例缩放
                if(tempWidth == 0 && tempHeight == 0){
                    tempWidth = (int)(srcWidth * jpeg.getPicScale());
                    tempHeight = (int)(srcHeight * jpeg.getPicScale());
                }
               // 绘制图片
               builderPic( drawPic(src,tempWidth,tempHeight));
               
            }catch(IOException e){
                e.printStackTrace();
            }
    }

    /**
     * 按指定宽高绘制图片
     * @param src 源图片
     * @return 绘制后的图片
     */
    private BufferedImage drawPic(Image src,
                                  int writeWidth,
                                  int writeHeight){

         BufferedImage bufferedImage = new BufferedImage(writeWidth,
                                                         writeHeight,
                                                         BufferedImage.TYPE_INT_RGB);
         
         // Drawing at the target width and height stretches the image without keeping its aspect
         // ratio, and the RGB canvas drops any alpha.
         bufferedImage.getGraphics().drawImage(src,
                                               0,
                                               0,
                                               writeWidth,
                                               writeHeight,
                                               null);

        return bufferedImage;
    }

    /**
     * 输出缩略图文件
     * @param bi 输出图片
     */
    private void builderPic(BufferedImage bi){
       try{
         // 输出文件和输出文件名字
         String picPath = jpeg.getPicPath();
         String picName = jpeg.getPicName();
         // 源文件路径
         String filePath = file.getPath();
         filePath = FileUtil.normalizePath(filePath);
         System.out.println("filePath = "+ filePath);

         String fileName  = file.getName();
         // The first dot splits the name, so "a.b.jpg" gives base "a" and suffix ".b.jpg". Names
         // from UploadService always contain a dot, because it builds them as name plus "." plus
         // suffix.
         int dotIndex = fileName.indexOf(".");
         // 文件后缀
         String picSuffix = fileName.substring(dotIndex);
         String outPicPath = "";
         if(picPath == null){  // 输出文件为源文件上级目录
            // With no picPath the copy sits beside the source, e.g. ".../up/photo.jpg" becomes
            // ".../up/photo_small.jpg", or picName plus the suffix.
            String tempPath = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
            if(picName == null){  // 输出图片为源文件名字+"small"
                  outPicPath = tempPath + fileName.substring(0,dotIndex) + "_small" + picSuffix;
            }else{  // 输出图片为指定文件
                  outPicPath = tempPath + picName + picSuffix;
            }
         }else{
             // picPath is relative to the web root, and its directory chain is created before the
             // output path is built under it.
             FileUtil.makeDir(picPath, FileUtil.normalizePath(contextPath));
             if(picName == null){ // 输出图片为源文件名字+"small"
               outPicPath = FileUtil.getAllPath(new StringBuffer(FileUtil.normalizePath(contextPath)).append(picPath).toString()) +
                       fileName.substring(0,dotIndex) + "_small" + picSuffix;
             }else{  // 输出图片为指定文件
               outPicPath = FileUtil.getAllPath(new StringBuffer(FileUtil.normalizePath(contextPath)).append(picPath).toString()) +
                       picName + picSuffix;
             }
         }

        FileOutputStream out = new FileOutputStream(outPicPath);
        // The JPEG encoder is used whatever the suffix, so a ".png" name still holds JPEG data.
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        encoder.encode(bi);
        out.close();
        // 是否删除源文件 , 默认是false
        if(jpeg.isDelSourcePic()){
            file.delete();
        }
       }catch(IOException e){
           e.printStackTrace();
       }
       
    }
}
