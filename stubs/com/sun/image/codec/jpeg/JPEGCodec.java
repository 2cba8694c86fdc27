/*
 * 替代品(stub): 代替JDK已删除的 com.sun.image.codec.jpeg 编码器,
 * 只保留 JPEGHandle 调用的方法, 通过 javax.imageio 写出真正的JPEG.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 创建JPEG编码器
 */
public class JPEGCodec {

    /**
     * 创建写入指定输出流的JPEG编码器
     * @param out 输出流
     * @return JPEG编码器
     */
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out){
        return new JPEGImageEncoder(){
            public void encode(BufferedImage bi) throws IOException{
                if(!ImageIO.write(bi, "jpeg", out)){
                    throw new IOException("没有可用的JPEG编码器");
                }
            }
        };
    }
}
