/*
 * 替代品(stub): 代替JDK已删除的 com.sun.image.codec.jpeg 编码器,
 * 只保留 JPEGHandle 调用的方法.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * JPEG图片编码器
 */
public interface JPEGImageEncoder {
    /**
     * 把图片编码为JPEG写入输出流
     * @param bi 图片
     */
    public void encode(BufferedImage bi) throws IOException;
}
