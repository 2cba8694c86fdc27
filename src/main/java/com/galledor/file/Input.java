package com.galledor.file;

/** <strong>描述:</strong> 存放普通文本域信息
 *  定义文件input名字和内容
 */
public class Input {
	/** 文件input名字 */
	private String inputName;
	/** 文件内容 */
	private String inputContent;

	/** 设置input名字
		@param inputName input名字
	 */
	public void setInputName(String inputName)
	{
		this.inputName = inputName;
	}

	/** 获得input名字
	 *  @return input名字
	 */
	public String getInputName()
	{
		return inputName;
	}

	/** 设置文本内容
	 *	@param inputContent 文本内容
	 */
	public  void setInputContent(String inputContent)
	{
		this.inputContent = inputContent;
	}

	/** 获取文本内容
	 *  @return 文本内容
	 */
	public String getInputContent()
	{
		return inputContent;
	}
}
