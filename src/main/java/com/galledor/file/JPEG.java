package com.galledor.file;

/**  <strong>描述:</strong> 生成图片需要的设置
 *
 * 截图要求:
 *		1.	 picPath 设置路径. 如果为null, 则放在源文件夹下.  否则放在指定文件夹下. 能够自动创建文件夹
 *              2.      picName 设置截图名.  如果为null, 则默认+small. 否则修改为指定名字.
 *              3.      isDelSourcePic  是否删除源文件.  默认:否
 *              4.      设置比例缩放.
 *              5.      设置长宽截图.
 */

public class JPEG {
        /** 图片路径 */
	private String picPath;
        /** 图片高度 */
	private int picHeight;
        /** 图片名字 */
	private String picName;
        /**  图片比例 */
	private float picScale;
        /**  图片宽度 */
	private int picWidth;

        /** 是否删除源图片, 默认是false */
        private boolean isDelSourcePic;

        public boolean isDelSourcePic(){
            return isDelSourcePic;
        }

        public void setDelSourcePic(boolean isDelSourcePic){
            this.isDelSourcePic = isDelSourcePic;
        }

        /**
         * 设置图片路径
	 * @param path
	 */
	public void setPicPath(String path){
	   this.picPath = path;
	}
        /**
         * 获取图片路径
         * @return
         */
        public String getPicPath(){
            return picPath;
        }

        /**
         * 设置图片高度
	 * @param height
	 */
	public void setPicHeight(int height){
	   this.picHeight = height;
	}
        /**
         *获取图片高度
         * @return
         */
        public int getPicHeight(){
            return picHeight;
        }
        /**
         *设置图片名字
         * @param name
         */
        public void setPicName(String name){
            this.picName = name;
        }

        /**
         *获取图片名字
         * @return
         */
        public String getPicName(){
            return picName;
        }
        /**
        * 设置图片比例
        * @param scale
        */
        public void setPicScale(float scale){
            this.picScale = scale;
        }

        /**
        * 获取图片比例
        * @return
        */
        public float getPicScale(){
            return picScale;
        }
        /**
         * 设置图片宽度
         * @param width
         */
        public void setPicWidth(int width){
            this.picWidth = width;
        }

        /**
         * 获取图片宽度
         * @return
         */
        public  int getPicWidth(){
            return picWidth;
        }





}
